/*
 * Stand-in for the host product's admin library, which no registry serves: a group of
 * terminals as the admin object stores it.
 */
package auth.admin;

import java.util.Arrays;

/**
 * Holds one terminal group as Admin loads and saves it; nDtus has a setter but no getter, so only
 * toString shows it.
 */
public class UTDtuGroup {
    private String dtuGroupID;
    private String dtuGroupType;
    private String privateData;
    private int primaryIdx;
    private int nDtus;
    private String[] dtuCIDs;

    public String getDtuGroupID () { return dtuGroupID; }
    public void setDtuGroupID (String id) { dtuGroupID = id; }

    public String getDtuGroupType () { return dtuGroupType; }
    public void setDtuGroupType (String type) { dtuGroupType = type; }

    public String getPrivateData () { return privateData; }
    public void setPrivateData (String data) { privateData = data; }

    public int getPrimaryIdx () { return primaryIdx; }
    public void setPrimaryIdx (int idx) { primaryIdx = idx; }

    public void setNDtus (int n) { nDtus = n; }

    public String[] getDtuCIDs () { return dtuCIDs; }
    public void setDtuCIDs (String[] cids) { dtuCIDs = cids; }

    public String toString () {
        return "UTDtuGroup[id=" + dtuGroupID + ", type=" + dtuGroupType
            + ", privateData=" + privateData + ", primaryIdx=" + primaryIdx
            + ", nDtus=" + nDtus + ", dtuCIDs=" + Arrays.toString (dtuCIDs) + "]";
    }
}
