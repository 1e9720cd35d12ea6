package admin.multihead.utmhconfig;

import auth.admin.Admin;
import auth.admin.UTDtuGroup;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.AbstractListModel;

/**
 * MultiheadListModel is the data container for the JLists in multihead
 * configuration.
 */
public class MultiheadListModel 
extends AbstractListModel {
    
    // List of objects to be tracked.
    Object[] grpList;
    Admin uta;
  
    //constructor is private - always use the following one!
    private MultiheadListModel() {}
  
    public MultiheadListModel(Component parent,
                            Admin uta,
                            ResourceBundle rb) {
         this.uta = uta;
         grpList = new Object[0];
    }

    public Object getElementAt(int index) {
        return(grpList[index]);
    }

    public String getName(Object g ) {
        return( ( (UTDtuGroup) g ).getDtuGroupID());
    }
    public int getSize() {
        return( grpList.length );
    }

    // Replaces the contents with a new list
    public void newList ( Object[] list) {
        grpList = list;
        fireContentsChanged( this, 0, grpList.length );
    }

    // Reload the multihead groups through the admin object
    public void update() {
         grpList = uta.getDtuGrpByDtuGID("", "MULTIHEAD");
         if (grpList == null) grpList = new Object[0];
         fireContentsChanged(this, 0, grpList.length );
    }
}
