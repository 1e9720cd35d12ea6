/*
 * Renders each multihead group in the list as the text that the list's model gives for it through
 * getName, keeping the default renderer's look for selection and focus.
 */
package admin.multihead.utmhconfig;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * MultiheadListCellRenderer shows a multihead group in the list by its ID.
 */
public class MultiheadListCellRenderer extends DefaultListCellRenderer {

    public Component getListCellRendererComponent (JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        // The cast expects the list's model to be a MultiheadListModel; any other model makes this
        // throw ClassCastException.
        return super.getListCellRendererComponent (list,
            ((MultiheadListModel)list.getModel ()).getName (value),
            index, isSelected, cellHasFocus);
    }
}
