/*
 * Stand-in for the host product's SDK, which no registry serves: the service port look-up.
 */
package auth.sdk;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class Utils {
    /**
     * The port of the service for the protocol, looked up in a file in
     * /etc/services format (the system property services.file, default
     * /etc/services); -1 when it is not there.
     */
    public static int getPortForService (String service, String protocol) {
        String path = System.getProperty ("services.file", "/etc/services");
        try (BufferedReader in = new BufferedReader (new FileReader (path))) {
            for (String line = in.readLine (); line != null; line = in.readLine ()) {
                int hash = line.indexOf ('#');
                String[] f = (hash < 0 ? line : line.substring (0, hash)).trim ().split ("\\s+");
                if (f.length < 2 || !f[1].endsWith ("/" + protocol))
                    continue;
                for (int i = 0; i < f.length; i++) {
                    if (i != 1 && f[i].equals (service))
                        return Integer.parseInt (f[1].substring (0, f[1].indexOf ('/')));
                }
            }
        } catch (IOException | NumberFormatException e) {
            return -1;
        }
        return -1;
    }
}
