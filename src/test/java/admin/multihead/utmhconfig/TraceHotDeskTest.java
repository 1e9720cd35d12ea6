/*
 * Checks TraceHotDesk's de-bounce flag with two tracers joined to the same SessionServer session:
 * the de-bounced tracer is expected to skip a second event with the same address, and the other
 * tracer to return it.
 */
package admin.multihead.utmhconfig;

import static admin.multihead.utmhconfig.GuiTestSupport.await;
import static org.junit.Assert.*;

import java.util.ResourceBundle;

import org.junit.After;
import org.junit.Test;

import standin.SessionServer;

public class TraceHotDeskTest {
    private final ResourceBundle bundle = ResourceBundle.getBundle ("admin.multihead.utmhconfig.MHConfig");
    private SessionServer server;

    @After
    public void tearDown () throws Exception {
        server.close ();
    }

    @Test (timeout = 10000)
    public void deBounceSkipsARepeatOfTheSameAddressOnly () throws Exception {
        server = new SessionServer (0, 0);
        String session = "localhost:" + server.getSessionPort ();
        TraceHotDesk deBounced = new TraceHotDesk (bundle, true, session);
        TraceHotDesk every = new TraceHotDesk (bundle, false, session);
        // Events go only to sessions that have joined, so both tracers must join before any card
        // is inserted.
        await (() -> server.joinedSessions () == 2);
        server.insertCard ("T1", "127.0.0.11");
        server.insertCard ("T1", "127.0.0.11");
        server.insertCard ("T2", "127.0.0.12");
        // Both tracers receive the same three events in the same order.
        assertEquals ("127.0.0.11", deBounced.traceIP ());
        assertEquals ("127.0.0.12", deBounced.traceIP ());
        assertEquals ("127.0.0.11", every.traceIP ());
        assertEquals ("127.0.0.11", every.traceIP ());
    }
}
