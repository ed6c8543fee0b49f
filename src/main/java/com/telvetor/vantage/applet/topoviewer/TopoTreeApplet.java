package com.telvetor.vantage.applet.topoviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JApplet;
import javax.swing.JScrollPane;
import javax.swing.Timer;
import javax.swing.tree.TreePath;

/**
 * The topology tree applet. Its parameters: user, viewType (TopologyModel.MAINVIEW for the main
 * view, anything else for the account view), topoID, and hasDelMapPermission,
 * hasDeviceConfigPermission and hasMonitoringPermission as true or false.
 */
public class TopoTreeApplet extends JApplet
{
  // milliseconds between two refreshes of the account view
  static final int REFRESH_PERIOD = 30000;

  private static TopoTreeApplet instance = null;

  String currentUser;
  boolean hasDeviceConfigPermission;
  boolean hasMonitoringPermission;
  private boolean hasDelMapPermission;
  TopologyTree tree;
  Timer refreshTimer;

  public static TopoTreeApplet getInstance()
  {
    return instance;
  }

  public String getCurrentUser()
  {
    return currentUser;
  }

  public boolean getHasDelMapPermission()
  {
    return hasDelMapPermission;
  }

  public void init()
  {
    instance = this;
    currentUser = getParameter("user");
    hasDelMapPermission = "true".equals(getParameter("hasDelMapPermission"));
    hasDeviceConfigPermission = "true".equals(getParameter("hasDeviceConfigPermission"));
    hasMonitoringPermission = "true".equals(getParameter("hasMonitoringPermission"));
    String viewType = getParameter("viewType");
    System.out.println("TopoTreeApplet init: user " + currentUser + ", view " + viewType);
    UIResource.init(this);
    TopologyModel topologyModel = new TopologyModel(Long.parseLong(getParameter("topoID")), viewType);
    if (TopologyModel.MAINVIEW.equals(viewType))
    {
      TreeBuilderIF builder = new TreeBuilderInMainView(topologyModel);
      builder.buildListeners();
      builder.buildActions();
      builder.buildMenus();
      builder.buildTree();
      tree = builder.getTree();
    }
    else
    {
      tree = new TopologyTreeInAccountView(topologyModel);
      refreshTimer = new Timer(REFRESH_PERIOD, new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          refreshAccountView();
        }
      });
      refreshTimer.start();
    }
    tree.expandRow(0);
    getContentPane().add(new JScrollPane(tree));
  }

  /**
   * Syncs the account view with the server and expands again the paths the sync collected. The
   * root keeps its node across syncs, so its alarm count starts again from zero here.
   */
  void refreshAccountView()
  {
    TopologyTreeInAccountView accountTree = (TopologyTreeInAccountView)tree;
    accountTree.expandedPathes.clear();
    ((TopoTreeNode)accountTree.getRootTreeNode().getUserObject()).setAlarmNum(0);
    accountTree.syncTreeNodes(accountTree.getRootTreeNode(), new TreePath(accountTree.getRootTreeNode()));
    Iterator it = accountTree.expandedPathes.iterator();
    while (it.hasNext())
      accountTree.expandPath((TreePath)it.next());
  }

  public void destroy()
  {
    if (refreshTimer != null)
      refreshTimer.stop();
    UIResource.reset();
    AdminModelMgr.destoryCurInstance();
  }
}
