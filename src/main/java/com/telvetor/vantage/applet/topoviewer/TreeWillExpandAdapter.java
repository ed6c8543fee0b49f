package com.telvetor.vantage.applet.topoviewer;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;

/**
 * Both methods are empty and never throw ExpandVetoException, so no expansion or collapse is ever
 * vetoed.
 */
public class TreeWillExpandAdapter implements TreeWillExpandListener
{
	TopologyTree theTree = null;

	/**
		Creates a new TreeWillExpandAdapter
	 */
	public TreeWillExpandAdapter(TopologyTree theTree)
	{
		this.theTree = theTree;
	}

	/**
		Invoked whenever a node in the tree will be expanding.
	 */
	public void treeWillExpand(TreeExpansionEvent event) {}

	/**
		Invoked whenever a node in the tree will be collapsing.
	 */
	public void treeWillCollapse(TreeExpansionEvent event) {}
}
