/*
 * Swing action that deletes or removes the selected topology tree node through TopologyModelMgr
 * and mirrors each server success in the tree, between beginTransact and endTransact. Folder nodes
 * under "Remove" or "Delete" go through a confirmed depth-first walk (removeNode or deleteNode)
 * that returns REMOVE, NO_REMOVE or SKIP. Other nodes go through recur_delete. If the chosen path
 * reports that the node is gone, the tree reselects a fitting node. The action string from the
 * constructor decides which server call is made; the no-argument constructor leaves action,
 * theTree and topologyModel unset.
 */
package com.telvetor.vantage.applet.topoviewer;

import com.telvetor.vantage.communicator.ErrorMessage;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

public class DeleteAction extends AbstractAction
{

  public DeleteAction(TopologyTree tree, String action)
  {
    super(action);
    this.action = action;
    theTree = tree;
    topologyModel = tree.getTopologyModel();
  }

  public DeleteAction()
  {
    super("Delete");
  }

  public DeleteAction(String label, String action, TopologyTree tree)
  {
    super(label);
    this.action = action;
    theTree = tree;
    topologyModel = tree.getTopologyModel();
  }

  public void actionPerformed(ActionEvent ev)
  {
    theTree.beginTransact();
    DefaultMutableTreeNode node = theTree.getSelectedTreeNode();
    TopoTreeNode tn = (TopoTreeNode)node.getUserObject();
    boolean needTreeReToSelect = false;
    boolean processContainerNode = tn.isAccountFolder() || tn.isGroupFolder();
    if (processContainerNode)
    {
      // A folder under any other action, such as "UnMap", is left untouched and nothing is
      // reselected.
      if (action.equals("Remove"))
        needTreeReToSelect = removeFolder(node);
      else if (action.equals("Delete"))
        needTreeReToSelect = deleteFolder(node);
    }
    else
    {
      needTreeReToSelect = recur_delete(node);
    }
    if (needTreeReToSelect)
      theTree.selectedFitNodeAfterDeletion();
    theTree.endTransact();
  }
  private boolean deleteFolder(DefaultMutableTreeNode node)
  {
    int option = JOptionPane.showConfirmDialog(TopoTreeApplet.getInstance(), messagesBundle.getString("tree.deleteFolder.confirmMsg"), messagesBundle.getString("tree.removeDevice.warningDialog.title"), JOptionPane.YES_NO_OPTION);
    if (option != JOptionPane.YES_OPTION)
    {
      return false;
    }
    // Only REMOVE means the folder itself was deleted; NO_REMOVE or SKIP leave it in the tree, so
    // no reselection is asked for.
    int res = deleteNode(node);
    if (res == REMOVE)
    {
      return true;
    }
    return false;
  }

  /**
   * Children are handled before their folder. A child's SKIP ends the whole walk at once. A
   * child's NO_REMOVE marks this folder to be kept while its remaining siblings are still
   * processed. Example: child A fails and the user chooses to continue (NO_REMOVE), child B
   * succeeds (REMOVE); the folder then returns NO_REMOVE without any server call for itself.
   */
  private int deleteNode(DefaultMutableTreeNode node)
  {
    TopoTreeNode tn = (TopoTreeNode)node.getUserObject();
    int delParent = REMOVE;
    if ((tn.isAccountFolder() || tn.isGroupFolder()) && (node.getChildCount() > 0))
    {
      DefaultMutableTreeNode child_node = (DefaultMutableTreeNode)node.getFirstChild();
      DefaultMutableTreeNode next_node = null;
      while (child_node != null)
      {
        // The next sibling is fetched before recursing because a deleted child is detached, and
        // getChildAfter rejects a node that is no longer a child.
        next_node = (DefaultMutableTreeNode)node.getChildAfter(child_node);
        int res = deleteNode(child_node);
        if (res == SKIP)
        {
          delParent = SKIP;
          return delParent;
        }
        else if (res == NO_REMOVE)
        {
          delParent = NO_REMOVE;
        }
        child_node = next_node;
      }
    }
    if (delParent == NO_REMOVE)
    {
      return NO_REMOVE;
    }
    TopologyModelMgr mgr = TopologyModelMgr.getInstance();
    String parentPathStr = theTree.getTopoPath(node);

    // Deleting a device from the default view needs the delete-map permission; a refusal returns
    // SKIP, which stops every enclosing walk.
    if ((topologyModel.isDefaultView()) && (tn.isDevice()) && (!TopoTreeApplet.getInstance().getHasDelMapPermission()))
    {
      String code = ErrorMessage.NODELDEVPERMISSION;
      JOptionPane.showMessageDialog(TopoTreeApplet.getInstance(), ErrorMessage.getErrorMessage(code), messagesBundle.getString("tree.removeDevice.warningDialog.title"), JOptionPane.ERROR_MESSAGE);

      return SKIP;
    }
    if (tn.isDevice())
    {
      TelveTorModel model = theTree.getDeviceModel(tn.getPath());
      // The last path segment is replaced by the device model's ID: everything up to and including
      // the last DELIMITER, plus the ID. With no DELIMITER, lastIndexOf gives -1, so the path
      // becomes just the ID.
      parentPathStr = parentPathStr.substring(0, parentPathStr.lastIndexOf(TopoTreeNode.DELIMITER) + 1) + model.getID();
    }

    String delete_res_code = mgr.deleteTopoNode(topologyModel.ID, parentPathStr, topologyModel.displayID,tn.nodeType);

    // A null result code counts as failure.
    if ((delete_res_code != null) && (delete_res_code.equals(ErrorMessage.SUCCESS)))
    {
      theTree.deleteTreeNode(node);
      return REMOVE;
    }
    // On failure, No returns SKIP and aborts the walk; Yes returns NO_REMOVE, which keeps this
    // node and its ancestors but lets siblings continue.
    int option = JOptionPane.showConfirmDialog(TopoTreeApplet.getInstance(), ErrorMessage.getErrorMessage(delete_res_code) + "\n" + messagesBundle.getString("tree.deleteNodes.confirm.continue"), messagesBundle.getString("tree.removeDevice.warningDialog.title"), JOptionPane.YES_NO_OPTION);
    if (option != JOptionPane.YES_OPTION)
    {
      return SKIP;
    }
    return NO_REMOVE;
  }

  private boolean removeFolder(DefaultMutableTreeNode node)
  {
    int option = JOptionPane.showConfirmDialog(TopoTreeApplet.getInstance(), messagesBundle.getString("tree.removeFolder.confirmMsg"), messagesBundle.getString("tree.removeDevice.warningDialog.title"), JOptionPane.YES_NO_OPTION);
    if (option != JOptionPane.YES_OPTION)
    {
      return false;
    }
    int res = removeNode(node);
    if (res == REMOVE)
    {
      return true;
    }
    return false;
  }

  /**
   * Same walk and result codes as deleteNode. Devices go through removeTopoNode with their device
   * ID and removeTreeNode; folders and other nodes go through deleteTopoNode and deleteTreeNode.
   */
  private int removeNode(DefaultMutableTreeNode node)
  {
    TopoTreeNode tn = (TopoTreeNode)node.getUserObject();
    int delParent = REMOVE;
    if ((tn.isAccountFolder() || tn.isGroupFolder()) && (node.getChildCount() > 0))
    {
      DefaultMutableTreeNode child_node = (DefaultMutableTreeNode)node.getFirstChild();
      DefaultMutableTreeNode next_node = null;
      while (child_node != null)
      {
        next_node = (DefaultMutableTreeNode)node.getChildAfter(child_node);
        int res = removeNode(child_node);
        if (res == SKIP)
        {
          delParent = SKIP;
          return delParent;
        }
        else if (res == NO_REMOVE)
        {
          delParent = NO_REMOVE;
        }
        child_node = next_node;
      }
    }
    if (delParent == NO_REMOVE)
    {
      return NO_REMOVE;
    }
    TopologyModelMgr mgr = TopologyModelMgr.getInstance();
    long topoID = topologyModel.ID;
    String parentPathStr = theTree.getTopoPath(node);
    String resultCode;
    if (tn.isDevice())
    {
      TelveTorModel model = theTree.getDeviceModel(tn.getPath());
      parentPathStr = parentPathStr.substring(0, parentPathStr.lastIndexOf(TopoTreeNode.DELIMITER) + 1) + model.getID();
      long deviceid = model.getID();
      // The permission check comes after the path is rewritten, but before any server call.
      if ((topologyModel.isDefaultView()) && (!TopoTreeApplet.getInstance().getHasDelMapPermission()))
      {
        String code = ErrorMessage.NODELDEVPERMISSION;
        JOptionPane.showMessageDialog(TopoTreeApplet.getInstance(), ErrorMessage.getErrorMessage(code), messagesBundle.getString("tree.removeDevice.warningDialog.title"), JOptionPane.ERROR_MESSAGE);

        return SKIP;
      }
      else
      {
        resultCode = mgr.removeTopoNode(topoID, parentPathStr, topologyModel.displayID, deviceid);
      }
      if ((resultCode != null) && (resultCode.equals(ErrorMessage.SUCCESS)))
      {
        theTree.removeTreeNode(node);
        return REMOVE;
      }
      int option = JOptionPane.showConfirmDialog(TopoTreeApplet.getInstance(), ErrorMessage.getErrorMessage(resultCode) + "\n" + messagesBundle.getString("tree.removeNodes.confirm.continue"), messagesBundle.getString("tree.removeDevice.warningDialog.title"), JOptionPane.YES_NO_OPTION);
      if (option != JOptionPane.YES_OPTION)
      {
        return SKIP;
      }
      else
      {
        return NO_REMOVE;
      }
    }

      // Folders and other non-device nodes are deleted outright, even under "Remove".
      resultCode = mgr.deleteTopoNode(topoID, parentPathStr, topologyModel.displayID, tn.nodeType);
      if ((resultCode != null) && (resultCode.equals(ErrorMessage.SUCCESS)))
      {
        theTree.deleteTreeNode(node);
        return REMOVE;
      }
      int option = JOptionPane.showConfirmDialog(TopoTreeApplet.getInstance(), ErrorMessage.getErrorMessage(resultCode) + "\n" + messagesBundle.getString("tree.removeNodes.confirm.continue"), messagesBundle.getString("tree.removeDevice.warningDialog.title"), JOptionPane.YES_NO_OPTION);
      if (option != JOptionPane.YES_OPTION)
      {
        return SKIP;
      }
      return NO_REMOVE;

  }

  /**
   * Returns true when the node was handled, and false on a refusal, a failure, a declined
   * confirmation or the root. For folders, the loop keeps taking the current first child and stops
   * at the first false.
   */
  private boolean recur_delete(DefaultMutableTreeNode tmp)
  {
    TopoTreeNode tn = (TopoTreeNode)tmp.getUserObject();
    System.out.println("DeleteAction++recur_delete---"+tn.getNodeType());
    if (tn.isAccountFolder() || tn.isGroupFolder())
      while (tmp.getChildCount() > 0)
        if (!recur_delete((DefaultMutableTreeNode)tmp.getFirstChild()))
          return false;
    // The root is never deleted; false here also keeps actionPerformed from reselecting.
    if (tmp == theTree.getRootTreeNode())
      return false;
    String parentPathStr = theTree.getTopoPath(tmp);
    long deviceid = 0L;
    if (tn.isDevice())
    {
      TelveTorModel model = theTree.getDeviceModel(tn.getPath());
      parentPathStr = parentPathStr.substring(0, parentPathStr.lastIndexOf(TopoTreeNode.DELIMITER) + 1) + model.getID();
      deviceid = model.getID();
    }
    TopologyModelMgr mgr = TopologyModelMgr.getInstance();
    String resultCode = "";
    if ((action.equals("UnMap")) || (action.equals("Delete")) || (action.equals("UnAssociate")))
    {
      resultCode = ErrorMessage.SUCCESS;
      // A permission refusal replaces SUCCESS, so the server call is skipped and the error dialog
      // shows that code.
      if ((topologyModel.isDefaultView()) && (tn.isDevice()) && (!TopoTreeApplet.getInstance().getHasDelMapPermission()))
      {
        resultCode = ErrorMessage.NODELDEVPERMISSION;
      }
      if (resultCode.equals(ErrorMessage.SUCCESS))
      {
        resultCode = mgr.deleteTopoNode(topologyModel.ID, parentPathStr, topologyModel.displayID,tn.nodeType);
      }
      if ((resultCode == null) || (!resultCode.equals(ErrorMessage.SUCCESS)))
      {
        JOptionPane.showMessageDialog(TopoTreeApplet.getInstance(), ErrorMessage.getErrorMessage(resultCode), messagesBundle.getString("tree.removeDevice.warningDialog.title"), JOptionPane.ERROR_MESSAGE);

        return false;
      }
      theTree.deleteTreeNode(tmp);
    }
    else if (action.equals("Remove"))
    {
      // "Remove" asks for confirmation for this node; declining returns false without a server
      // call.
      int option = JOptionPane.showConfirmDialog(TopoTreeApplet.getInstance(), messagesBundle.getString("tree.removeDevice.confirmMsg"), messagesBundle.getString("tree.removeDevice.warningDialog.title"), JOptionPane.YES_NO_OPTION);
System.out.println("option ="+option);
      if (option == JOptionPane.YES_OPTION)
      {
        resultCode = mgr.removeTopoNode(topologyModel.ID, parentPathStr, topologyModel.displayID, deviceid);
        if ((resultCode == null) || (!resultCode.equals(ErrorMessage.SUCCESS)))
        {
          JOptionPane.showMessageDialog(TopoTreeApplet.getInstance(), ErrorMessage.getErrorMessage(resultCode), messagesBundle.getString("tree.removeDevice.warningDialog.title"), JOptionPane.ERROR_MESSAGE);

          return false;
        }
        theTree.removeTreeNode(tmp);
      }
      else
      {
        return false;
      }
    }
    return true;
  }
  String action;
  /**
   * Result codes of deleteNode and removeNode. REMOVE: the node is gone from server and tree.
   * NO_REMOVE: the node is kept but the walk goes on. SKIP: a permission refusal or a declined
   * prompt stops the walk.
   */
  public static int REMOVE = 0;
  public static int NO_REMOVE = 1;
  public static int SKIP = 2;
  /**
   * Supplies the dialog texts and titles used by the confirmations and errors.
   */
  ResourceBundle messagesBundle = ResourceBundle.getBundle("otvresources");
  TopologyTree theTree;
  TopologyModel topologyModel;
}
