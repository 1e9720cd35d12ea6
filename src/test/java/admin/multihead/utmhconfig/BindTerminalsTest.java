/*
 * Unit tests of BindTerminals with groups of three, two or one slot: they feed terminal IDs
 * through newTerminal and check when a terminal gets bound, into which slot it goes, which slot
 * becomes primary, and how repeats and a terminal after completion are handled.
 */
package admin.multihead.utmhconfig;

import static org.junit.Assert.*;

import java.util.ResourceBundle;

import org.junit.Test;

public class BindTerminalsTest {
    private final ResourceBundle bundle = ResourceBundle.getBundle ("admin.multihead.utmhconfig.MHConfig");

    @Test
    public void bindsEachTerminalWhenTheNextArrivesAndTheLastAtOnce () {
        BindTerminals b = new BindTerminals (bundle, 3);
        // The first terminal is only held as pending, and false means the group is not yet
        // complete.
        assertFalse (b.newTerminal ("A"));
        assertFalse (b.newTerminal ("B"));
        assertEquals ("B", b.getPendingTerminalID ());
        assertEquals (1, b.getNextToBind ());
        // With three slots, the third arrival binds the pending B and C at once, which completes
        // the group; slot 0, the first terminal's, is expected as primary.
        assertTrue (b.newTerminal ("C"));
        assertArrayEquals (new String[] {"A", "B", "C"}, b.getTerminals ());
        assertEquals (0, b.getPrimaryIdx ());
    }

    @Test
    public void aRedirectedPositionTakesThePendingTerminal () {
        BindTerminals b = new BindTerminals (bundle, 3);
        b.newTerminal ("A");
        // Redirecting to slot 2 while A is pending puts A there, so B then waits for slot 0 and C
        // fills slot 1, leaving A's slot 2 as primary.
        b.setNextToBind (2);
        b.newTerminal ("B");
        assertEquals (0, b.getNextToBind ());
        assertTrue (b.newTerminal ("C"));
        assertArrayEquals (new String[] {"B", "C", "A"}, b.getTerminals ());
        assertEquals (2, b.getPrimaryIdx ());
    }

    @Test
    public void repeatsOfPendingOrBoundTerminalsAreIgnored () {
        BindTerminals b = new BindTerminals (bundle, 3);
        b.newTerminal ("A");
        b.newTerminal ("A");
        // Repeating the pending terminal binds nothing, so every slot stays null.
        assertArrayEquals (new String[3], b.getTerminals ());
        b.newTerminal ("B");
        b.newTerminal ("A");
        assertEquals ("B", b.getPendingTerminalID ());
        assertArrayEquals (new String[] {"A", null, null}, b.getTerminals ());
    }

    @Test
    public void aSingleSlotCompletesWhenTheFirstTerminalIsBound () {
        BindTerminals b = new BindTerminals (bundle, 1);
        b.newTerminal ("A");
        // With one slot, the second arrival binds the pending A and completes the group, and B
        // itself is never stored.
        assertTrue (b.newTerminal ("B"));
        assertArrayEquals (new String[] {"A"}, b.getTerminals ());
    }

    @Test
    public void aTerminalAfterCompletionThrows () {
        BindTerminals b = new BindTerminals (bundle, 2);
        b.newTerminal ("A");
        assertTrue (b.newTerminal ("B"));
        try {
            b.newTerminal ("C");
            fail ();
        } catch (IllegalStateException e) {
            // The message is looked up in the same bundle the object was built with.
            assertEquals (bundle.getString ("Exception.Discovery"), e.getMessage ());
        }
    }
}
