/*
 * Runs as a background thread that repeatedly blocks on the tracer for the next terminal id,
 * passes each id to the shared binder, then runs every registered discovery Runnable on the Swing
 * event dispatch thread and waits for it. The loop ends once the binder reports discovery
 * completed, or when the thread is interrupted, and then the tracer is closed. Listeners added
 * after start() only run for terminals discovered afterwards.
 */
package admin.multihead.utmhconfig;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.SwingUtilities;

/** Bind monitors to terminals as device events are received.
 * 
 * This class blocks waiting for device events to come in, and
 * upon arrival, hands them to the terminal binder, runs the
 * registered discovery listeners, and checks to see if all terminals
 * are identified.
 */


public class DiscoverTerminals extends Thread {

	private TraceHotDesk tracer = null;
	private BindTerminals binder = null;
	private Vector discoveryListeners = null;

	
	
	/** The default constructor should not be used
	 */
	private DiscoverTerminals() {
	}	

	/** Construct a device event listener.
	 * If an error occurs, an IOException is thrown.
	 * @param I18NBundle containing the UTM error strings
	 * @param monitorCount - the number of monitors
	 */
	public DiscoverTerminals(ResourceBundle I18NBundle,
								int monitorCount) throws IOException {
		tracer = new TraceHotDesk(I18NBundle, true);
		binder = new BindTerminals(I18NBundle, monitorCount, true);
		discoveryListeners = new Vector();
	}

	/** Add a device discovery Runnable event to the list of Runnables that will be
	 * Run after a terminal-id has been associated with a monitor
	 * @param event - the Runnable to run on the event dispatch thread
	 */
	public void addDiscoveryListener(Runnable event) {
		discoveryListeners.add(event);
	}
	
	/** Fetch the terminal binding object, used to assign monitors to terminals
	 * @return the terminal binding object
	 */
	public BindTerminals getBinder() {
		return binder;
	}

	/** Stops the discovery: also closes the tracer, so that a blocked trace ends.
	 */
	public void interrupt() {
		super.interrupt();
		tracer.close();
	}
	/** Runs until all configured terminals have been discovered and configured.
	 */
	public void run() {
		String terminalId = "";
		boolean discoveryCompleted = false;
		
		while (!discoveryCompleted) {
			try {
				// Blocks until a terminal id arrives; an IOException ends the whole JVM with
				// status 1, not just this thread, unless the thread was interrupted.
				terminalId = tracer.traceTerminalId();
			} catch (IOException e) {
				if (isInterrupted())
					return;
				System.err.println(e.getMessage());
				System.exit(1);				
			}
			// A true result ends the loop only after this pass, so listeners still run once for
			// the last terminal.
			discoveryCompleted = binder.newTerminal(terminalId);
			
			// run each listener on the event dispatch thread and wait for it to finish
			for (Enumeration e = discoveryListeners.elements();e.hasMoreElements();)
				try {
					// Listeners run one at a time in registration order; an exception or interrupt
					// is printed and the next listener still runs; the interrupt is kept for the loop.
					SwingUtilities.invokeAndWait((Runnable)e.nextElement());
				} catch (InvocationTargetException e1) {
					System.err.println(e1);
					e1.printStackTrace();
				} catch (InterruptedException e2) {
					System.err.println(e2);
					e2.printStackTrace();
					interrupt();
				}
		}
		tracer.close();
	}
}
