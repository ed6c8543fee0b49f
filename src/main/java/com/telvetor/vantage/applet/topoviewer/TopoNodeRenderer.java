package com.telvetor.vantage.applet.topoviewer;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows a node's name, its alarm count when above zero, the device icon for devices once
 * UIResource holds it, and marks admins that are logged in.
 */
public class TopoNodeRenderer extends DefaultTreeCellRenderer
{
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
  {
    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
    TopoTreeNode tn = (TopoTreeNode)((DefaultMutableTreeNode)value).getUserObject();
    String text = tn.name;
    if (tn.alarmNum > 0)
      text = text + " (" + tn.alarmNum + ")";
    if ((tn.getNodeType() == TopoTreeNode.admin) && AdminModelMgr.getInstance().isAdminLogin(tn.name))
      text = text + " [logged in]";
    setText(text);
    Icon icon = (Icon)UIResource.get(UIResource.VPN_TOPOVIEW_ICON_PROP);
    if (tn.isDevice() && (icon != null))
      setIcon(icon);
    return this;
  }
}
