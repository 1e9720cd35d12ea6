/*
 * GUI tests of the main MultiheadConfig window against groups stored through Admin: the list shows
 * stored groups by their IDs along with the selected group's details, Delete asks first and
 * removes the group only on OK, and a policy with multihead off brings up a warning while the
 * window is being built. Private components are read by reflection, and dialogs are answered
 * through GuiTestSupport.
 */
package admin.multihead.utmhconfig;

import static admin.multihead.utmhconfig.GuiTestSupport.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListModel;

import org.junit.After;
import org.junit.Test;

public class MultiheadConfigTest {
    private MultiheadConfig window;

    @After
    public void tearDown () throws Exception {
        if (window != null)
            onEdt (window::dispose);
        // Groups are cleared after each test because the store outlives it.
        clearGroups ();
    }

    private MultiheadConfig open () throws Exception {
        onEdt (() -> window = new MultiheadConfig ());
        return window;
    }

    /**
     * The list's own renderer builds the cell, so the text checked is what a user sees rather than
     * the model's element.
     */
    private static String rendered (JList list, int index) {
        return ((JLabel) list.getCellRenderer ().getListCellRendererComponent (
            list, list.getModel ().getElementAt (index), index, false, false)).getText ();
    }

    @Test (timeout = 20000)
    public void listsStoredGroupsAndShowsTheSelectedOnesDetails () throws Exception {
        // Groups are stored before the window opens, so it lists them when it is built.
        admin ().doAddDtuGrp (group ("left", "2x1", "T1", "T2"), 0);
        admin ().doAddDtuGrp (group ("wall", "3x1", "T3", "T4", "T5"), 0);
        open ();
        final JList groups = field (window, "listGroupsList");
        assertEquals (2, groups.getModel ().getSize ());
        assertEquals ("left", rendered (groups, 0));
        assertEquals ("wall", rendered (groups, 1));

        onEdt (() -> groups.setSelectedIndex (1));
        assertEquals ("wall", ((JLabel) field (window, "listDetailName")).getText ());
        assertEquals ("3x1", ((JLabel) field (window, "listDetailGeometry")).getText ());
        ListModel terminals = ((JList) field (window, "listDetailDtuList")).getModel ();
        assertEquals (3, terminals.getSize ());
        // Terminals keep their stored order, so the third one is T5.
        assertEquals ("T5", terminals.getElementAt (2));
    }

    @Test (timeout = 20000)
    public void deleteAsksFirstAndOnOkRemovesTheGroup () throws Exception {
        admin ().doAddDtuGrp (group ("left", "2x1", "T1", "T2"), 0);
        admin ().doAddDtuGrp (group ("right", "2x1", "T3", "T4"), 0);
        admin ().doAddDtuGrp (group ("wall", "2x1", "T5", "T6"), 0);
        open ();
        final JList groups = field (window, "listGroupsList");
        final JButton delete = field (window, "deleteGroupButton");
        onEdt (() -> groups.setSelectedIndex (0));

        // The click is queued without waiting because the confirmation dialog blocks until it is
        // answered; this thread then finds the dialog and presses its button.
        javax.swing.SwingUtilities.invokeLater (delete::doClick);
        press (awaitOptionPane (), "OptionPane.cancelButtonText");
        onEdt (() -> {});
        // Cancel leaves all three groups stored.
        assertEquals (3, admin ().getDtuGrpByDtuGID ("", "MULTIHEAD").length);

        javax.swing.SwingUtilities.invokeLater (delete::doClick);
        press (awaitOptionPane (), "OptionPane.okButtonText");
        onEdt (() -> {});
        assertEquals (0, admin ().getDtuGrpByDtuGID ("left", "MULTIHEAD").length);
        assertEquals (2, groups.getModel ().getSize ());
        assertEquals ("right", rendered (groups, 0));
        // After row 0 is removed the list is right, wall, and index 1 is expected to be selected,
        // which is wall, the former third row.
        assertEquals (1, groups.getSelectedIndex ());
        assertEquals ("wall", ((JLabel) field (window, "listDetailName")).getText ());
    }

    @Test (timeout = 20000)
    public void warnsWhenTheMultiheadPolicyIsOff () throws Exception {
        File conf = File.createTempFile ("utadmin", ".conf");
        Files.write (conf.toPath (), "multihead=false\n".getBytes ());
        // The earlier value is kept so that it can be restored afterwards.
        String saved = System.setProperty ("utadmin.conf", conf.getPath ());
        try {
            // The window is built through invokeLater because the modal warning would block onEdt
            // until it is answered.
            javax.swing.SwingUtilities.invokeLater (() -> window = new MultiheadConfig ());
            JOptionPane pane = awaitOptionPane ();
            assertEquals (MultiheadConfig.i18nBundle.getString ("Warning.Policy"), pane.getMessage ());
            press (pane, "OptionPane.okButtonText");
            onEdt (() -> {});
            // After OK the constructor goes on, so the window still gets created.
            assertNotNull (window);
        } finally {
            System.setProperty ("utadmin.conf", saved);
            conf.delete ();
            // The policy is read again from the restored configuration, so later tests see its
            // multihead setting.
            admin ().getPolicyAttributes ();
        }
    }
}
