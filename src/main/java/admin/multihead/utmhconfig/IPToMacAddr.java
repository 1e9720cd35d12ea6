/*
 * Opens a TCP connection to the utauthd-cb service, sends the status command, then scans the text
 * it returns to map a terminal IP address to its terminal id. The first lookup reads the reply and
 * closes the connection, so each instance serves one lookup.
 */
package admin.multihead.utmhconfig;

import auth.sdk.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ResourceBundle;

public class IPToMacAddr {
	private static final String StatusCmd = "status\n";
	private static final String TerminalIPKey = "terminalIPA=";
	private static final String TerminalIdKey = "terminalCID=";
	private ResourceBundle i18nBundle = null;
	private BufferedReader sockin;
	
	private IPToMacAddr() {}
	
	public IPToMacAddr(ResourceBundle I18NBundle) throws IOException {
		this(I18NBundle, InetAddress.getLocalHost(), Utils.getPortForService("utauthd-cb", "tcp"));
	}
	
	public IPToMacAddr(ResourceBundle I18NBundle, InetAddress host, int port) throws IOException{
		Socket sock;
		BufferedWriter sockout;
		
		/* Connect to utauthd/cb to run the status command
		 * and get an IP address => terminal-id mapping
		 */
		sock = new Socket(host,port);
		sockout = new BufferedWriter(new OutputStreamWriter(sock.getOutputStream()));
		try {
			sockout.write(StatusCmd, 0, StatusCmd.length());
			sockout.flush();
		} catch (IOException e) {
			sock.close();
			throw e;
		}
		sockin = new BufferedReader(new InputStreamReader(sock.getInputStream()));
		
		i18nBundle = I18NBundle;
	}
	
	/** Return the terminal id from the current position in the utauthd/cb connection,
	 * if the address is not bound to a terminal, return null;
	 * @param ipToMap - the IP address to find a match for.
	 * @return The terminal-id (a string) bound to the given IP address, null if no binding exists
	 */
	public String mapIPToTerminalId(String ipToMap) throws IOException {
		String tid = null;
		String rtrn = null;
		String tIP = null;
		
		/* read the status output, find the IP address that matches the one we're looking for, return the terminal id
		 */
		for (String line = sockin.readLine(); line != null; line = sockin.readLine()) {
			if (line.startsWith(TerminalIdKey))
				tid = line.substring(line.indexOf("=")+1);
			else if (line.startsWith(TerminalIPKey)) {
				tIP = line.substring(line.indexOf("=")+1);
				if (ipToMap.compareTo(tIP) == 0) {
					rtrn = tid;
					break;
				}
			}
		}	
		sockin.close();
		// If IPA lines appeared but none matched, null is returned; if the reply held no
		// terminalIPA line at all, the bundle's Exception.Version text is thrown instead.
		if (tIP != null)
			return rtrn;
		else
			throw new IllegalStateException(i18nBundle.getString("Exception.Version"));
	}
}
