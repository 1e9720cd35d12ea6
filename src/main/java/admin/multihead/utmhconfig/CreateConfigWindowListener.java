/*
 * Forwards the closing of the window it is registered on to CreateConfig.exitForm, passing the
 * event along, while WindowAdapter's empty defaults ignore every other window event.
 */
package admin.multihead.utmhconfig;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * An event handler for window messages.
 */
final class CreateConfigWindowListener extends WindowAdapter {
        /**
         * The object that is notified when window events occur.
         */
    private final CreateConfig createConfig;

        /**
         * Create an object that listens for window events.
         * @param createConfig - the object that needs to be notified when they occur.
         */
    CreateConfigWindowListener(CreateConfig createConfig) {
        this.createConfig = createConfig;
    }
        
	@Override
	public void windowClosing(WindowEvent e) {
		createConfig.exitForm(e);
	}
}
