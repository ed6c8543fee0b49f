package com.telvetor.vantage.applet.topoviewer;

import java.awt.Cursor;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The topology as a tree of TopoTreeNodes read from the server, under one root named after the
 * server's root folder. The tree keeps its own selected node and path; the adapters and actions
 * move them.
 */
public class TopologyTree extends JTree
{
  DefaultTreeModel treeModel;
  DefaultMutableTreeNode rootTreeNode;
  DefaultMutableTreeNode selectedTreeNode;
  TreePath selectedTreePath;
  TreePath lastSelectedPath;
  // expanded paths collected by syncTreeNodes, expanded again after it
  Vector expandedPathes = new Vector();
  boolean showPopup;
  TopologyModel topologyModel;
  String viewtype;

  JPopupMenu devicePopupMenu;
  JPopupMenu offLineDevicePopupMenu;
  JPopupMenu folderPopupMenu;
  JPopupMenu folderPopupMenuForRoot;
  JPopupMenu adminPopupMenu;

  public TopologyTree()
  {
    super();
  }

  public TopologyTree(TopologyModel topologyModel, boolean showPopup)
  {
    super();
    this.showPopup = showPopup;
    this.topologyModel = topologyModel;
    viewtype = topologyModel.displayID;
    addRootNode("root", TopoTreeNode.groupFolder);
    createRootTree();
    selectedTreeNode = rootTreeNode;
    selectedTreePath = new TreePath(rootTreeNode.getPath());
    lastSelectedPath = selectedTreePath;
    setCellRenderer(new TopoNodeRenderer());
  }

  public void addRootNode(String name, int nodeType)
  {
    rootTreeNode = createTreeNode(new TopoTreeNode(name, name, nodeType, null));
    treeModel = new DefaultTreeModel(rootTreeNode);
    setModel(treeModel);
  }

  public void createRootTree()
  {
    createTree(((TopoTreeNode)rootTreeNode.getUserObject()).getPath(), rootTreeNode, true);
  }

  /**
   * Appends the server's children of path under node, and their subtrees when recursive.
   */
  public void createTree(String path, DefaultMutableTreeNode node, boolean recursive)
  {
    Iterator it = TopologyModelMgr.getInstance().getChildTopoNodes(path).iterator();
    while (it.hasNext())
    {
      TopoTreeNode topoNode = (TopoTreeNode)it.next();
      DefaultMutableTreeNode childNode = createTreeNode(topoNode);
      treeModel.insertNodeInto(childNode, node, node.getChildCount());
      if (recursive && (topoNode.isAccountFolder() || topoNode.isGroupFolder()))
        createTree(topoNode.getPath(), childNode, true);
    }
  }

  /**
   * Admin nodes are handed to AdminModelMgr, which the renderer asks for their login state.
   */
  public DefaultMutableTreeNode createTreeNode(TopoTreeNode topoNode)
  {
    if (topoNode.getNodeType() == TopoTreeNode.admin)
      AdminModelMgr.getInstance().add(new AdminModel(topoNode.adminObject));
    return new DefaultMutableTreeNode(topoNode);
  }

  /**
   * The names from the root down to node, DELIMITER between.
   */
  public String getTopoPath(DefaultMutableTreeNode node)
  {
    TreeNode[] nodes = node.getPath();
    StringBuffer path = new StringBuffer();
    for (int i = 0; i < nodes.length; i++)
    {
      if (i > 0)
        path.append(TopoTreeNode.DELIMITER);
      path.append(((TopoTreeNode)((DefaultMutableTreeNode)nodes[i]).getUserObject()).name);
    }
    return path.toString();
  }

  private static String lastSegment(String path)
  {
    return path.substring(path.lastIndexOf(TopoTreeNode.DELIMITER) + 1);
  }

  /**
   * The device whose ID ends path, read from the server.
   */
  public TelveTorModel getDeviceModel(String path)
  {
    return TelveTorModelMgr.getInstance().getTelveTorModel(Long.parseLong(lastSegment(path)));
  }

  public TopologyModel getTopologyModel()
  {
    return topologyModel;
  }

  public DefaultMutableTreeNode getRootTreeNode()
  {
    return rootTreeNode;
  }

  public DefaultMutableTreeNode getSelectedTreeNode()
  {
    return selectedTreeNode;
  }

  public void setSelectedTreePath(TreePath path)
  {
    selectedTreePath = path;
    selectedTreeNode = (DefaultMutableTreeNode)path.getLastPathComponent();
  }

  public void setLastSelectedPath(TreePath path)
  {
    lastSelectedPath = path;
  }

  public void clickTreeNode(TreePath path)
  {
    setSelectedTreePath(path);
    setSelectionPath(path);
  }

  /**
   * Only this node goes.
   */
  public void deleteTreeNode(DefaultMutableTreeNode node)
  {
    syncSelectedPath(node);
    treeModel.removeNodeFromParent(node);
  }

  /**
   * Every node of node's device goes, wherever it is mapped.
   */
  public void removeTreeNode(DefaultMutableTreeNode node)
  {
    String deviceID = lastSegment(((TopoTreeNode)node.getUserObject()).getPath());
    Vector deviceNodes = new Vector();
    Enumeration e = rootTreeNode.depthFirstEnumeration();
    while (e.hasMoreElements())
    {
      DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)e.nextElement();
      TopoTreeNode tn = (TopoTreeNode)treeNode.getUserObject();
      if (tn.isDevice() && lastSegment(tn.getPath()).equals(deviceID))
        deviceNodes.add(treeNode);
    }
    for (int i = 0; i < deviceNodes.size(); i++)
      deleteTreeNode((DefaultMutableTreeNode)deviceNodes.get(i));
  }

  /**
   * Before node leaves the tree: a selection at or under it moves to its parent.
   */
  public void syncSelectedPath(DefaultMutableTreeNode node)
  {
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
    if ((parent != null) && node.isNodeDescendant(selectedTreeNode))
    {
      setSelectedTreePath(new TreePath(parent.getPath()));
      lastSelectedPath = selectedTreePath;
    }
  }

  public void selectedFitNodeAfterDeletion()
  {
    clickTreeNode(selectedTreePath);
    scrollPathToVisible(selectedTreePath);
  }

  public void beginTransact()
  {
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
  }

  public void endTransact()
  {
    setCursor(Cursor.getDefaultCursor());
  }

  public void setDevicePopupMenu(JPopupMenu menu)
  {
    devicePopupMenu = menu;
  }

  public void setOffLineDevicePopupMenu(JPopupMenu menu)
  {
    offLineDevicePopupMenu = menu;
  }

  public void setFolderPopupMenu(JPopupMenu menu)
  {
    folderPopupMenu = menu;
  }

  public void setFolderPopupMenuForRoot(JPopupMenu menu)
  {
    folderPopupMenuForRoot = menu;
  }

  public void setAdminPopupMenu(JPopupMenu menu)
  {
    adminPopupMenu = menu;
  }

  /**
   * Devices get the online or offline menu by their current status, admins the admin menu, the
   * root the root folder menu and other folders the folder menu.
   */
  public JPopupMenu getRelatedPopupMenu(DefaultMutableTreeNode theTreeNode)
  {
    TopoTreeNode tn = (TopoTreeNode)theTreeNode.getUserObject();
    if (tn.isDevice())
      return getDeviceModel(tn.getPath()).getTelveTorStatus().isOnline() ? devicePopupMenu : offLineDevicePopupMenu;
    if (tn.getNodeType() == TopoTreeNode.admin)
      return adminPopupMenu;
    if (theTreeNode == rootTreeNode)
      return folderPopupMenuForRoot;
    return folderPopupMenu;
  }
}
