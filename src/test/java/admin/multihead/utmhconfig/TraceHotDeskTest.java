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

    private TraceHotDesk join (boolean deBounce) throws Exception {
        TraceHotDesk tracer = new TraceHotDesk (bundle, deBounce, "localhost:" + server.getSessionPort ());
        await (() -> server.joinedSessions () == 1);
        server.insertCard ("T1", "127.0.0.11");
        server.insertCard ("T1", "127.0.0.11");
        server.insertCard ("T2", "127.0.0.12");
        return tracer;
    }

    @Test (timeout = 10000)
    public void deBounceSkipsARepeatOfTheSameAddress () throws Exception {
        server = new SessionServer (0, 0);
        TraceHotDesk tracer = join (true);
        assertEquals ("127.0.0.11", tracer.traceIP ());
        assertEquals ("127.0.0.12", tracer.traceIP ());
    }

    @Test (timeout = 10000)
    public void withoutDeBounceEveryConnectIsReported () throws Exception {
        server = new SessionServer (0, 0);
        TraceHotDesk tracer = join (false);
        assertEquals ("127.0.0.11", tracer.traceIP ());
        assertEquals ("127.0.0.11", tracer.traceIP ());
    }
}
