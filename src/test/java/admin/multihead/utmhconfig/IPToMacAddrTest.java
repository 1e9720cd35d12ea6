/*
 * Tests IPToMacAddr against a SessionServer's callback service on loopback, with a new lookup
 * built for each query: a listed address maps to its terminal ID, an unlisted one gives null, and
 * a reply that lists no terminals fails with the bundle's version message.
 */
package admin.multihead.utmhconfig;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.util.ResourceBundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.SessionServer;

public class IPToMacAddrTest {
    private final ResourceBundle bundle = ResourceBundle.getBundle ("admin.multihead.utmhconfig.MHConfig");
    private SessionServer server;

    @Before
    public void setUp () throws Exception {
        // Both ports are 0, so each test gets free ports of its own.
        server = new SessionServer (0, 0);
    }

    @After
    public void tearDown () throws Exception {
        server.close ();
    }

    private IPToMacAddr lookup () throws Exception {
        return new IPToMacAddr (bundle, InetAddress.getLoopbackAddress (), server.getCallbackPort ());
    }

    @Test (timeout = 10000)
    public void mapsAListedAddressAndGivesNullForAnother () throws Exception {
        server.insertCard ("T1", "127.0.0.11");
        server.insertCard ("T2", "127.0.0.12");
        assertEquals ("T2", lookup ().mapIPToTerminalId ("127.0.0.12"));
        assertNull (lookup ().mapIPToTerminalId ("127.0.0.99"));
    }

    @Test (timeout = 10000)
    public void aReplyWithoutAddressesThrows () throws Exception {
        try {
            // No card has been inserted, so the status reply holds no lines at all.
            lookup ().mapIPToTerminalId ("127.0.0.11");
            fail ();
        } catch (IllegalStateException e) {
            assertEquals (bundle.getString ("Exception.Version"), e.getMessage ());
        }
    }
}
