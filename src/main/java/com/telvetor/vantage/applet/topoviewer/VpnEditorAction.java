/*
 * Swing action that sends the device selected in the topology tree to the VPN editor for the
 * applet's current user. It reads the selected node, takes the last segment of its path as the
 * device ID, and passes both to the model manager singleton. A zero result opens the editor page
 * in a named browser window, while result codes 1 to 5 each show an error dialog. Folder nodes are
 * skipped, and the tree transaction opened at the start is closed at the end.
 */
package com.telvetor.vantage.applet.topoviewer;

import java.applet.Applet;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

public class VpnEditorAction extends AbstractAction {
  /**
   * Tree whose selection is read and whose transaction is bracketed; it is set only by the
   * constructors that take a tree.
   */
  TopologyTree theTree;
  ResourceBundle messagesBundle = ResourceBundle.getBundle("otvresources");

  public VpnEditorAction() {
    super("To VPN Editor");
  }
  
  public VpnEditorAction(TopologyTree aTree) {
    super("To VPN Editor");
    theTree = aTree;
  }
  
  public VpnEditorAction(String aName, TopologyTree aTree) {
    super(aName);
    theTree = aTree;
  }
  
  public void actionPerformed(ActionEvent ae) {
    // Paired with endTransact at the end of the method, which the folder branch and the
    // caught-exception branch both still reach.
    theTree.beginTransact();

    DefaultMutableTreeNode node = theTree.getSelectedTreeNode();
    // Assumes the selected node carries a TopoTreeNode as its user object; any other object makes
    // this cast throw.
    TopoTreeNode topoNode = (TopoTreeNode)node.getUserObject();
    
    if (topoNode.isAccountFolder() || topoNode.isGroupFolder()) {
      // folders cannot be added to the VPN editor
    } else {
      TopoTreeApplet topoViewer = TopoTreeApplet.getInstance();
      String acctName = topoViewer.getCurrentUser();
      
      int result = -1;
      try {
          // the last segment of the topology path identifies the device
          String devPath = topoNode.getPath();          
          // Keeps the text after the last delimiter, so a path A, delimiter, B yields B; with no
          // delimiter, lastIndexOf gives -1 and the whole path is kept.
          String deviceID = devPath.substring(devPath.lastIndexOf(TopoTreeNode.DELIMITER) + 1);
          result = TopologyModelMgr.getInstance().addToVpnEditor(acctName, deviceID);
          if (result != 0) {
              System.out.println("Can not add device to topoIcon, result = " + result);
          } else {
              System.out.println("Add to VPN Editor, success");
          }
          // Only codes 1 to 5 get a dialog; any other nonzero code is just logged above.
          if (result == 1) {
              System.out.println("Can not add device to topoIcon, some reason");
              JOptionPane.showMessageDialog(TopoTreeApplet.getInstance(), "Can not Add to VPN Editor", "Interrupted Action", JOptionPane.ERROR_MESSAGE);
          } else if (result == 2) {
              System.out.println("Can not add device to topoIcon, vpn editor is full");
              JOptionPane.showMessageDialog(TopoTreeApplet.getInstance(), "VPN Editor is Full", "Interrupted Action", JOptionPane.ERROR_MESSAGE);
          } else if (result == 3) {
              System.out.println("Can not add device to topoIcon, the device does not support vpn");
              JOptionPane.showMessageDialog(TopoTreeApplet.getInstance(), "This Device does not Support VPN", "Interrupted Action", JOptionPane.ERROR_MESSAGE);
          } else if (result == 4) {
              System.out.println("Can not add device to topoIcon, zw5 in bridge mode");
              JOptionPane.showMessageDialog(TopoTreeApplet.getInstance(), "This Device is in Bridge Mode", "Interrupted Action", JOptionPane.ERROR_MESSAGE);
          } else if (result == 5) {
              System.out.println("Can not add device to topoIcon, illegal fw version");
              JOptionPane.showMessageDialog(TopoTreeApplet.getInstance(), "This Device's Firmware is illegal", "Interrupted Action", JOptionPane.ERROR_MESSAGE);
          }
                    
          // add device to vpn editor done
          if (result == 0) {
                System.out.println("VpnEditorAction - get current instance of AccountVPNView");
                // Walks the applets on the page and only logs their names.
                Enumeration appletList = topoViewer.getAppletContext().getApplets();
                while (appletList.hasMoreElements()) {
                    Applet applet = (Applet) appletList.nextElement();
                    System.out.println("Applet Name: " + applet.getName());
                }
                
                // call VPN Editor via jsp
                System.out.println("Show VPN Editor in a new window");
                // Built by string concatenation, so the page path is resolved directly after the
                // code base text; a malformed result throws into the catch below.
                URL vpnEditorURL = new URL(topoViewer.getCodeBase() + "pages/monitor/VPNmonitor/vpnMonitor.jsp");
                // A named target lets repeated calls load into the same browser window.
                topoViewer.getAppletContext().showDocument(vpnEditorURL, "vpnEditor");
          }
      } catch (Exception e) {
          // Catches failures from the add call and from building the URL alike, showing one
          // generic dialog before the transaction is closed.
          System.out.println("VpnEditorAction - Exception when add device to vpn editor : " + e.getMessage());
          JOptionPane.showMessageDialog(TopoTreeApplet.getInstance(), "Can not open VPN Editor", "Interrupted Action", JOptionPane.ERROR_MESSAGE);
      }
    }
    
    theTree.endTransact();
  }
  
}
