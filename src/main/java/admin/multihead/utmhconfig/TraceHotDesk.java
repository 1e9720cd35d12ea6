package admin.multihead.utmhconfig;

import auth.sdk.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * <p>Follows hot-desk events of a Sun Ray session and reports the terminal ID
 * of each terminal the session connects to.</p>
 * <pre>
 * This works by
 * <li>Reading the session ID ("host:id") from the _SUN_SUNRAY_SESSION property
 *    of the X root window, unless one is given.
 * <li>Connecting to host:id and sending "join &lt;session ID&gt;".
 * <li>Reading lines until one of the form "connect x.x.x.x" arrives, and taking
 *    the IP address from it.
 * <li>Mapping that IP address to a terminal ID through the utauthd-cb service
 *    on the same host.
 * </pre>
 * <p>See main for a test driver and usage summary</p>
 */
public class TraceHotDesk {
  private boolean deBounce;
  private String sessionID;

  private InetAddress host;
  private int port;
  // the connection to the session server, released by close
  private Socket s;

  // port of the utauthd callback service, used to map IP addresses to terminal IDs
  public static final int AuthdPort = 
    Utils.getPortForService("utauthd-cb", "tcp");
  private final static String SessionToken = "_SUN_SUNRAY_SESSION(STRING) ";
  private final static String ConnectToken = "connect ";
  
  private ResourceBundle i18nBundle = null;
  
  /**
   * <p>Trace hot-desk events for the session of the local X server
   * <li>fails if the local X server has no Sun Ray session
   * </p>
   */
  public TraceHotDesk(ResourceBundle bundle, boolean shouldDebounce) throws IOException, IllegalStateException {
  	i18nBundle = bundle;
    common(shouldDebounce, getSessionID());
  }
  
  /**
   * <p> (admin utility) Trace hot-desk events for the named session; the host
   * and port are taken from the session ID</p> 
   * 
   */
  public TraceHotDesk(ResourceBundle bundle, boolean shouldDebounce, final String sessionID) throws IOException {
  	i18nBundle = bundle;
    common(shouldDebounce, sessionID);
  }

  /**
   * <p>(admin utility) Trace hot-desk events for the named session at the given
   * host and port</p> 
   *
   */
  public TraceHotDesk(ResourceBundle bundle, boolean shouldDebounce, final String sessionID, final InetAddress host,
    final int listenport)
    throws
    IOException {
    	i18nBundle = bundle;
      common(shouldDebounce, sessionID, host, listenport);
	}

  private void common(final boolean shouldDebounce, final String sessionID) throws IOException {
    StringTokenizer st = new StringTokenizer(sessionID, ":");
    String hostname = st.nextToken();
    int listenport = Integer.parseInt(st.nextToken());

    common(shouldDebounce, sessionID, InetAddress.getByName(hostname),listenport);

  }

  private void common(boolean shouldDebounce, final String theID, final InetAddress host,
    final int listenport)
    throws
    IOException {
    s = new Socket(host, listenport);
    BufferedWriter sockout = new BufferedWriter(new OutputStreamWriter(s.getOutputStream()));
    String joincmd = (new StringBuffer("join ").append(theID).append("\n")).toString();

    deBounce = shouldDebounce;
    sessionID = theID;
    this.host = host;
    port = listenport;

    // write to server
    try {
      sockout.write(joincmd, 0, joincmd.length());
      sockout.flush();
    } catch (IOException e) {
      s.close();
      throw e;
    }
    
    sockin = new BufferedReader(new InputStreamReader(s.getInputStream()));
  }
    
  private String getSessionID() throws IOException, IllegalStateException {
    String property = SessionToken;
    final Process xpropProcess = Runtime.getRuntime().exec("xprop -root");
    final BufferedReader xpropOut = new BufferedReader(new InputStreamReader(xpropProcess.getInputStream()));
      
    while ((property = xpropOut.readLine()) != null) {
      if (property.startsWith(SessionToken)) {
	      break;
      }
    }
    xpropOut.close();
    if (property == null) {
      throw new IllegalStateException(i18nBundle.getString("Exception.SunRay"));
    }
    
    // from string like:
    // _SUN_SUNRAY_SESSION(STRING) "host.example:df391041"

    // just fetch token inside the quotes, which looks like
    // host.example:df391041
    int start = property.indexOf('\"')+1;
    int end = property.lastIndexOf('\"');
    String sess = property.substring(start, end);
    
    return sess;
  }
    
  // Accessor methods
  public InetAddress gethost(){return host;}

  public int getport(){return port;}

  /**
   * Closes the connection to the session server; a trace blocked on it then fails.
   */
  public void close() {
    try {
      s.close();
    } catch (IOException caught) {}
  }

  /*
   * debug
   */ 

  public static void main(String[] args) {
    try {
    	ResourceBundle i18nBundle =  java.util.ResourceBundle.getBundle("admin.multihead.utmhconfig.MHConfig");
	if (i18nBundle == null) {
	  System.out.println("Couldn't open bundle!");
	  System.exit(1);
	}
      if (args.length < 1 || args.length > 2) {
	System.out.println("Usage TraceHotDesk t/f [session ID]");
	System.out.println("\tBoolean arg controls de-bounce");
	System.exit(1);
      }
      final boolean shouldDebounce = args[0].startsWith("t");
      final TraceHotDesk traceAttach;
      if (args.length == 2) {
	traceAttach = new TraceHotDesk(i18nBundle, shouldDebounce, args[1]);
      } else {
	traceAttach = new TraceHotDesk(i18nBundle, shouldDebounce);
      }
      while(true) {
	String s = traceAttach.traceTerminalId();
	System.out.println((new StringBuffer("-> ").append(s)).toString());
      }
    } catch (IllegalStateException ise) {
      System.out.println((new StringBuffer("Exception: ").append(ise)).toString());
    } catch (IOException ioe) {
      System.out.println((new StringBuffer("Exception: ").append(ioe)).toString());
    }
  }
  
  private String lastAddrStr = "";
  protected BufferedReader sockin;

  /**
   * Waits until the daemon sends a line of the form
   * <pre>connect X.X.X.X\n</pre>
   * and returns the address in it.
   * <p>With de-bounce on, an address equal to the previous one is skipped.
   * </p>
   */
  public String traceIP() throws IOException {
    String addrStr = null;
    //loop until a line comes back saying that we have attached a machine
    do {
      String s = sockin.readLine();
      if (s == null) {
	throw new EOFException(i18nBundle.getString("Exception.EOF.session"));
      }
      if (s.startsWith(ConnectToken)) {
	// connect x.x.x.x
	StringTokenizer toke = new StringTokenizer(s," ");
	toke.nextToken();// skip connect token
	addrStr = toke.nextToken();
	if (deBounce) {
	  if (lastAddrStr.compareTo(addrStr) == 0) {
	    // same as before, ignore
	    addrStr = null;
	  } else {
	    lastAddrStr = addrStr;
	  }
	}	
      }
    }	while (addrStr == null);
    return addrStr;
  }

  /**
   * @return the terminal ID of the next connected terminal; retries until one is found
   * @throws InterruptedIOException if the thread is interrupted while it retries
   */ 
  public String traceTerminalId() throws IOException, IllegalStateException {
    String IPaddr = traceIP();
    String macAddr = null;
    do {
      // look up through the utauthd callback service on the session host
      IPToMacAddr childResolver = new IPToMacAddr(i18nBundle, host, AuthdPort);
      // short pause before each lookup
      try {
	Thread.sleep(250);
      } catch (InterruptedException caught) {
	Thread.currentThread().interrupt();
	throw new InterruptedIOException();
      }
      macAddr = childResolver.mapIPToTerminalId(IPaddr);
    } while (macAddr == null);
    return macAddr;
  }
}
