/*
 * Stand-in for the host product's admin library, which no registry serves: the admin object
 * that MultiheadConfig and CreateConfig use. Groups live in one in-memory store shared by all
 * Admin objects of the JVM, standing for the server's data store.
 */
package auth.admin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class Admin {
    private static final Map<String, UTDtuGroup> groups = new LinkedHashMap<String, UTDtuGroup> ();

    private final Properties conf;

    private Admin (Properties conf) {
        this.conf = conf;
    }

    /**
     * Reads the configuration at confPath, or at the file that the system
     * property utadmin.conf names; null when it can't be read.
     */
    public static Admin getAdmin (String confPath) {
        String path = System.getProperty ("utadmin.conf", confPath);
        Properties conf = new Properties ();
        try (InputStream in = new FileInputStream (path)) {
            conf.load (in);
        } catch (IOException e) {
            return null;
        }
        return new Admin (conf);
    }

    /** Loads the policy: the multihead flag comes from multihead=true|false. */
    public void getPolicyAttributes () {
        UTPolicyAttributes.multiheadEnabled =
            Boolean.parseBoolean (conf.getProperty ("multihead", "false").trim ());
    }

    /** The groups of that type whose ID is gid; an empty gid matches all. */
    public UTDtuGroup[] getDtuGrpByDtuGID (String gid, String type) {
        List<UTDtuGroup> found = new ArrayList<UTDtuGroup> ();
        synchronized (groups) {
            for (UTDtuGroup g : groups.values ()) {
                if (type.equals (g.getDtuGroupType ())
                    && (gid.isEmpty () || gid.equals (g.getDtuGroupID ())))
                    found.add (g);
            }
        }
        return found.toArray (new UTDtuGroup[0]);
    }

    public void delDtuGrpByDtuGID (String gid, String type) {
        synchronized (groups) {
            UTDtuGroup g = groups.get (gid);
            if (g != null && type.equals (g.getDtuGroupType ()))
                groups.remove (gid);
        }
    }

    /** Refuses an empty name or one with characters other than letters, digits, '-', '_' and '.'. */
    public boolean isValidGroupName (String name, String[] errmsg) {
        if (name.isEmpty () || !name.matches ("[A-Za-z0-9._-]+")) {
            errmsg[0] = "QueryRC.Bad.Name";
            return false;
        }
        return true;
    }

    /**
     * Stores the group: 0, or -6 when its ID, type or terminal IDs are missing,
     * -7 when a group with that ID exists, -8 when one of its terminal IDs
     * already stands in another group.
     */
    public int doAddDtuGrp (UTDtuGroup group, int flags) {
        String[] cids = group.getDtuCIDs ();
        if (group.getDtuGroupID () == null || group.getDtuGroupID ().isEmpty ()
            || group.getDtuGroupType () == null || cids == null || cids.length == 0
            || Arrays.asList (cids).contains (null))
            return -6;
        synchronized (groups) {
            if (groups.containsKey (group.getDtuGroupID ()))
                return -7;
            for (UTDtuGroup g : groups.values ()) {
                for (String cid : cids) {
                    if (Arrays.asList (g.getDtuCIDs ()).contains (cid))
                        return -8;
                }
            }
            groups.put (group.getDtuGroupID (), group);
        }
        return 0;
    }

    /** Stands for pushing the groups to the other servers; there are none here. */
    public void syncGroup (String type, String[] servers) {
    }
}
