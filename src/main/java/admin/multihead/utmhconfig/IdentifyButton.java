/*
 * A fixed-size Swing button standing for one monitor in a grid, keeping its row and column for the
 * caller. Its look is switched by three calls: setUnassigned shows the gray monitor with no label,
 * setNext shows the white monitor with an id, and setAssigned labels it and disables it so Swing
 * paints the check-mark icon.
 */
package admin.multihead.utmhconfig;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

/** A Button that displays a monitor icon, shown with a check mark once assigned
 *
 */
public class IdentifyButton extends JButton {
	public static final int WIDTH = 150;
	public static final int HEIGHT = 125;
	/**
	 * Leaves a 5-pixel gap inside each cell, giving a preferred size of 145 by 120.
	 */
	private static final int BUTTONWIDTH = WIDTH - 5;
	private static final int BUTTONHEIGHT = HEIGHT - 5;

	private int row;
	private int col;
	private Color fg = Color.black;
	private Color bg = Color.white;
	private Color hilitebg = Color.blue;
	private Color hilitefg = Color.white;
	private ResourceBundle i18nBundle;

	private Icon iconAssigned = null;
	private Icon iconUnassigned = null;
	private Icon iconNext = null;
	private Icon iconDisabled = null;

	/** Default constructor uses the default bundle and the current directory for icons
	 */
	private IdentifyButton() {
		this(ResourceBundle.getBundle("admin.multihead.utmhconfig.MHConfig"), ".", 2, 2, 2);
	}

	/** Construct an Identify Button
	 * @param I18NBundle containing our strings
	 * @param iconDir- the location of our icons
	 * @param row - the row this button will appear in
	 * @param col - the col this button will appear in
	 * @param position - not used by the button
	 */
	public IdentifyButton(ResourceBundle I18NBundle, String iconDir, int row, int col, int position) {

		this.row = row;
		this.col = col;
		i18nBundle = I18NBundle;

		// set the default button characteristics
		setHorizontalTextPosition(SwingConstants.CENTER);
		setBackground(bg);
		setForeground(fg);
		setBorder(new BevelBorder(BevelBorder.RAISED));
		setMargin(new Insets(50, 50, 50, 50));
		setPreferredSize(new Dimension(BUTTONWIDTH, BUTTONHEIGHT));

		// add the button icon to the button
		iconNext = new ImageIcon(iconDir.concat("/monitorWhite.gif"));
		iconAssigned = new ImageIcon(iconDir.concat("/monitorGray.gif"));
		// Assigned and unassigned share the gray icon; an assigned button differs only because
		// disabling it shows the check-mark disabled icon.
		iconUnassigned = iconAssigned;
		iconDisabled = new ImageIcon(iconDir.concat("/monitorCheck.gif"));
		setIcon(iconUnassigned);
		setDisabledIcon(iconDisabled);
		
		setVerticalTextPosition(SwingConstants.BOTTOM);
	}	

	public int getCol() {
		return col;
	}

	public int getRow() {
		return row;
	}
		
	/** Mark this button, and disable it 
		*/
		public void setAssigned(String id) {
			setIcon(iconAssigned);
			setEnabled(false);
			setText(id);
		}

		public void setNext(String id) {
			setIcon(iconNext);
			setText(id);
		}

		/** Mark this button as unassigned.
		 */
		public void setUnassigned() {
			// Does not re-enable the button, so one disabled by setAssigned keeps showing the
			// check-mark icon.
			setIcon(iconUnassigned);
			setText(null);
		}
	}
