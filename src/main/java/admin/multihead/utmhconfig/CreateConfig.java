/*
 * Runs a two-card Swing wizard that creates a MULTIHEAD DTU group. The first card reads a group
 * name, a column count and a row count. verifyQueryData checks them through the Admin and against
 * fixed bounds, and only then does doIdentification build a rows-by-cols grid of IdentifyButton
 * objects, switch to the second card and start a DiscoverTerminals thread. Each discovery calls
 * back into discoveryMade, which redraws the grid from the BindTerminals state and enables Finish
 * once discovery is complete, while clicking a grid button picks the position to bind next. Finish
 * builds a UTDtuGroup from the bindings and geometry, hands it to the Admin, resyncs the groups
 * and refreshes the optional list model.
 */
package admin.multihead.utmhconfig;

import auth.admin.Admin;
import auth.admin.UTDtuGroup;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

/**
  *
  * This class implements the wizard to guide the admin user through the
  * creation of a multi-head configuration. The wizard consists of the
  * following steps: get the geometry of the config and the name of this
  * DTU group, then discover the SCs to pair with.
  *
  */
public class CreateConfig extends javax.swing.JFrame {
    public static javax.swing.JFrame jf;
    private JPanel createGroupsPanel;
    private JLabel createGroupsTitleLabel;
    private JPanel createGroupsWizardPanel;
    private JPanel createSizeCardPanel;
    private JTextArea createSizeHelpText;
    private JPanel createSizePanel;
    private JLabel groupNameLabel;
    private JTextField groupNameTextField;
    private JLabel colsLabel;
    private JTextField colsTextField;
    private JLabel rowsLabel;
    private JTextField rowsTextField;
    private JPanel sizeButtonsPanel;
    private JPanel sizeButtonsFillPanel;
    private JButton createSizeCancelButton;
    private JButton queryOKButton;
    private JPanel identifyTerminalsCardPanel;
    private JTextArea createIdentifyHelpText;
    private JPanel layoutPanel;
    private JPanel terminalLayoutPanel;
    private JScrollPane terminalsScrollPane;
    private JPanel terminalsPanel;
    private JPanel terminalsLayoutControlPanel;
    private JLabel smartCardIcon;
    private JPanel identifyButtonsPanel;
    private JPanel identifyButtonsFillPanel;
    private JButton cancelButton;
    private JButton finishButton;
    /** ResourceBundle used by multihead package to retrieve strings in all
      * required languages. */
    public static ResourceBundle i18nBundle = null;
    
    /**
      * The name of the DTU group. */
    private String groupName = null;
    /**
      * The number of rows in the multi-head layout. */
    private int rows = 0;
    /**
      * The number of columns in the multi-head layout. */
    private int cols = 0;
    /**
     * Holds one button per grid position in row-major order, at index row * cols + col. Sixteen
     * slots suffice because verifyQueryData rejects any rows * cols above 16, so a 4 x 4 grid
     * fills indices 0 to 15.
     */
    private IdentifyButton[] buttons = new IdentifyButton[16];
    /**
     * Stays null until OK passes validation. createCancelled tests for null, so cancelling on the
     * first card never touches it.
     */
    private DiscoverTerminals discoverer = null;
    /**
     * Obtained from the discoverer. It holds the per-position terminal IDs, the next position to
     * bind and whether discovery is complete. discoveryMade, drawButtons, identifyButtonAction and
     * wizardDone all read it, so it must be assigned before the discovery thread starts.
     */
    private BindTerminals binder = null;

    /**
     * May be null, as the no-argument constructor passes; wizardDone then skips the refresh.
     */
    private MultiheadListModel listModel = null;
    private static final int rowOffset = 130;
    private static final int colOffset = 225;
    /**
     * Base directory for the smart card image. It is read from the UTImageRoot system property and
     * replaced by the current directory in createConfigCommon when the property is unset.
     */
    private String imageRoot = System.getProperty ("UTImageRoot");
    /**
      * Creates the multi-head configuration wizard, using the default ResourceBundle
      * linked to the default locale.
      */
    public CreateConfig () {
        // Uses the bundle for the default locale and an Admin built from the fixed configuration
        // file, with no list model to refresh afterwards.
        this (ResourceBundle.getBundle ("admin.multihead.utmhconfig.MHConfig"), Admin.getAdmin ("/etc/opt/SUNWut/utadmin.conf"), null);
    }

    /**
      * Creates the multi-head configuration wizard, using the specified ResourceBundle.
      *
      * @param i18n The ResourceBundle used to retrieve I18N strings.
      * @param u The admin used to validate and add the DTU group.
      * @param listModel The list model to update once the group is added.
      */
    public CreateConfig(ResourceBundle i18n, Admin u, MultiheadListModel listModel)  {
	// uta is assigned before createConfigCommon builds the UI, and the list model afterwards;
	// neither is used until the user presses OK or Finish.
	uta = u;
	createConfigCommon (i18n);
	this.listModel = listModel;
    }

    /*
      * Callback to cancel the wizard; hides the frame and stops the terminal discovery. */
    private void createCancelled(ActionEvent evt) {// GEN-FIRST:event_createCancelled
	// On the first card, hiding the frame is all a cancel does. On the second card the discovery
	// thread is also interrupted so it stops reporting to a hidden window. The event argument is
	// never read, which lets exitForm pass null.
	setVisible (false);
	if (discoverer != null) discoverer.interrupt ();
    }// GEN-LAST:event_createCancelled


    /**
     * Sets the bundle and builds and packs the components. imageRoot must be defaulted first
     * because initComponents concatenates it into the smart card image path, and i18nBundle must
     * be set first because every label text is looked up in it. Because the bundle field is
     * static, each new wizard replaces the bundle that all instances read.
     */
    public void createConfigCommon(ResourceBundle i18n) {
	if (imageRoot == null) imageRoot = ".";
	i18nBundle = i18n;
	initComponents ();
	pack ();
    }



    /**
      * Called by the DiscoverTerminals thread when a new discovery has been
      * made. */
    private void discoveryMade() {
	// Redraws the grid around the position the binder will fill next, so the user sees which
	// terminal is awaited and which IDs are already assigned.
	drawButtons (binder.getNextToBind ());
	// Once the binder reports completion, the help text switches from the identify instructions to
	// the done message, and Finish, disabled since initComponents, becomes usable.
	if (binder.isDiscoveryCompleted()) {
	    createIdentifyHelpText.setText (i18nBundle.getString ("Help.CreateWizard.Done"));
	    finishButton.setEnabled (true);
	}
    }

    /**
      * Builds the terminal buttons and starts the terminal discovery. */
    private void doIdentification () {
	// Buttons go into a GridBagLayout at gridx = column and gridy = row, so the on-screen grid
	// matches the geometry entered. Each button receives its row, its column and cols, and
	// identifyButtonAction later reads getRow and getCol back from it.
	terminalsPanel.setLayout (new GridBagLayout ());
	for (int i = 0; i < rows; i++) {
	    for (int j = 0; j < cols; j++) {
		IdentifyButton pb = new IdentifyButton (i18nBundle,
							imageRoot,
							i, j,
							cols);
		// Row-major index. For cols = 3 the button at row 1, column 2 lands in slot 1 * 3 + 2 = 5,
		// the same index identifyButtonAction computes and drawButtons uses against the binder's
		// terminal array.
		buttons[i * cols + j] = pb;
		pb.addActionListener (new ActionListener () {
			public void actionPerformed (ActionEvent e) {
			    identifyButtonAction (e);
			}
		    });
		GridBagConstraints g = new GridBagConstraints ();
		g.gridx = j;
		g.gridy = i;
		g.gridwidth = 1;
		g.gridheight = 1;
		terminalsPanel.add (pb, g);
	    }
	}

	// Adds the preferred width and height of the scroll pane's bars, plus one pixel, to the
	// frame's preferred size, leaving room for the bars if they appear around the grid.
	setSize (getPreferredSize ().width
		 + terminalsScrollPane.getVerticalScrollBar ().getPreferredSize ().width
		 + 1,
		 getPreferredSize ().height
		 + terminalsScrollPane.getHorizontalScrollBar ().getPreferredSize ().height
		 + 1);
	((CardLayout)createGroupsWizardPanel.getLayout ()).show (createGroupsWizardPanel,
								 "identifyTerminalsCard");
	// The second card is already showing when the discoverer is created. An IOException is printed
	// and rethrown as IllegalStateException, which queryOKButtonActionPerformed catches to hide
	// the frame and show the message.
	try {
	    // The discoverer is told the total number of positions, for example 6 for a 3 x 2 grid.
	    discoverer = new DiscoverTerminals (i18nBundle, rows * cols);
	}
	catch (IOException ioe) {
	    System.err.println (ioe);
	    ioe.printStackTrace ();
	    throw new IllegalStateException (ioe.toString ());
	}
	// The listener and the binder are both set before start, so every callback finds binder
	// already assigned when discoveryMade reads it.
	discoverer.addDiscoveryListener (new Runnable () {
		public void run () {
		    discoveryMade ();
		}
	    });
	binder = discoverer.getBinder ();
	discoverer.start ();
    }

    /**
      * Redraws the terminal buttons and the smart card label after a new
      * binding has been set. Returns the number of terminals. */
    private int drawButtons (int thisbutt) {
	// The terminal array is indexed like buttons, and each slot is null for an unbound position or
	// holds a terminal ID. The slot equal to thisbutt is drawn as the next one, with the pending
	// ID, whatever it currently holds.
	String[] cids = binder.getTerminals ();
	for (int i = 0; i < cids.length; i++) {
	    if (i == thisbutt)
		buttons[i].setNext (binder.getPendingTerminalID ());
	    else if (cids[i] == null)
		buttons[i].setUnassigned ();
	    else
		buttons[i].setAssigned (cids[i]);
	}

	// While discovery runs, the label beside the smart card image names the current terminal ID;
	// after completion both its text and its image are removed.
	if (!binder.isDiscoveryCompleted ()) {
	    smartCardIcon.setText (binder.getCurrentTerminalID ());
	}
	else {
	    smartCardIcon.setText ("");
	    smartCardIcon.setIcon (null);
	}
	// The length is the number of positions, which wizardDone stores as the group's DTU count.
	return cids.length;
    }

    /** Called when the window is closing; cancels the wizard. */
    final void exitForm (WindowEvent evt) {//GEN-FIRST:event_exitForm
	// Closing the window behaves like Cancel; passing null works because createCancelled ignores
	// its event.
	createCancelled (null);
    }


    /*
      * Callback to choose the terminal to bind next. The binder is told
      * which position was clicked and the buttons are redrawn. */
    private void identifyButtonAction (ActionEvent e) {
	// The clicked button's own row and column are turned back into the row-major index, so cols
	// must still hold the value used when the grid was built.
	int i = ((IdentifyButton)e.getSource ()).getRow ();
	int j = ((IdentifyButton)e.getSource ()).getCol ();
	int thisbutt = i * cols + j;
	// The binder is updated first so that the redraw and later discoveries target the chosen
	// position.
	binder.setNextToBind (thisbutt);
	drawButtons (thisbutt);
    }


    private void initComponents () {//GEN-BEGIN:initComponents
	createGroupsPanel = new JPanel ();
	createGroupsTitleLabel = new JLabel ();
	createGroupsWizardPanel = new JPanel ();
	createSizeCardPanel = new JPanel ();
	createSizeHelpText = new JTextArea ();
	createSizePanel = new JPanel ();
	groupNameLabel = new JLabel ();
	groupNameTextField = new JTextField ();
	colsLabel = new JLabel ();
	colsTextField = new JTextField ();
	rowsLabel = new JLabel ();
	rowsTextField = new JTextField ();
	sizeButtonsPanel = new JPanel ();
	sizeButtonsFillPanel = new JPanel ();
	createSizeCancelButton = new JButton ();
	queryOKButton = new JButton ();
	identifyTerminalsCardPanel = new JPanel ();
	createIdentifyHelpText = new JTextArea ();
	layoutPanel = new JPanel ();
	terminalLayoutPanel = new JPanel ();
	terminalsScrollPane = new JScrollPane ();
	terminalsPanel = new JPanel ();
	terminalsLayoutControlPanel = new JPanel ();
	smartCardIcon = new JLabel ();
	identifyButtonsPanel = new JPanel ();
	identifyButtonsFillPanel = new JPanel ();
	cancelButton = new JButton ();
	finishButton = new JButton ();

	// Builds the whole frame once: a title label above a CardLayout panel holding two cards. The
	// size card is shown first because it is added first, and doIdentification switches to the
	// identify card by the name given here.
	getContentPane ().setLayout (new BoxLayout (getContentPane (), BoxLayout.X_AXIS));
	setBackground (java.awt.Color.white);
	// Every visible string comes from i18nBundle, so each key used below must exist in the bundle,
	// or getString throws MissingResourceException.
	setTitle (i18nBundle.getString ("Title.Bar"));

	addWindowListener (new CreateConfigWindowListener (this));

	createGroupsPanel.setLayout (new GridBagLayout ());
	createGroupsPanel.setBackground (java.awt.Color.white);
	createGroupsPanel.setAlignmentX (0.0f);

	createGroupsTitleLabel.setOpaque (true);
	createGroupsTitleLabel.setBackground (new java.awt.Color (255, 255, 204));
	createGroupsTitleLabel.setAlignmentY (1.0f);
	createGroupsTitleLabel.setAlignmentX (0.5f);
	createGroupsTitleLabel.setBorder (new EtchedBorder ());
	createGroupsTitleLabel.setText (i18nBundle.getString ("QueryRC.Title"));
	createGroupsTitleLabel.setForeground (java.awt.Color.black);
	createGroupsTitleLabel.setHorizontalAlignment (SwingConstants.CENTER);
	createGroupsTitleLabel.setFont (new java.awt.Font ("Serif", 0, 18));
	createGroupsTitleLabel.setHorizontalTextPosition (SwingConstants.LEFT);
	GridBagConstraints gridBagConstraints1;
	gridBagConstraints1 = new GridBagConstraints ();
	gridBagConstraints1.gridx = 0;
	gridBagConstraints1.gridy = 0;
	gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
	createGroupsPanel.add (createGroupsTitleLabel, gridBagConstraints1);

	createGroupsWizardPanel.setLayout (new CardLayout ());
	createGroupsWizardPanel.setMaximumSize (new Dimension (32768, 32768));
	createGroupsWizardPanel.setBackground (java.awt.Color.red);
	createGroupsWizardPanel.setAlignmentY (0.0f);
	createSizeCardPanel.setLayout (new GridBagLayout ());
	createSizeCardPanel.setOpaque (false);
	createSizeHelpText.setLineWrap (true);
	// Fixed 200 x 175 help area. Its preferred size doubles as its minimum and is reused for the
	// identify card's help text, so both cards keep the same left column.
	createSizeHelpText.setPreferredSize (new Dimension (200, 175));
	createSizeHelpText.setWrapStyleWord (true);
	createSizeHelpText.setBackground (new java.awt.Color (255, 255, 204));
	createSizeHelpText.setBorder (new EtchedBorder ());
	createSizeHelpText.setMinimumSize (createSizeHelpText.getPreferredSize ());
	createSizeHelpText.setText (i18nBundle.getString ("Help.CreateWizard.Size"));
	createSizeHelpText.setEditable (false);
	GridBagConstraints 	gridBagConstraints2 = new GridBagConstraints ();
	gridBagConstraints2.gridx = 0;
	gridBagConstraints2.gridy = 0;
	gridBagConstraints2.gridheight = 2;
	gridBagConstraints2.fill = GridBagConstraints.VERTICAL;
	createSizeCardPanel.add (createSizeHelpText, gridBagConstraints2);
	createSizePanel.setLayout (new GridBagLayout ());
	createSizePanel.setBackground (java.awt.Color.white);
	groupNameLabel.setPreferredSize (new Dimension (105, 10));
	groupNameLabel.setMaximumSize (groupNameLabel.getPreferredSize ());
	groupNameLabel.setAlignmentY (0.0f);
	groupNameLabel.setMinimumSize (groupNameLabel.getPreferredSize ());
	groupNameLabel.setText (i18nBundle.getString ("QueryRC.Name"));
	groupNameLabel.setForeground (java.awt.Color.black);
	groupNameLabel.setHorizontalAlignment (SwingConstants.RIGHT);
	groupNameLabel.setFont (new java.awt.Font ("SansSerif", 1, 10));
	GridBagConstraints gridBagConstraints4;
	gridBagConstraints4 = new GridBagConstraints ();
	gridBagConstraints4.gridx = 0;
	gridBagConstraints4.gridy = 4;
	createSizePanel.add (groupNameLabel, gridBagConstraints4);

	groupNameTextField.setPreferredSize (new Dimension (100, 15));
	groupNameTextField.setMaximumSize (new Dimension (100, 15));
	groupNameTextField.setBackground (java.awt.Color.lightGray);
	groupNameTextField.setAlignmentY (0.0f);
	groupNameTextField.setBorder (new BevelBorder (BevelBorder.LOWERED));
	groupNameTextField.setAlignmentX (0.0f);
	groupNameTextField.setMinimumSize (new Dimension (10, 10));
	GridBagConstraints gridBagConstraints5;
	gridBagConstraints5 = new GridBagConstraints ();
	// The fields sit at gridx 7 while the labels sit at gridx 0. GridBagLayout gives unused
	// columns zero width, so each field still appears right beside its label, and REMAINDER makes
	// it the last cell of its row.
	gridBagConstraints5.gridx = 7;
	gridBagConstraints5.gridy = 4;
	gridBagConstraints5.gridwidth = GridBagConstraints.REMAINDER;
	createSizePanel.add (groupNameTextField, gridBagConstraints5);

	// The column and row labels copy the name label's 105 x 10 size so the three labels line up.
	colsLabel.setPreferredSize (groupNameLabel.getPreferredSize ());
	colsLabel.setMaximumSize (groupNameLabel.getPreferredSize ());
	colsLabel.setAlignmentY (0.0f);
	colsLabel.setMinimumSize (groupNameLabel.getPreferredSize ());
	colsLabel.setText (i18nBundle.getString ("QueryRC.Cols"));
	colsLabel.setForeground (java.awt.Color.black);
	colsLabel.setHorizontalAlignment (SwingConstants.RIGHT);
	colsLabel.setFont (new java.awt.Font ("SansSerif", 1, 10));
	GridBagConstraints gridBagConstraints6;
	gridBagConstraints6 = new GridBagConstraints ();
	gridBagConstraints6.gridx = 0;
	gridBagConstraints6.gridy = 5;
	createSizePanel.add (colsLabel, gridBagConstraints6);

	colsTextField.setPreferredSize (new Dimension (100, 15));
	colsTextField.setMaximumSize (new Dimension (100, 15));
	colsTextField.setBackground (java.awt.Color.lightGray);
	colsTextField.setAlignmentY (0.0f);
	colsTextField.setBorder (new BevelBorder (BevelBorder.LOWERED));
	colsTextField.setAlignmentX (0.0f);
	colsTextField.setMinimumSize (new Dimension (10, 10));
	GridBagConstraints gridBagConstraints7;
	gridBagConstraints7 = new GridBagConstraints ();
	gridBagConstraints7.gridx = 7;
	gridBagConstraints7.gridy = 5;
	gridBagConstraints7.gridwidth = GridBagConstraints.REMAINDER;
	createSizePanel.add (colsTextField, gridBagConstraints7);

	rowsLabel.setPreferredSize (groupNameLabel.getPreferredSize ());
	rowsLabel.setMaximumSize (groupNameLabel.getPreferredSize ());
	rowsLabel.setAlignmentY (0.0f);
	rowsLabel.setMinimumSize (groupNameLabel.getPreferredSize ());
	rowsLabel.setText (i18nBundle.getString ("QueryRC.Rows"));
	rowsLabel.setForeground (java.awt.Color.black);
	rowsLabel.setHorizontalAlignment (SwingConstants.RIGHT);
	rowsLabel.setFont (new java.awt.Font ("SansSerif", 1, 10));
	GridBagConstraints gridBagConstraints8;
	gridBagConstraints8 = new GridBagConstraints ();
	gridBagConstraints8.gridx = 0;
	gridBagConstraints8.gridy = 6;
	createSizePanel.add (rowsLabel, gridBagConstraints8);

	rowsTextField.setPreferredSize (new Dimension (100, 15));
	rowsTextField.setMaximumSize (new Dimension (100, 15));
	rowsTextField.setBackground (java.awt.Color.lightGray);
	rowsTextField.setAlignmentY (0.0f);
	rowsTextField.setBorder (new BevelBorder (BevelBorder.LOWERED));
	rowsTextField.setAlignmentX (0.0f);
	rowsTextField.setMinimumSize (new Dimension (10, 10));
	GridBagConstraints gridBagConstraints9;
	gridBagConstraints9 = new GridBagConstraints ();
	gridBagConstraints9.gridx = 7;
	gridBagConstraints9.gridy = 6;
	gridBagConstraints9.gridwidth = GridBagConstraints.REMAINDER;
	createSizePanel.add (rowsTextField, gridBagConstraints9);

	GridBagConstraints gridBagConstraints10;
	gridBagConstraints10 = new GridBagConstraints ();
	gridBagConstraints10.gridx = 1;
	gridBagConstraints10.gridy = 0;
	gridBagConstraints10.fill = GridBagConstraints.BOTH;
	gridBagConstraints10.weightx = 0.1;
	gridBagConstraints10.weighty = 0.1;
	// createSizePanel takes the space right of the help text, which spans two grid rows so the
	// button row sits below the fields.
	createSizeCardPanel.add (createSizePanel, gridBagConstraints10);

	sizeButtonsPanel.setLayout (new BoxLayout (sizeButtonsPanel, BoxLayout.X_AXIS));
	sizeButtonsPanel.setBackground (java.awt.Color.white);
	sizeButtonsFillPanel.setOpaque (false);
	sizeButtonsPanel.add (sizeButtonsFillPanel);

	createSizeCancelButton.setBackground (java.awt.Color.lightGray);
	createSizeCancelButton.setBorder (new BevelBorder (BevelBorder.RAISED));
	createSizeCancelButton.setText (i18nBundle.getString ("Cancel"));
	createSizeCancelButton.setHorizontalAlignment (SwingConstants.RIGHT);
	// Cancel on this card only hides the frame, since no discoverer exists yet.
	createSizeCancelButton.addActionListener (new java.awt.event.ActionListener () {
		public void actionPerformed (java.awt.event.ActionEvent evt) {
		    createCancelled (evt);
		}
	    });

	sizeButtonsPanel.add (createSizeCancelButton);

	queryOKButton.setMargin (new Insets (100, 100, 0, 0));
	queryOKButton.setBackground (java.awt.Color.lightGray);
	queryOKButton.setBorder (new BevelBorder (BevelBorder.RAISED));
	queryOKButton.setAlignmentX (0.5f);
	queryOKButton.setText (i18nBundle.getString ("OK"));
	queryOKButton.setHorizontalAlignment (SwingConstants.RIGHT);
	// OK runs validation and, when it passes, moves on to the identify card.
	queryOKButton.addActionListener (new java.awt.event.ActionListener () {
		public void actionPerformed (java.awt.event.ActionEvent evt) {
		    queryOKButtonActionPerformed (evt);
		}
	    });

	sizeButtonsPanel.add (queryOKButton);

	GridBagConstraints gridBagConstraints11;
	gridBagConstraints11 = new GridBagConstraints ();
	gridBagConstraints11.gridx = 1;
	gridBagConstraints11.gridy = 1;
	gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
	createSizeCardPanel.add (sizeButtonsPanel, gridBagConstraints11);

	createGroupsWizardPanel.add (createSizeCardPanel, "createSizeCard");

	identifyTerminalsCardPanel.setLayout (new GridBagLayout ());
	identifyTerminalsCardPanel.setMaximumSize (new Dimension (65535, 65535));
	identifyTerminalsCardPanel.setBackground (java.awt.Color.white);
	createIdentifyHelpText.setLineWrap (true);
	createIdentifyHelpText.setPreferredSize (createSizeHelpText.getPreferredSize ());
	createIdentifyHelpText.setWrapStyleWord (true);
	createIdentifyHelpText.setBackground (new java.awt.Color (255, 255, 204));
	createIdentifyHelpText.setBorder (new EtchedBorder ());
	createIdentifyHelpText.setMinimumSize (createSizeHelpText.getPreferredSize ());
	createIdentifyHelpText.setText (i18nBundle.getString ("Help.CreateWizard.Identify"));
	createIdentifyHelpText.setEditable (false);
	GridBagConstraints gridBagConstraints12;
	gridBagConstraints12 = new GridBagConstraints ();
	gridBagConstraints12.gridx = 0;
	gridBagConstraints12.gridy = 0;
	gridBagConstraints12.gridheight = 2;
	gridBagConstraints12.fill = GridBagConstraints.VERTICAL;
	identifyTerminalsCardPanel.add (createIdentifyHelpText, gridBagConstraints12);

	layoutPanel.setLayout (new GridBagLayout ());
	layoutPanel.setOpaque (false);
	layoutPanel.setBackground (java.awt.Color.white);
	terminalLayoutPanel.setLayout (new BoxLayout (terminalLayoutPanel, BoxLayout.X_AXIS));
	terminalLayoutPanel.setOpaque (false);
	terminalLayoutPanel.setBackground (java.awt.Color.white);
	terminalsScrollPane.setBackground (java.awt.Color.white);
	terminalsPanel.setBackground (java.awt.Color.white);
	// terminalsPanel holds no buttons yet; doIdentification sets its GridBagLayout and fills it
	// once the grid size is known.
	terminalsScrollPane.setViewportView (terminalsPanel);

	terminalLayoutPanel.add (terminalsScrollPane);

	GridBagConstraints gridBagConstraints13;
	gridBagConstraints13 = new GridBagConstraints ();
	gridBagConstraints13.gridx = 0;
	gridBagConstraints13.gridy = 0;
	gridBagConstraints13.fill = GridBagConstraints.BOTH;
	gridBagConstraints13.weighty = 0.1;
	layoutPanel.add (terminalLayoutPanel, gridBagConstraints13);

	terminalsLayoutControlPanel.setBackground (java.awt.Color.white);
	smartCardIcon.setIcon (new ImageIcon (imageRoot.concat ("/smartcard.gif")));
	smartCardIcon.setText ("IEEE802.123456789abc");
	smartCardIcon.setForeground (java.awt.Color.black);
	smartCardIcon.setHorizontalTextPosition (SwingConstants.LEFT);
	terminalsLayoutControlPanel.add (smartCardIcon);

	GridBagConstraints gridBagConstraints14;
	gridBagConstraints14 = new GridBagConstraints ();
	gridBagConstraints14.gridx = 0;
	gridBagConstraints14.gridy = 1;
	gridBagConstraints14.fill = GridBagConstraints.HORIZONTAL;
	gridBagConstraints14.weightx = 0.1;
	layoutPanel.add (terminalsLayoutControlPanel, gridBagConstraints14);

	GridBagConstraints gridBagConstraints15;
	gridBagConstraints15 = new GridBagConstraints ();
	gridBagConstraints15.gridx = 1;
	gridBagConstraints15.gridy = 0;
	gridBagConstraints15.fill = GridBagConstraints.BOTH;
	gridBagConstraints15.weightx = 0.1;
	gridBagConstraints15.weighty = 0.1;
	identifyTerminalsCardPanel.add (layoutPanel, gridBagConstraints15);   

	identifyButtonsPanel.setLayout (new BoxLayout (identifyButtonsPanel, BoxLayout.X_AXIS));
	identifyButtonsPanel.setOpaque (false);
	identifyButtonsPanel.setBackground (java.awt.Color.white);
	identifyButtonsFillPanel.setOpaque (false);
	identifyButtonsPanel.add (identifyButtonsFillPanel);

	cancelButton.setBackground (java.awt.Color.lightGray);
	cancelButton.setBorder (new BevelBorder (BevelBorder.RAISED));
	cancelButton.setText (i18nBundle.getString ("Cancel"));
	cancelButton.setHorizontalAlignment (SwingConstants.RIGHT);
	cancelButton.addActionListener (new java.awt.event.ActionListener () {
		public void actionPerformed (java.awt.event.ActionEvent evt) {
		    createCancelled (evt);
		}
	    });

	identifyButtonsPanel.add (cancelButton);

	finishButton.setBackground (java.awt.Color.lightGray);
	finishButton.setBorder (new BevelBorder (BevelBorder.RAISED));
	finishButton.setText (i18nBundle.getString ("Finish"));
	finishButton.setHorizontalAlignment (SwingConstants.RIGHT);
	// Finish starts disabled, and only discoveryMade enables it, after the binder reports
	// discovery completed.
	finishButton.setEnabled (false);
	finishButton.addActionListener (new java.awt.event.ActionListener () {
		public void actionPerformed (java.awt.event.ActionEvent evt) {
		    wizardDone (evt);
		}
	    });

	identifyButtonsPanel.add (finishButton);

	GridBagConstraints gridBagConstraints16;
	gridBagConstraints16 = new GridBagConstraints ();
	gridBagConstraints16.gridx = 1;
	gridBagConstraints16.gridy = 1;
	gridBagConstraints16.fill = GridBagConstraints.HORIZONTAL;
	identifyTerminalsCardPanel.add (identifyButtonsPanel, gridBagConstraints16);

	// This card name must match the string passed to CardLayout.show in doIdentification.
	createGroupsWizardPanel.add (identifyTerminalsCardPanel, "identifyTerminalsCard");

	GridBagConstraints gridBagConstraints17;
	gridBagConstraints17 = new GridBagConstraints ();
	gridBagConstraints17.gridx = 0;
	gridBagConstraints17.gridy = 1;
	gridBagConstraints17.fill = GridBagConstraints.BOTH;
	gridBagConstraints17.weightx = 0.1;
	gridBagConstraints17.weighty = 0.1;
	createGroupsPanel.add (createGroupsWizardPanel, gridBagConstraints17);
	getContentPane ().add (createGroupsPanel);
    }//GEN-END:initComponents

    /**
     * errString is a bundle key, not display text; both the message and the title are looked up in
     * i18nBundle.
     */
    private void inputError (String errString) {
	JOptionPane.showMessageDialog (this,
				       i18nBundle.getString (errString),
				       i18nBundle.getString ("QueryRC.Bad.Title"),
				       JOptionPane.ERROR_MESSAGE);
    }

    /**
      * @param args the command line arguments
      */
    public static void main (String args[]) {
	// Opens the wizard stand-alone through the no-argument constructor.
	new CreateConfig	().show ();	
    }

    private Admin uta = null;
    /**
     * A failure inside doIdentification arrives as IllegalStateException. The frame is then hidden
     * and the message shown, rather than leaving a half-started identify card open.
     */
    private void queryOKButtonActionPerformed (ActionEvent evt) {////GEN-FIRST:event_queryOKButtonActionPerformed
	if (verifyQueryData ()) {
	    try {
		doIdentification ();
	    }
	    catch (IllegalStateException e) {
		setVisible (false);
		JOptionPane.showMessageDialog (this, e.getMessage (), i18nBundle.getString ("QueryRC.Bad.Title"), JOptionPane.ERROR_MESSAGE);
	    }
	}
    }////GEN-LAST:event_queryOKButtonActionPerformed

    private boolean verifyQueryData () {
	// Checks run in the order name, rows, columns, product, and stop at the first failure with a
	// single error dialog. The rows and cols fields are assigned even when their values are
	// rejected.
	boolean b = false;
	// One-element array used as an out parameter, so isValidGroupName can return the bundle key of
	// its error message.
	String[] errmsg = new String [1];

	try {
	    groupName = groupNameTextField.getText ();
	    // A NullPointerException here, for instance when uta is null, is reported with the generic
	    // configuration message instead.
	    b = uta.isValidGroupName (groupName, errmsg);
	} catch (NullPointerException npe) { b = false; errmsg [0] = "Error.Config.Message"; }

	if (false == b)  {
	    inputError (errmsg [0]);
	    return false;
	}

	b = false;
	try {
	    rows = Integer.parseInt (rowsTextField.getText ());
	    // Each dimension on its own must be 1 to 16. Non-numeric or empty text fails parseInt and
	    // produces the same error.
	    b = (rows > 0) && (rows <= 16);
	} catch (NumberFormatException nfe) { b = false; } catch (NullPointerException npe) { b = false; }

	if (false == b) {
	    inputError ("QueryRC.Bad.Rows");
	    return false;
	}

	b = false;
	try {
	    cols = Integer.parseInt (colsTextField.getText ());
	    b = (cols > 0) && (cols <= 16);
	} catch (NumberFormatException nfe) { b = false; }
	catch (NullPointerException npe) { b = false; }

	if (false == b) {
	    inputError ("QueryRC.Bad.Cols");
	    return false;
	}

	// rows*cols must be between 2 and 16
	if ((rows*cols)<=1){
	    inputError ("QueryRC.Bad.Few");
	    return false;
	}
	// For example, rows = 4 and cols = 5 gives 20 and is rejected as too many even though each
	// lies within 1 to 16. This bound keeps the grid within the 16 button slots.
	if ((rows*cols)>16) {
	    inputError ("QueryRC.Bad.Many");
	    return false;
	}
	return true;
    }

	
    /**
      * Callback to complete the wizard. Adds the new DTU group through the
      * admin, syncs the multi-head groups and updates the list model. */
    private void wizardDone (ActionEvent evt) {
	// Acts only when the binder reports discovery completed; otherwise Finish does nothing.
	if (binder.isDiscoveryCompleted ()) {
	    UTDtuGroup nuDg = new UTDtuGroup ();
	    int index;
	    String geomStr;

	    // Redraw with the next-to-bind position to get the terminal count.
	    int ndtus = drawButtons (binder.getNextToBind ());

	    nuDg.setDtuGroupID (groupNameTextField.getText ());
	    nuDg.setDtuGroupType ("MULTIHEAD");
	    // Geometry is written columns first, so cols = 3 and rows = 2 give the private data string
	    // geometry=3x2.
	    geomStr = new StringBuffer("geometry=").append (cols).append
		("x").append (rows).toString
		();

	    nuDg.setPrivateData (geomStr);

	    // The primary index, the DTU count and the terminal IDs all come from the binder's final
	    // state.
	    nuDg.setPrimaryIdx (binder.getPrimaryIdx ());
	    nuDg.setNDtus (ndtus);
	    nuDg.setDtuCIDs (binder.getTerminals ());

	    // doAddDtuGrp returns 0 on success. Any other value is mapped to a bundle key: -8 to -1 as
	    // listed, and everything else, including -5 and positive values, falls back to
	    // Add.Error.Other.
	    if ((index = uta.doAddDtuGrp (nuDg, 0)) != 0) {
		String msgKey;
		switch (index) {
		case -8:
		    msgKey = "Add.Error.DTUINUSE";
		    break;
		case -7:
		    msgKey = "Add.Error.EXISTS";
		    break;
		case -6:
		    msgKey = "Add.Error.INVARGS";
		    break;
		case -4:
		    msgKey = "Add.Error.NOTFOUND";
		    break;
		case -3:
		    msgKey = "Add.Error.AUTH_FAILED";
		    break;
		case -2:
		    msgKey = "Add.Error.NO_CHANGE";
		    break;
		case -1:
		    msgKey = "Add.Error.ERROR";
		    break;
		default:
		    msgKey = "Add.Error.Other";
		    break;
		}

		JOptionPane.showMessageDialog (this, 
					       i18nBundle.getString (msgKey), 
					       i18nBundle.getString ("Add.Error.Title"),
					       JOptionPane.ERROR_MESSAGE);
		// After the dialog, the numeric code and the group are also written to standard error.
		System.err.println
		    (new
		     StringBuffer
		     ("Add group failed with ").append
		     (index).toString
		     ());
		System.err.println(nuDg);
	    }
	    // Syncing with an empty argument array, refreshing the list model when present and hiding
	    // the frame run after the add attempt whether or not it returned 0.
	    uta.syncGroup ("MULTIHEAD", new String[0]);
	    if (listModel != null) listModel.update ();
	    setVisible (false);
	}
    }
}
