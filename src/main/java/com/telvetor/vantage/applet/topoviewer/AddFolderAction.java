/*
 * Asks the user for a name, then asks the server to create a folder of the configured type under
 * the selected folder. Only when the server answers ErrorMessage.SUCCESS is the matching node
 * added to the tree and the parent expanded. The tree is therefore changed only after the server
 * has accepted the change.
 */
package com.telvetor.vantage.applet.topoviewer;

import com.telvetor.vantage.communicator.ErrorMessage;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Adds a group or an account folder, named by the user, under the selected folder.
 */
public class AddFolderAction extends AbstractAction
{
  /**
   * These equal TopoTreeNode's type codes, so folderType is passed unchanged to the server and to
   * the new node.
   */
  public static final int ACTION_ADDGROUPFOLDER = TopoTreeNode.groupFolder;
  public static final int ACTION_ADDACCOUNTFOLDER = TopoTreeNode.accountFolder;

  TopologyTree theTree;
  int folderType;
  ResourceBundle messagesBundle = ResourceBundle.getBundle("otvresources");

  public AddFolderAction(String label, int folderType, TopologyTree tree)
  {
    super(label);
    this.folderType = folderType;
    theTree = tree;
  }

  /**
   * A cancelled or empty name changes nothing.
   */
  public void actionPerformed(ActionEvent ev)
  {
    DefaultMutableTreeNode node = theTree.getSelectedTreeNode();
    // The action's label is shown as the dialog's initial text.
    String name = JOptionPane.showInputDialog(TopoTreeApplet.getInstance(), messagesBundle.getString("tree.addFolder.nameMsg"), getValue(NAME));
    if ((name == null) || (name.trim().length() == 0))
      return;
    // The trimmed name is used both for the server and for the path; for example, "  Lab " under
    // "root" gives the path "root/Lab".
    name = name.trim();
    String parentPath = ((TopoTreeNode)node.getUserObject()).getPath();
    TopologyModel topologyModel = theTree.getTopologyModel();
    String code = TopologyModelMgr.getInstance().addFolder(topologyModel.ID, parentPath, topologyModel.displayID, name, folderType);
    if ((code == null) || !code.equals(ErrorMessage.SUCCESS))
    {
      JOptionPane.showMessageDialog(TopoTreeApplet.getInstance(), ErrorMessage.getErrorMessage(code), messagesBundle.getString("tree.removeDevice.warningDialog.title"), JOptionPane.ERROR_MESSAGE);
      return;
    }
    // The new node's path is built here, following the rule that a folder's path is its parent's
    // path, DELIMITER and its name. The path is not read back from the server.
    TopoTreeNode folder = new TopoTreeNode(name, parentPath + TopoTreeNode.DELIMITER + name, folderType, null);
    theTree.treeModel.insertNodeInto(theTree.createTreeNode(folder), node, node.getChildCount());
    theTree.expandPath(new TreePath(node.getPath()));
  }
}
