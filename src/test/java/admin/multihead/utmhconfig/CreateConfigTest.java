/*
 * GUI tests of the group-creation wizard: one drives a whole creation against a SessionServer that
 * sends card-insertion events, then reads the stored group back through Admin; the other feeds
 * step one bad values and unreachable sessions and checks the option pane each one brings up.
 * Private components are reached by reflection through GuiTestSupport, Swing work runs on the
 * event dispatch thread, and results that arrive asynchronously are polled for.
 */
package admin.multihead.utmhconfig;

import static admin.multihead.utmhconfig.GuiTestSupport.*;
import static org.junit.Assert.*;

import auth.admin.UTDtuGroup;

import java.net.ConnectException;
import java.net.ServerSocket;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import standin.SessionServer;

public class CreateConfigTest {
    private MultiheadConfig window;
    private CreateConfig wizard;
    private SessionServer server;

    @After
    public void tearDown () throws Exception {
        // The session property is removed and the server closed first, so the next test starts
        // with no session to join; stored groups are cleared because the store outlives the test.
        setSessionProperty (null);
        if (server != null)
            server.close ();
        onEdt (() -> {
            if (window != null)
                window.dispose ();
            if (wizard != null)
                wizard.dispose ();
        });
        clearGroups ();
    }

    private void fill (String name, String cols, String rows) throws Exception {
        for (String[] f : new String[][] {{"groupNameTextField", name}, {"colsTextField", cols}, {"rowsTextField", rows}}) {
            JTextField t = field (wizard, f[0]);
            onEdt (() -> t.setText (f[1]));
        }
    }

    private void waitForLabel (String text) throws Exception {
        JLabel card = field (wizard, "smartCardIcon");
        await (() -> text.equals (card.getText ()));
    }

    @Test (timeout = 30000)
    public void addGroupBindsTerminalsFromHotDeskEventsAndStoresTheGroup () throws Exception {
        // Port 0 takes a free session port, while the callback service listens on the fixed
        // TraceHotDesk.AuthdPort rather than a free one.
        server = new SessionServer (0, TraceHotDesk.AuthdPort);
        // The wizard finds the session to join through this X root window property, in host:port
        // form.
        setSessionProperty ("localhost:" + server.getSessionPort ());
        onEdt (() -> window = new MultiheadConfig ());
        JButton add = field (window, "addGroupButton");
        onEdt (add::doClick);
        wizard = field (window, "createConfig");
        assertTrue (wizard.isVisible ());
        fill ("wall", "3", "1");
        JButton ok = field (wizard, "queryOKButton");
        onEdt (ok::doClick);
        // Card events reach only sessions that have already joined, so no card is inserted before
        // the wizard joins.
        await (() -> server.joinedSessions () == 1);

        server.insertCard ("T1", "127.0.0.11");
        waitForLabel ("T1");
        IdentifyButton[] monitors = field (wizard, "buttons");
        // T1 is pending when monitor button 2 is pressed, so it goes to slot 2 and T2 and T3 later
        // fill slots 0 and 1; the stored order T2, T3, T1 with primary 2 checks this.
        onEdt (monitors[2]::doClick);
        server.insertCard ("T2", "127.0.0.12");
        waitForLabel ("T2");
        JButton finish = field (wizard, "finishButton");
        // With T2 still pending, slots remain open and Finish stays disabled.
        assertFalse (finish.isEnabled ());
        server.insertCard ("T3", "127.0.0.13");
        await (finish::isEnabled);
        onEdt (finish::doClick);

        UTDtuGroup[] stored = admin ().getDtuGrpByDtuGID ("wall", "MULTIHEAD");
        assertEquals (1, stored.length);
        // Three columns by one row are stored as the private data text geometry=3x1.
        assertEquals ("geometry=3x1", stored[0].getPrivateData ());
        assertEquals (2, stored[0].getPrimaryIdx ());
        assertArrayEquals (new String[] {"T2", "T3", "T1"}, stored[0].getDtuCIDs ());
        assertEquals (1, ((JList) field (window, "listGroupsList")).getModel ().getSize ());
        assertFalse (wizard.isVisible ());
    }

    @Test (timeout = 30000)
    public void stepOneRefusesBadValuesAndADisplayWithoutReachableSession () throws Exception {
        setSessionProperty (null);
        onEdt (() -> {
            wizard = new CreateConfig (MultiheadConfig.i18nBundle, admin (), null);
            wizard.setVisible (true);
        });
        JButton ok = field (wizard, "queryOKButton");
        JPanel stepOne = field (wizard, "createSizeCardPanel");
        // Each row gives the name, columns, rows and the bundle key of the expected message; the
        // last row has valid values but no session property, so it fails on the session.
        String[][] cases = {
            {"bad name", "2", "1", "QueryRC.Bad.Name"},
            {"wall", "2", "0", "QueryRC.Bad.Rows"},
            {"wall", "two", "1", "QueryRC.Bad.Cols"},
            {"wall", "1", "1", "QueryRC.Bad.Few"},
            {"wall", "5", "4", "QueryRC.Bad.Many"},
            {"wall", "2", "1", "Exception.SunRay"},
        };
        for (String[] c : cases) {
            fill (c[0], c[1], c[2]);
            SwingUtilities.invokeLater (ok::doClick);
            JOptionPane pane = awaitOptionPane ();
            assertEquals (c[3], CreateConfig.i18nBundle.getString (c[3]), pane.getMessage ());
            press (pane, "OptionPane.okButtonText");
            // An empty task on the event thread waits until the click's handling after the pane
            // has closed has run.
            onEdt (() -> {});
            // After a bad value, step one is expected to stay open; after an Exception key the
            // wizard is expected to close.
            assertEquals (c[3], !c[3].startsWith ("Exception"), stepOne.isVisible () && wizard.isVisible ());
        }
        // Opening a socket and closing it at once gives a port with nothing listening, so joining
        // the session there is refused.
        ServerSocket closed = new ServerSocket (0);
        closed.close ();
        setSessionProperty ("localhost:" + closed.getLocalPort ());
        // The wizard is shown again because the previous case closed it.
        onEdt (() -> wizard.setVisible (true));
        SwingUtilities.invokeLater (ok::doClick);
        JOptionPane pane = awaitOptionPane ();
        // The pane is expected to show the exception's text, which starts with the exception's
        // class name.
        assertTrue (pane.getMessage ().toString ().startsWith (ConnectException.class.getName ()));
        press (pane, "OptionPane.okButtonText");
        onEdt (() -> {});
        assertFalse (wizard.isVisible ());
    }
}
