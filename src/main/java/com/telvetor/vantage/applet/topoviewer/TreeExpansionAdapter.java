package com.telvetor.vantage.applet.topoviewer;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Moves the selection to a node when it collapses and the current selection was inside it.
 */
public class TreeExpansionAdapter implements TreeExpansionListener
{
	TopologyTree theTree = null;

	/**
		Creates a new TreeExpansionAdapter
	 */
	public TreeExpansionAdapter(TopologyTree theTree)
	{
		this.theTree = theTree;
	}

	/**
		Invoked whenever an item in the tree has been expanded.
	 */
	public void treeExpanded(TreeExpansionEvent event) {
	}

	/**
		Invoked whenever an expanded item in the tree has been collapsed.
	 */
	public void treeCollapsed(TreeExpansionEvent event)
	{
		TreePath path = event.getPath();

		DefaultMutableTreeNode parentNode =
			(DefaultMutableTreeNode)path.getLastPathComponent();
		
		DefaultMutableTreeNode selectedNode = 
			theTree.getSelectedTreeNode();
		
		// isNodeDescendant is true for the node itself and false for a null selection.
		boolean isParentNode = parentNode.isNodeDescendant(selectedNode);
				
		// Acts only when the selection lies strictly inside the collapsed subtree.
		if(isParentNode && !parentNode.equals(selectedNode))
		{
			// the selection was hidden by the collapse, so select the collapsed node
			theTree.setSelectedTreePath(path);
			theTree.setLastSelectedPath(path);

			theTree.clickTreeNode(path);
		}
	}


}
