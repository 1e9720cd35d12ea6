/*
 * Stand-in for the two services of the host product's terminal server that this tool talks to,
 * which no registry serves. It listens on loopback only.
 * - The session service: a client sends "join <session ID>"; the connection is kept and gets a
 *   "connect <ip>" line each time a card is inserted at a terminal.
 * - The callback service: on "status" it writes a terminalCID=<terminal ID> line and a
 *   terminalIPA=<ip> line for every terminal that has connected so far, then closes.
 * Run as main (sessionPort, callbackPort), it reads lines "<terminal ID> <ip>" from standard
 * input, each standing for a card inserted at that terminal. The addresses are only text.
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SessionServer {
    private final ServerSocket sessionSocket;
    private final ServerSocket callbackSocket;
    private final List<PrintWriter> sessions = new ArrayList<PrintWriter> ();
    private final Map<String, String> terminals = new LinkedHashMap<String, String> ();

    /** Listens on the two ports of the loopback address (0 takes a free port). */
    public SessionServer (int sessionPort, int callbackPort) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress ();
        sessionSocket = new ServerSocket (sessionPort, 50, loopback);
        callbackSocket = new ServerSocket (callbackPort, 50, loopback);
        serve (sessionSocket, true);
        serve (callbackSocket, false);
    }

    public int getSessionPort () {
        return sessionSocket.getLocalPort ();
    }

    public int getCallbackPort () {
        return callbackSocket.getLocalPort ();
    }

    /** The number of session connections joined so far. */
    public synchronized int joinedSessions () {
        return sessions.size ();
    }

    /** A card is inserted at the terminal: records it and sends its connect event. */
    public synchronized void insertCard (String terminalId, String ip) {
        terminals.put (terminalId, ip);
        for (PrintWriter session : sessions) {
            session.print ("connect " + ip + "\n");
            session.flush ();
        }
    }

    public void close () throws IOException {
        sessionSocket.close ();
        callbackSocket.close ();
    }

    private void serve (final ServerSocket server, final boolean session) {
        Thread acceptor = new Thread () {
            public void run () {
                try {
                    while (true) {
                        final Socket s = server.accept ();
                        Thread handler = new Thread () {
                            public void run () {
                                handle (s, session);
                            }
                        };
                        handler.setDaemon (true);
                        handler.start ();
                    }
                } catch (IOException closed) {
                }
            }
        };
        acceptor.setDaemon (true);
        acceptor.start ();
    }

    private void handle (Socket s, boolean session) {
        try {
            BufferedReader in = new BufferedReader (new InputStreamReader (s.getInputStream ()));
            PrintWriter out = new PrintWriter (s.getOutputStream ());
            String cmd = in.readLine ();
            if (session && cmd != null && cmd.startsWith ("join ")) {
                synchronized (this) {
                    sessions.add (out);
                }
                return;
            }
            if (!session && "status".equals (cmd)) {
                synchronized (this) {
                    for (Map.Entry<String, String> t : terminals.entrySet ())
                        out.print ("terminalCID=" + t.getKey () + "\nterminalIPA=" + t.getValue () + "\n");
                }
                out.flush ();
            }
            s.close ();
        } catch (IOException e) {
        }
    }

    public static void main (String[] args) throws IOException {
        SessionServer server = new SessionServer (Integer.parseInt (args[0]), Integer.parseInt (args[1]));
        BufferedReader in = new BufferedReader (new InputStreamReader (System.in));
        for (String line = in.readLine (); line != null; line = in.readLine ()) {
            String[] f = line.trim ().split ("\\s+");
            if (f.length == 2)
                server.insertCard (f[0], f[1]);
        }
        while (true) {
            try {
                Thread.sleep (Long.MAX_VALUE);
            } catch (InterruptedException e) {
            }
        }
    }
}
