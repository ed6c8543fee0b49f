package com.telvetor.vantage.applet.topoviewer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * A press selects the node under the pointer; a popup trigger there shows the node's menu.
 */
public class DefaultMouseAdapter extends MouseAdapter
{
  TopologyTree theTree = null;

  public DefaultMouseAdapter(TopologyTree theTree)
  {
    this.theTree = theTree;
  }

  public void mousePressed(MouseEvent e)
  {
    clicked(e);
  }

  // some platforms give the popup trigger on release
  public void mouseReleased(MouseEvent e)
  {
    clicked(e);
  }

  private void clicked(MouseEvent e)
  {
    TreePath path = theTree.getPathForLocation(e.getX(), e.getY());
    if (path == null)
      return;
    theTree.clickTreeNode(path);
    theTree.setLastSelectedPath(path);
    if (e.isPopupTrigger() && theTree.showPopup)
    {
      JPopupMenu menu = theTree.getRelatedPopupMenu((DefaultMutableTreeNode)path.getLastPathComponent());
      if (menu != null)
        menu.show(theTree, e.getX(), e.getY());
    }
  }
}
