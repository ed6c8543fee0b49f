/*
 * Opens the group configuration page for the selected folder node in the browser frame
 * "contentFrame", provided the applet grants device configuration permission. A selection that is
 * not an account or group folder ends the transaction with no effect. The request URL is built
 * from the applet code base, the tree's view type, the folder's path as scope and its topology
 * path as objpath, both UTF-8 URL-encoded, plus a time value.
 */
package com.telvetor.vantage.applet.topoviewer;

import java.awt.event.ActionEvent;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

public class GroupConfigAction extends AbstractAction
{

  public GroupConfigAction(TopologyTree tree)
  {
    super("Group Config");
    theTree = tree;
  }

  public GroupConfigAction()
  {
    super("Group Config");
  }

  public GroupConfigAction(String label, TopologyTree tree)
  {
    super(label);
    theTree = tree;
  }

  public void actionPerformed(ActionEvent ev)
  {
    if (!TopoTreeApplet.getInstance().hasDeviceConfigPermission)
    {
      System.out.println(TopoTreeApplet.getInstance().currentUser + "has no right to configure VPN");
      JOptionPane.showMessageDialog(TopoTreeApplet.getInstance(), "No right to configure VPN", "Interrupted Action", JOptionPane.ERROR_MESSAGE);
      return;
    }
    theTree.beginTransact();
    DefaultMutableTreeNode node = theTree.getSelectedTreeNode();
    TopoTreeNode tn = (TopoTreeNode)node.getUserObject();
    boolean processContainerNode = tn.isAccountFolder() || tn.isGroupFolder();
    if (!processContainerNode)
    {
      theTree.endTransact();
      return;
    }
    else
    {
      String scop = tn.getPath();
      TopoTreeApplet applet = TopoTreeApplet.getInstance();
      String url = "";
      String path = theTree.getTopoPath(node);
      // Appended as uniKey, so each request URL differs from the one before.
      long time = System.currentTimeMillis();
      try
      {
        url = applet.getCodeBase() + "dynamicMenu.do?otv_forward=configuration.groupconfig&viewType=" + theTree.viewtype + "&nodeType=GROUPFOLDER&scope=" + URLEncoder.encode(scop, "UTF-8") + "&objpath=" + URLEncoder.encode(path, "UTF-8") + "&uniKey=" + time;
        System.out.println("Send request: " + url);
        applet.getAppletContext().showDocument(new URL(url), "contentFrame");
      }
      catch (Exception ex)
      {
        // A URL encoding or URL building failure is only printed; the transaction is still ended
        // below.
        ex.printStackTrace();
      }
      theTree.endTransact();
      return;
    }
  }

  TopologyTree theTree;
  ResourceBundle messagesBundle = ResourceBundle.getBundle("otvresources");
}
