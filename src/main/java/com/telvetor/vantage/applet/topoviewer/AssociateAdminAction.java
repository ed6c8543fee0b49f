/*
 * Lets the user pick one admin from AdminModelMgr's list and asks the server to associate it with
 * the selected folder. On success it adds an admin node under the folder, with the admin object
 * attached. The tree does not change when the list is empty, the choice is cancelled or the server
 * refuses.
 */
package com.telvetor.vantage.applet.topoviewer;

import com.telvetor.vantage.communicator.ErrorMessage;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Associates an admin, picked from AdminModelMgr's admins, with the selected folder.
 */
public class AssociateAdminAction extends AbstractAction
{
  TopologyTree theTree;
  ResourceBundle messagesBundle = ResourceBundle.getBundle("otvresources");

  public AssociateAdminAction(String label, TopologyTree tree)
  {
    super(label);
    theTree = tree;
  }

  public void actionPerformed(ActionEvent ev)
  {
    DefaultMutableTreeNode node = theTree.getSelectedTreeNode();
    Collection admins = AdminModelMgr.getInstance().getAll();
    // With no admins there is nothing to pick, so no dialog is shown at all.
    if (admins.isEmpty())
      return;
    // The choices are AdminModels, listed by their toString, which is the UID. A cancel gives
    // null.
    AdminModel model = (AdminModel)JOptionPane.showInputDialog(TopoTreeApplet.getInstance(), messagesBundle.getString("admin.associate.chooseMsg"), (String)getValue(NAME), JOptionPane.QUESTION_MESSAGE, null, admins.toArray(), null);
    if (model == null)
      return;
    String folderPath = ((TopoTreeNode)node.getUserObject()).getPath();
    TopologyModel topologyModel = theTree.getTopologyModel();
    String code = TopologyModelMgr.getInstance().associateAdmin(topologyModel.ID, folderPath, topologyModel.displayID, model.getUID());
    if ((code == null) || !code.equals(ErrorMessage.SUCCESS))
    {
      JOptionPane.showMessageDialog(TopoTreeApplet.getInstance(), ErrorMessage.getErrorMessage(code), messagesBundle.getString("tree.removeDevice.warningDialog.title"), JOptionPane.ERROR_MESSAGE);
      return;
    }
    // The admin node's path ends in the UID, and it carries the Admin object. createTreeNode
    // registers a new AdminModel for it, which the renderer uses for the login mark.
    TopoTreeNode adminNode = new TopoTreeNode(model.getUID(), folderPath + TopoTreeNode.DELIMITER + model.getUID(), TopoTreeNode.admin, model.admin);
    theTree.treeModel.insertNodeInto(theTree.createTreeNode(adminNode), node, node.getChildCount());
    theTree.expandPath(new TreePath(node.getPath()));
  }
}
