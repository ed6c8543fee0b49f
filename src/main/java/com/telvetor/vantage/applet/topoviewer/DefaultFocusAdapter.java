package com.telvetor.vantage.applet.topoviewer;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * When the tree gains the focus with nothing selected, the last selected path is selected again.
 */
public class DefaultFocusAdapter extends FocusAdapter
{
  TopologyTree theTree = null;

  public DefaultFocusAdapter(TopologyTree theTree)
  {
    this.theTree = theTree;
  }

  public void focusGained(FocusEvent e)
  {
    if ((theTree.getSelectionPath() == null) && (theTree.lastSelectedPath != null))
      theTree.clickTreeNode(theTree.lastSelectedPath);
  }
}
