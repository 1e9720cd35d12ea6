/*
 * Stand-in for the host product's admin library, which no registry serves: the admin object
 * that MultiheadConfig and CreateConfig use. Groups live in the properties file that the
 * configuration key datastore names (relative to the working directory), standing for the
 * server's data store: each call reads it afresh and each change writes it back, so that
 * processes see each other's groups. A missing file is an empty store.
 */
package auth.admin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class Admin {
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

    private File store () {
        return new File (conf.getProperty ("datastore", "").trim ());
    }

    /** The stored groups in the order they were added: keys N.id, N.type, N.privateData, N.primaryIdx, N.dtus. */
    private List<UTDtuGroup> load () {
        List<UTDtuGroup> groups = new ArrayList<UTDtuGroup> ();
        if (!store ().exists ())
            return groups;
        Properties p = new Properties ();
        try (InputStream in = new FileInputStream (store ())) {
            p.load (in);
        } catch (IOException e) {
            throw new UncheckedIOException (e);
        }
        for (int n = 0; p.getProperty (n + ".id") != null; n++) {
            UTDtuGroup g = new UTDtuGroup ();
            g.setDtuGroupID (p.getProperty (n + ".id"));
            g.setDtuGroupType (p.getProperty (n + ".type"));
            g.setPrivateData (p.getProperty (n + ".privateData"));
            g.setPrimaryIdx (Integer.parseInt (p.getProperty (n + ".primaryIdx")));
            g.setDtuCIDs (p.getProperty (n + ".dtus").split (" "));
            g.setNDtus (g.getDtuCIDs ().length);
            groups.add (g);
        }
        return groups;
    }

    private void save (List<UTDtuGroup> groups) {
        Properties p = new Properties ();
        for (int n = 0; n < groups.size (); n++) {
            UTDtuGroup g = groups.get (n);
            p.setProperty (n + ".id", g.getDtuGroupID ());
            p.setProperty (n + ".type", g.getDtuGroupType ());
            if (g.getPrivateData () != null)
                p.setProperty (n + ".privateData", g.getPrivateData ());
            p.setProperty (n + ".primaryIdx", Integer.toString (g.getPrimaryIdx ()));
            p.setProperty (n + ".dtus", String.join (" ", g.getDtuCIDs ()));
        }
        try (OutputStream out = new FileOutputStream (store ())) {
            p.store (out, "multi-head groups");
        } catch (IOException e) {
            throw new UncheckedIOException (e);
        }
    }

    /** The groups of that type whose ID is gid; an empty gid matches all. */
    public UTDtuGroup[] getDtuGrpByDtuGID (String gid, String type) {
        List<UTDtuGroup> found = new ArrayList<UTDtuGroup> ();
        for (UTDtuGroup g : load ()) {
            if (type.equals (g.getDtuGroupType ())
                && (gid.isEmpty () || gid.equals (g.getDtuGroupID ())))
                found.add (g);
        }
        return found.toArray (new UTDtuGroup[0]);
    }

    public void delDtuGrpByDtuGID (String gid, String type) {
        List<UTDtuGroup> groups = load ();
        if (groups.removeIf (g -> gid.equals (g.getDtuGroupID ()) && type.equals (g.getDtuGroupType ())))
            save (groups);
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
        List<UTDtuGroup> groups = load ();
        for (UTDtuGroup g : groups) {
            if (g.getDtuGroupID ().equals (group.getDtuGroupID ()))
                return -7;
        }
        for (UTDtuGroup g : groups) {
            for (String cid : cids) {
                if (Arrays.asList (g.getDtuCIDs ()).contains (cid))
                    return -8;
            }
        }
        groups.add (group);
        save (groups);
        return 0;
    }

    /** Stands for pushing the groups to the other servers; there are none here. */
    public void syncGroup (String type, String[] servers) {
    }
}
