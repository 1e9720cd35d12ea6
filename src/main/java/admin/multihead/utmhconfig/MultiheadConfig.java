/*
 * Builds and runs the Swing window for managing MULTIHEAD DTU groups through an Admin object
 * loaded from a fixed configuration path. If that object cannot be obtained, the constructor runs
 * the id command to choose between two error dialogs and then exits the process. Otherwise it
 * builds the layout, wires the listeners and loads the groups. The left list shows the UTDtuGroup
 * entries of a MultiheadListModel, and selecting one fills the detail labels and the second list
 * with that group's CIDs. Add hands the shared group model to CreateConfig, while Delete removes
 * the selected group through Admin and reloads the model.
 */
package admin.multihead.utmhconfig;

import auth.admin.Admin;
import auth.admin.UTDtuGroup;
import auth.admin.UTPolicyAttributes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ResourceBundle;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The MultiheadConfig class is the main entry point into the multihead 
 * configuration GUI.
 */
public class MultiheadConfig extends javax.swing.JFrame {
    /**
     * Every widget below is created in initComponents and stays null until then, so
     * initMoreComponents and all action handlers depend on the constructor having called
     * initComponents first.
     */
    private javax.swing.JLabel legalNoticeLabel;
    private javax.swing.JLabel bannerLabel;
    private javax.swing.JPanel listGroupsPanel;
    private javax.swing.JPanel listGroupsControlPanel;
    private javax.swing.JLabel listGroupsListLabel;
    private javax.swing.JScrollPane listGroupsListScrollPane;
    private javax.swing.JList listGroupsList;
    private javax.swing.JButton addGroupButton;
    private javax.swing.JButton deleteGroupButton;
    private javax.swing.JPanel listDetailPanel;
    private javax.swing.JLabel listDetailLabel;
    private javax.swing.JPanel listDetailTopPanel;
    private javax.swing.JLabel listDetailNameLabel;
    private javax.swing.JLabel listDetailName;
    private javax.swing.JLabel listDetailGeometryLabel;
    private javax.swing.JLabel listDetailGeometry;
    private javax.swing.JPanel listDetailBottomPanel;
    private javax.swing.JLabel listDetailDtuListTitleLabel;
    private javax.swing.JScrollPane listDetailDtuListScrollPane;
    private javax.swing.JList listDetailDtuList;
    private javax.swing.JPanel listButtonFillPanel;
    private javax.swing.JButton listExitButton;
    
    /**
     * Replaced by a fresh CreateConfig on each Add press; only the most recent one is referenced.
     */
    private CreateConfig createConfig = null;
    
    // Auth privileges class
    private auth.admin.Admin uta = null;
    
    /**
     * Loaded once when the class initializes, so a missing bundle fails before any window exists.
     * Every visible string, including the banner image path, is looked up here by key, and
     * getString throws MissingResourceException for an absent key.
     */
    public static ResourceBundle i18nBundle = ResourceBundle.getBundle
    ("admin.multihead.utmhconfig.MHConfig");
    
    
    /**
     * MultiheadConfig constructor.  Verify that we can get a UTAdmin object
     * to perform multihead authorizations.  Initialize all GUI objects and 
     * GUI actions.
     */
    public MultiheadConfig() {
        
        // Object creation
        uta = Admin.getAdmin ("/etc/opt/SUNWut/utadmin.conf");
        
        //No root privileges
        if ( uta == null) {
            // Error handling
            Process p;
            String idline = null;
            
            try {
                // When no Admin object is available, the first line of id's output tells a root
                // user apart from anyone else, so the right error can be shown.
                if ( (p = Runtime.getRuntime().exec("/usr/bin/id")) != null) {
                    BufferedReader reader =
                            new BufferedReader(
                            new InputStreamReader(p.getInputStream()));
                    idline = reader.readLine();
                }
                else {
                    System.out.println("Fatal: Couldn't exec id");
                    System.exit(2);
                }
              
                // A line such as "uid=0(root) gid=0(root)" matches, so root without an Admin
                // object gets the configuration error. A line such as "uid=100(...)" gets the
                // needs-root error instead. Both branches exit with status 2 once the dialog is
                // dismissed.
                if ( idline.startsWith("uid=0(")) {
                    JOptionPane.showMessageDialog(this,
                    i18nBundle.getString("Error.Config.Message"),
                    i18nBundle.getString("Error.Title"),
                    JOptionPane.ERROR_MESSAGE);
                    System.exit(2);
                }
                else {
                    JOptionPane.showMessageDialog(this,
                    i18nBundle.getString("Error.Root.Message"),
                    i18nBundle.getString("Error.Title"),
                    JOptionPane.ERROR_MESSAGE);
                    System.exit(2);
                }
           } catch (IOException ex) {
             // Failing to start id or read its output ends the process with the same status 2,
             // printing to the console instead of showing a dialog.
             System.out.println("Fatal: Couldn't exec id");
             System.exit(2);
          }
            
            //JOptionPane object instantiation
            JOptionPane.showMessageDialog(this, 
            i18nBundle.getString("Root.Error.Message"),
            i18nBundle.getString("Root.Error.Title"),
            JOptionPane.ERROR_MESSAGE);
            System.exit(2);
        }
        
        // Must run after the null check on uta, because both list models built here capture uta.
        // initMoreComponents must follow, since it attaches listeners to the group list's model
        // and then triggers the first load.
        initComponents ();
        // Adds auxilliary code to Java bean code
        initMoreComponents();
        
        // Initialize the policy attributes
        uta.getPolicyAttributes();
        
        // If the multihead policy attr isn't set,
        // warn that it won't work until.
        if (!UTPolicyAttributes.isMultiheadEnabled()) {
            // The window still opens when multihead policy is off; the user only gets a dialog
            // before the frame is packed.
            JOptionPane.showMessageDialog(this,
            i18nBundle.getString("Warning.Policy"),
            i18nBundle.getString("Warning.Title"),
            JOptionPane.ERROR_MESSAGE);
        }
        
        //Pack all the GUI components into the container.
        this.pack();
    } 
    
    /*******************************Actions****************************/
    
    // Action invoked when "Add Group" button is pushed
    private void addGroupButtonAction (ActionEvent evt) {
        // Instantiate a new CreateConfig object
        createConfig = new CreateConfig (i18nBundle, uta,
        (MultiheadListModel)listGroupsList.getModel());
        // CreateConfig receives the same model instance the group list displays, plus uta and the
        // bundle.
        createConfig.show();
    }
    
    // Action invoked when "Delete Group" button is pushed.
    private void deleteGroupAction (ActionEvent evt) {
        // Get model, select model, select index.
        MultiheadListModel model =
        (MultiheadListModel)listGroupsList.getModel();
        // The cast holds because JList's default selection model is a DefaultListSelectionModel
        // and this code never installs another one.
        DefaultListSelectionModel selmod =
        (DefaultListSelectionModel)listGroupsList.getSelectionModel();
        // Returns -1 when nothing is selected. Under the single-selection mode set in
        // initComponents, the minimum is the only selected index.
        int selectedIndex = selmod.getMinSelectionIndex();
        
        // Ensure one of the items in the list is actually selected.
        // Next deleting it.
        if ( model.getSize() > 0 && selectedIndex >= 0) {
            // The group model's entries are the UTDtuGroup objects that update stored from
            // getDtuGrpByDtuGID, so the cast matches what the list holds.
            String groupID = ((UTDtuGroup)model.getElementAt(selectedIndex)).getDtuGroupID();
            
            // Prompt user as to whether or not to delete the group
            int n = JOptionPane.showConfirmDialog(this,
            i18nBundle.getString("CreateWizard.Check.Delete"),
            i18nBundle.getString("Warning.Title"),
            JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.WARNING_MESSAGE);
            
            // Only OK deletes. Cancel, and closing the dialog (CLOSED_OPTION), leave the group
            // alone.
            if (n == JOptionPane.OK_OPTION) {
                
                // Delete the group called groupID then sync it.
                uta.delDtuGrpByDtuGID (groupID, "MULTIHEAD");
                // The sync call for the MULTIHEAD type takes an empty array. The model is reloaded
                // only after both Admin calls return.
                uta.syncGroup ("MULTIHEAD", new String[] {});
                
                // Update the model.
                model.update();
                
                // Reset the selection of the list.
                if ( model.getSize() > 0) {
                    // update has already fired contentsChanged with index0 0, which selected the
                    // first entry through listContentsChanged. This line then moves the selection
                    // to the last entry, so with 3 groups left index 2 ends up selected and its
                    // details shown.
                    selmod.setSelectionInterval(
                    model.getSize() - 1, model.getSize() - 1);
                }
            }
        }
    }
    
    /*
     * Exit the Application
     */
    final void exitForm (WindowEvent evt) {
        // Called from the frame's windowClosing handler; ends the JVM with status 0 whatever the
        // event holds.
        System.exit (0);
    }

    /**
     * Handler for the Exit button, with the same effect as closing the window.
     */
    private void hastaLaVista (ActionEvent evt) {
        System.exit(0);
    }
    /******************************Auxillary Code**********************/
    
    /**
     * Instantiate all the GUI objects; put the container together.
     */ 
    private void initComponents () {
        // All widgets are created before any is configured, because configuration reads across
        // them: the add and exit buttons copy the delete button's margin, and the scroll panes
        // take their sizes from their lists.
        legalNoticeLabel = new javax.swing.JLabel();
        bannerLabel = new javax.swing.JLabel();
        listGroupsPanel = new javax.swing.JPanel();
        listGroupsControlPanel = new javax.swing.JPanel();
        listGroupsListLabel = new javax.swing.JLabel();
        listGroupsListScrollPane = new javax.swing.JScrollPane();
        listGroupsList = new javax.swing.JList();
        addGroupButton = new javax.swing.JButton();
        deleteGroupButton = new javax.swing.JButton();
        listDetailPanel = new javax.swing.JPanel();
        listDetailLabel = new javax.swing.JLabel();
        listDetailTopPanel = new javax.swing.JPanel();
        listDetailNameLabel = new javax.swing.JLabel();
        listDetailName = new javax.swing.JLabel();
        listDetailGeometryLabel = new javax.swing.JLabel();
        listDetailGeometry = new javax.swing.JLabel();
        listDetailBottomPanel = new javax.swing.JPanel();
        listDetailDtuListTitleLabel = new javax.swing.JLabel();
        listDetailDtuListScrollPane = new javax.swing.JScrollPane();
        listDetailDtuList = new javax.swing.JList();
        listButtonFillPanel = new javax.swing.JPanel();
        listExitButton = new javax.swing.JButton();
        
        setBackground(Color.white);
        setTitle(i18nBundle.getString("Title.Bar"));
        
        // Closing the window routes to exitForm and ends the whole process, not just this frame.
        addWindowListener (new WindowAdapter () {
            public void windowClosing (WindowEvent evt) {
                exitForm (evt);
            }
        });
        
        // Bottom region
        legalNoticeLabel.setOpaque(true);
        legalNoticeLabel.setBackground(Color.white);
        // The frame's content pane uses BorderLayout: the legal notice goes SOUTH, the banner
        // NORTH and the combined groups/detail panel CENTER.
        legalNoticeLabel.setText(i18nBundle.getString("GUI.LegalNotice"));
        legalNoticeLabel.setForeground(Color.black);
        legalNoticeLabel.setFont(new Font("Serif", Font.PLAIN, 12));
        // Add Legal Notice to the container.
        getContentPane().add(legalNoticeLabel, BorderLayout.SOUTH);
        
        // Top region
        bannerLabel.setIcon(new ImageIcon(i18nBundle.getString("Banner")));
        bannerLabel.setBackground(Color.white);
        bannerLabel.setBorder(new MatteBorder(1, 1, 1, 1, Color.white));
        bannerLabel.setHorizontalAlignment(SwingConstants.LEFT);
        getContentPane().add(bannerLabel, BorderLayout.NORTH);
        
        // Center Region
        listGroupsPanel.setLayout(new GridBagLayout());
        listGroupsPanel.setMaximumSize(new Dimension(32767, 2000000000));
        listGroupsPanel.setBackground(Color.white);
        
        listGroupsControlPanel.setLayout(new GridBagLayout());
        listGroupsControlPanel.setBackground(Color.white);
        
        listGroupsListLabel.setBackground(Color.white);
        listGroupsListLabel.setText(i18nBundle.getString("List.Title"));
        listGroupsListLabel.setForeground(Color.black);
        listGroupsListLabel.setHorizontalAlignment(SwingConstants.CENTER); 
        // The control panel grid puts the title in row 1, the list in row 2 and the two buttons in
        // row 4. Each of the first two spans the rest of its row.
        GridBagConstraints gridBagConstraints1 = 
                new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        listGroupsControlPanel.add(listGroupsListLabel, gridBagConstraints1);
        
        // The viewport size is read before the model and renderer are installed, so it reflects
        // the still-empty list rather than the group entries.
        listGroupsListScrollPane.setPreferredSize(
                listGroupsList.getPreferredScrollableViewportSize());
        listGroupsListScrollPane.setMaximumSize(
                new Dimension(2000000000, 2000000000));
        listGroupsListScrollPane.setBackground(Color.white);
        listGroupsListScrollPane.setMinimumSize(
                listGroupsList.getPreferredScrollableViewportSize());
        
        listGroupsList.setBorder(new EtchedBorder());
        // Single selection keeps deleteGroupAction's use of the minimum selected index
        // unambiguous.
        listGroupsList.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
        // The model starts with an empty array and holds no groups until initMoreComponents calls
        // update.
        listGroupsList.setModel(new MultiheadListModel(listGroupsList, uta,
        i18nBundle));
        listGroupsList.setCellRenderer(new MultiheadListCellRenderer());
        listGroupsListScrollPane.setViewportView(listGroupsList);
        GridBagConstraints gridBagConstraints2 = 
                new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 2;
        gridBagConstraints2.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.weightx = 0.1;
        // Extra height is shared by row weight. The rows weigh 0.1, 0.8 and 0.1, so 100 spare
        // pixels become 10 for the title, 80 for the list and 10 for the buttons.
        gridBagConstraints2.weighty = 0.8;
        listGroupsControlPanel.add(listGroupsListScrollPane, gridBagConstraints2);
        
        addGroupButton.setHorizontalTextPosition(SwingConstants.CENTER);
        // The delete button is still unconfigured at this point, so this copies its default
        // margin.
        addGroupButton.setMargin(deleteGroupButton.getMargin());
        addGroupButton.setBackground(Color.lightGray);
        addGroupButton.setBorder(new BevelBorder(BevelBorder.RAISED));
        addGroupButton.setText(i18nBundle.getString("List.Button.Add"));
        addGroupButton.addActionListener (new ActionListener () {
            public void actionPerformed (ActionEvent evt) {
                addGroupButtonAction (evt);
            }
        });
        GridBagConstraints gridBagConstraints3 = 
                new GridBagConstraints();
        // Add sits in column 1 and delete in column 3. Column 2 and row 3 hold no component, so
        // GridBagLayout gives them zero size.
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 4;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints3.weighty = 0.1;
        listGroupsControlPanel.add(addGroupButton, gridBagConstraints3);
        
        deleteGroupButton.setHorizontalTextPosition(SwingConstants.CENTER);
        deleteGroupButton.setBackground(Color.lightGray);
        deleteGroupButton.setBorder(new BevelBorder(BevelBorder.RAISED));
        deleteGroupButton.setText(i18nBundle.getString("List.Button.Delete"));
        deleteGroupButton.addActionListener (new ActionListener () {
            public void actionPerformed (ActionEvent evt) {
                deleteGroupAction (evt);
            }
        });
        GridBagConstraints gridBagConstraints4 = 
                new GridBagConstraints();
        gridBagConstraints4.gridx = 3;
        gridBagConstraints4.gridy = 4;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.anchor = GridBagConstraints.SOUTHEAST;
        gridBagConstraints4.weighty = 0.1;
        listGroupsControlPanel.add(deleteGroupButton, gridBagConstraints4);
        
        GridBagConstraints gridBagConstraints5 = 
                new GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 0;
        // Grid cell (0,0) places the groups control panel to the left of the detail panel, which
        // goes in cell (1,0), each with 10-pixel side insets.
        gridBagConstraints5.insets = new Insets(0, 10, 0, 10);
        gridBagConstraints5.anchor = GridBagConstraints.SOUTH;
        gridBagConstraints5.weightx = 0.1;
        gridBagConstraints5.weighty = 0.1;
        listGroupsPanel.add(listGroupsControlPanel, gridBagConstraints5);
        
        // Details
        listDetailPanel.setLayout(new GridBagLayout());
        listDetailPanel.setBackground(Color.white);
        
        listDetailLabel.setBackground(Color.white);
        listDetailLabel.setText(i18nBundle.getString("List.Detail"));
        listDetailLabel.setForeground(Color.black);
        listDetailLabel.setHorizontalAlignment(SwingConstants.CENTER);
        GridBagConstraints gridBagConstraints6 = 
                new GridBagConstraints();
        // The detail panel grid puts the title in row 1, the name/geometry block in rows 2 to 3,
        // the CID list in row 4, and the filler and exit button in row 5.
        gridBagConstraints6.gridx = 1;
        gridBagConstraints6.gridy = 1;
        gridBagConstraints6.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints6.weighty = 0.1;
        listDetailPanel.add(listDetailLabel, gridBagConstraints6);
        
        listDetailTopPanel.setLayout(new GridBagLayout());
        listDetailTopPanel.setBackground(Color.white);
        
        listDetailNameLabel.setBackground(Color.white);
        listDetailNameLabel.setText(i18nBundle.getString("List.Detail.GID"));
        listDetailNameLabel.setForeground(Color.black);
        GridBagConstraints gridBagConstraints7 = 
                new GridBagConstraints();
        // Captions sit right-aligned in column 1 and values left-aligned in column 2, separated by
        // the 4-pixel insets on the value labels.
        gridBagConstraints7.gridx = 1;
        gridBagConstraints7.gridy = 1;
        gridBagConstraints7.anchor = GridBagConstraints.EAST;
        gridBagConstraints7.weighty = 0.1;
        listDetailTopPanel.add(listDetailNameLabel, gridBagConstraints7);
        
        listDetailName.setForeground(Color.black);
        GridBagConstraints gridBagConstraints8 = 
                new GridBagConstraints();
        gridBagConstraints8.gridx = 2;
        gridBagConstraints8.gridy = 1;
        gridBagConstraints8.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints8.insets = new Insets(0, 4, 0, 4);
        gridBagConstraints8.anchor = GridBagConstraints.WEST;
        gridBagConstraints8.weighty = 0.1;
        listDetailTopPanel.add(listDetailName, gridBagConstraints8);
        
        listDetailGeometryLabel.setBackground(Color.white);
        listDetailGeometryLabel.setText(
                i18nBundle.getString("List.Detail.Geometry"));
        listDetailGeometryLabel.setForeground(Color.black);
        GridBagConstraints gridBagConstraints9 = 
                new GridBagConstraints();
        gridBagConstraints9.gridx = 1;
        gridBagConstraints9.gridy = 2;
        gridBagConstraints9.anchor = GridBagConstraints.EAST;
        gridBagConstraints9.weighty = 0.1;
        listDetailTopPanel.add(listDetailGeometryLabel, gridBagConstraints9);
        
        listDetailGeometry.setForeground(Color.black);
        GridBagConstraints gridBagConstraints10 = 
                new GridBagConstraints();
        gridBagConstraints10.gridx = 2;
        gridBagConstraints10.gridy = 2;
        gridBagConstraints10.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints10.insets = new Insets(0, 4, 0, 4);
        gridBagConstraints10.anchor = GridBagConstraints.WEST;
        gridBagConstraints10.weighty = 0.1;
        listDetailTopPanel.add(listDetailGeometry, gridBagConstraints10);
        
        GridBagConstraints gridBagConstraints11 = 
                new GridBagConstraints();
        gridBagConstraints11.gridx = 1;
        gridBagConstraints11.gridy = 2;
        gridBagConstraints11.gridwidth = GridBagConstraints.REMAINDER;
        // Spans two rows so the name/geometry block gets more height than the single-row title
        // above it.
        gridBagConstraints11.gridheight = 2;
        gridBagConstraints11.weighty = 0.1;
        listDetailPanel.add(listDetailTopPanel, gridBagConstraints11);
        
        listDetailBottomPanel.setLayout(new BorderLayout());
        listDetailBottomPanel.setBackground(Color.white);
        
        listDetailDtuListTitleLabel.setBackground(Color.white);
        listDetailDtuListTitleLabel.setText(
                i18nBundle.getString("List.Detail.Dtus.Title"));
        listDetailDtuListTitleLabel.setForeground(Color.black);
        listDetailDtuListTitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        listDetailBottomPanel.add(listDetailDtuListTitleLabel, BorderLayout.NORTH);
        
        listDetailDtuListScrollPane.setPreferredSize(
                listDetailDtuList.getPreferredScrollableViewportSize());
        listDetailDtuListScrollPane.setBackground(Color.white);
        listDetailDtuListScrollPane.setMinimumSize(
                listDetailDtuList.getPreferredScrollableViewportSize());
        
        listDetailDtuList.setBorder(new EtchedBorder());
        // In the shown code this second model is filled only through newList with a group's CIDs;
        // update is never called on it.
        listDetailDtuList.setModel(new MultiheadListModel(listDetailDtuList, uta,
        i18nBundle));
        listDetailDtuListScrollPane.setViewportView(listDetailDtuList);
        
        listDetailBottomPanel.add(listDetailDtuListScrollPane, BorderLayout.CENTER);
        
        GridBagConstraints gridBagConstraints12 = 
                new GridBagConstraints();
        gridBagConstraints12.gridx = 1;
        gridBagConstraints12.gridy = 4;
        gridBagConstraints12.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints12.gridheight = GridBagConstraints.RELATIVE;
        gridBagConstraints12.fill = GridBagConstraints.VERTICAL;
        // Weight 0.7 against 0.1 for each of the other weighted rows gives the CID list most of
        // the spare height, and the vertical fill lets it use that height.
        gridBagConstraints12.weighty = 0.7;
        listDetailPanel.add(listDetailBottomPanel, gridBagConstraints12);
        
        // A transparent filler that takes the horizontal weight. The exit button has none, so it
        // keeps its preferred width in the column to the filler's right.
        listButtonFillPanel.setOpaque(false);
        GridBagConstraints gridBagConstraints17 = 
                new GridBagConstraints();
        gridBagConstraints17.gridx = 1;
        gridBagConstraints17.gridy = 5;
        gridBagConstraints17.gridwidth = GridBagConstraints.RELATIVE;
        gridBagConstraints17.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints17.weightx = 0.1;
        listDetailPanel.add(listButtonFillPanel, gridBagConstraints17);
        
        listExitButton.setHorizontalTextPosition(SwingConstants.CENTER);
        listExitButton.setMargin(deleteGroupButton.getMargin());
        listExitButton.setBackground(Color.lightGray);
        listExitButton.setBorder(new BevelBorder(BevelBorder.RAISED));
        listExitButton.setText(i18nBundle.getString("Exit"));
        listExitButton.addActionListener (new ActionListener () {
            public void actionPerformed (ActionEvent evt) {
                // hastaLaVista ends the process with status 0.
                hastaLaVista(evt);
            }
        });
        GridBagConstraints gridBagConstraints18 = 
                new GridBagConstraints();
        gridBagConstraints18.gridx = 2;
        gridBagConstraints18.gridy = 5;
        gridBagConstraints18.weighty = 0.1;
        listDetailPanel.add(listExitButton, gridBagConstraints18);
        
        GridBagConstraints gridBagConstraints19 = 
                new GridBagConstraints();
        gridBagConstraints19.gridx = 1;
        gridBagConstraints19.gridy = 0;
        gridBagConstraints19.insets = new Insets(0, 10, 0, 10);
        gridBagConstraints19.anchor = GridBagConstraints.SOUTH;
        gridBagConstraints19.weighty = 0.1;
        // Placed in grid column 1 beside the control panel in column 0, so groups and details
        // appear side by side.
        listGroupsPanel.add(listDetailPanel, gridBagConstraints19);
        
        getContentPane().add(listGroupsPanel, BorderLayout.CENTER);
    }
    
    /**
     * Adds additional code to the automatically generated GUI
     * finalizing the architecture of the container.
     */    
    private void initMoreComponents() {
        /** Add listeners */
        listGroupsList.getSelectionModel().addListSelectionListener(
        new ListSelectionListener() {
            // Intermediate events during a mouse drag are skipped, so the details refresh once per
            // settled selection. The event's source is the list's selection model.
            public void valueChanged(ListSelectionEvent evt) {
                if (!evt.getValueIsAdjusting()) {
                    listGroupsSelectionChanged(
                    ((ListSelectionModel) evt.getSource()).getMinSelectionIndex());
                }
            }
        }
        );
        // Every change to the group model, including the contentsChanged that update and newList
        // fire with index0 0, re-runs the selection logic. After any reload the first group is
        // selected.
        listGroupsList.getModel().addListDataListener(
        new ListDataListener() {
            public void contentsChanged(ListDataEvent evt) {
                listContentsChanged(listGroupsList, evt.getIndex0());
            }
            public void intervalAdded(ListDataEvent evt) {
                listContentsChanged(listGroupsList, evt.getIndex0());
            }
            public void intervalRemoved(ListDataEvent evt) {
                listContentsChanged(listGroupsList, evt.getIndex0());
            }
        }
        );
        // Initialize the list for first time
        ((MultiheadListModel)listGroupsList.getModel()).update();
    }
    
    /**
     * setSelectedIndex may fire no selection event when that index is already selected, so the
     * details are refreshed directly as well. When the selection does change, they are refreshed
     * twice. An empty model clears the details instead.
     */
    public void listContentsChanged(JList list, int index) {
        if (list.getModel().getSize() > 0) {
            list.setSelectedIndex(index);
            listGroupsSelectionChanged(index);
        }
        else {
            listGroupsSelectionChanged(-1);
        }
    }
    
    /** Changes the values in the "Details" list. */
    private void listGroupsSelectionChanged(int index) {
        // Rebuilds the detail area from the group at index in listGroupsList, or clears it when
        // index is negative.
        MultiheadListModel dtulistmod =
        (MultiheadListModel)listDetailDtuList.getModel();
        // A negative index, as when the list empties, blanks both value labels and replaces the
        // CID list with an empty array.
        if ( index < 0) {
            listDetailName.setText(null);
            listDetailGeometry.setText(null);
            dtulistmod.newList(new String[0]);
        }
        else {
            UTDtuGroup utdg = (UTDtuGroup)
            listGroupsList.getModel().getElementAt(index);
            // The geometry shown is the text after the last "geometry=" in the group's private
            // data. For "x=1 geometry=2x1", lastIndexOf gives 4, adding 9 gives 13, and the label
            // shows "2x1".
            String pd = utdg.getPrivateData();
            String geomstr = "geometry=";
            listDetailName.setText(utdg.getDtuGroupID());
            listDetailGeometry.setText(pd.substring(
            pd.lastIndexOf(geomstr) + geomstr.length()));
            // The group's CID array becomes the detail list's contents as passed; newList stores
            // it without copying.
            dtulistmod.newList(utdg.getDtuCIDs());
        }
    }
    
    /** Main method. */
    public static void main (String[] args) {
        // The constructor exits the process before any window appears when no Admin object can be
        // obtained. Otherwise the built and packed frame is made visible here.
        new MultiheadConfig().show();
    }
}
