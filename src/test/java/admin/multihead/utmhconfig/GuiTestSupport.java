/*
 * Helpers that tests use to reach private fields by reflection, run code on the Swing event
 * thread, poll for conditions and dialogs, press option-pane buttons, and prepare the admin store
 * and the X session property. Waiting polls every 20 ms with no limit of its own, so a JUnit
 * timeout on the test is what ends a wait that never succeeds.
 */
package admin.multihead.utmhconfig;

import auth.admin.Admin;
import auth.admin.UTDtuGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/** Drives the windows of the tool from a test: fields, dialogs and waiting. */
final class GuiTestSupport {
    private GuiTestSupport () {}

    static Admin admin () {
        // Each call builds a new admin object from the file that the utadmin.conf system property
        // names.
        return Admin.getAdmin (System.getProperty ("utadmin.conf"));
    }

    static void clearGroups () {
        Admin uta = admin ();
        // An empty ID is passed to match every group of the type, so every multihead group gets
        // deleted.
        for (UTDtuGroup g : uta.getDtuGrpByDtuGID ("", "MULTIHEAD"))
            uta.delDtuGrpByDtuGID (g.getDtuGroupID (), "MULTIHEAD");
    }

    static UTDtuGroup group (String id, String geometry, String... cids) {
        UTDtuGroup g = new UTDtuGroup ();
        g.setDtuGroupID (id);
        g.setDtuGroupType ("MULTIHEAD");
        g.setPrivateData ("geometry=" + geometry);
        g.setDtuCIDs (cids);
        return g;
    }

    @SuppressWarnings ("unchecked")
    static <T> T field (Object owner, String name) throws Exception {
        // A Class as owner reads one of its static fields; any other owner reads a field declared
        // by its own runtime class, not by a superclass.
        Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass ();
        Field f = c.getDeclaredField (name);
        f.setAccessible (true);
        // Field.get takes null as the receiver for a static field.
        return (T) f.get (owner instanceof Class ? null : owner);
    }

    static void onEdt (Runnable r) throws Exception {
        SwingUtilities.invokeAndWait (r);
    }

    static void await (BooleanSupplier condition) throws InterruptedException {
        // The condition runs on the calling thread, not on the event thread.
        while (!condition.getAsBoolean ())
            Thread.sleep (20);
    }

    /** Waits for a dialog to show and returns its option pane. */
    static JOptionPane awaitOptionPane () throws InterruptedException {
        while (true) {
            for (Window w : Window.getWindows ()) {
                // Only a showing JDialog counts, so dialogs that were disposed but are still
                // listed by Window.getWindows are skipped.
                if (w instanceof JDialog && w.isShowing ()) {
                    JOptionPane pane = find (w, JOptionPane.class, null);
                    if (pane != null)
                        return pane;
                }
            }
            Thread.sleep (20);
        }
    }

    /** Presses the dialog button of the option pane named by its UIManager key, e.g. "OptionPane.okButtonText". */
    static void press (JOptionPane pane, String textKey) throws Exception {
        // The key is turned into the current look and feel's button text, and the button is found
        // by that text.
        final AbstractButton b = find (pane, AbstractButton.class, UIManager.getString (textKey));
        onEdt (b::doClick);
    }

    private static <T extends Component> T find (Component c, Class<T> type, String text) {
        // Text is compared only when one is given, and then the component must be an
        // AbstractButton or the cast fails; awaitOptionPane passes null.
        if (type.isInstance (c) && (text == null || text.equals (((AbstractButton) c).getText ())))
            return type.cast (c);
        if (c instanceof Container) {
            // The search is depth-first, so the first match in component order wins.
            for (Component child : ((Container) c).getComponents ()) {
                T found = find (child, type, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Sets or, with a null value, removes the X root window property that TraceHotDesk reads. */
    static void setSessionProperty (String value) throws Exception {
        String token = field (TraceHotDesk.class, "SessionToken");
        // The property name is the part of TraceHotDesk.SessionToken before its first '('; a token
        // without '(' makes indexOf give -1 and substring throw.
        String name = token.substring (0, token.indexOf ('('));
        ProcessBuilder pb = value == null
            ? new ProcessBuilder ("xprop", "-root", "-remove", name)
            : new ProcessBuilder ("xprop", "-root", "-f", name, "8s", "-set", name, value);
        // inheritIO sends xprop's output to the test's console, and a nonzero exit code fails the
        // caller.
        if (pb.inheritIO ().start ().waitFor () != 0)
            throw new IllegalStateException ("xprop failed");
    }
}
