/*
 * Builds and refreshes a Swing tree of the topology nodes visible to the current user. The
 * constructor adds a root node, fills it from TopologyModelMgr's account nodes through
 * createRootTree, and makes the root the default selection. Later, syncTreeNodes compares an
 * existing subtree with the model. Matching children get the model's object and are synced in
 * turn, vanished ones are removed after the scan, and new ones are appended. Devices whose status
 * is in alarm raise the alarm count of every node on their path.
 */
package com.telvetor.vantage.applet.topoviewer;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TopologyTreeInAccountView extends TopologyTree
{			
	public TopologyTreeInAccountView(TopologyModel topologyModel)
	{
		this(topologyModel,true);
	}
	
	public TopologyTreeInAccountView(TopologyModel topologyModel,boolean showPopup)
	{
		super();
		setOpaque(false);
		this.showPopup = showPopup;	
		this.topologyModel = topologyModel;
		viewtype = topologyModel.displayID;
		
		TopologyModelMgr.getInstance();
		// initialise the root node
		addRootNode("root",TopoTreeNode.groupFolder);		
		createRootTree();
		// default selection is the root node
		if(selectedTreeNode == null){
			selectedTreeNode = rootTreeNode;
		}
		if(selectedTreePath == null)
		{
			selectedTreePath = new TreePath(selectedTreeNode.getPath());
		}
		if(lastSelectedPath == null)
			lastSelectedPath = selectedTreePath;			
		
		TopoNodeRenderer renderer = new TopoNodeRenderer();
		this.setCellRenderer(renderer);
	}
	
	public void createRootTree()
	{
		TopologyModelMgr topoModelMgr = TopologyModelMgr.getInstance();
			
		DefaultMutableTreeNode parentNode = rootTreeNode;
		// Account nodes go in at positions 0, 1, 2… in the order the collection iterates. Folders
		// get their subtrees straight away. An exception ends the loop, so the tree can be left
		// partly built; the error is shown.
		Collection accountNodes = topoModelMgr.getAccountNodes(TopoTreeApplet.getInstance().getCurrentUser());
		Iterator it = accountNodes.iterator();	
		
		int i = 0;
		try
		{
			while(it.hasNext())
			{
				TopoTreeNode topoNode = (TopoTreeNode)it.next();
				// Counts start at zero at build time; only syncTreeNodes raises them again.
				topoNode.setAlarmNum(0);
				DefaultMutableTreeNode currentNode = createTreeNode(topoNode);
				
				treeModel.insertNodeInto(currentNode,parentNode,i);					
				System.out.println("===================="+topoNode.getPath());
				if(topoNode.isAccountFolder() || topoNode.isGroupFolder())
					createTree(topoNode.getPath(),currentNode,true);
				i++;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(TopoTreeApplet.getInstance(), "Can not load the account topology", "Interrupted Action", JOptionPane.ERROR_MESSAGE);
		}		
	}
	
	/**
	 * parentPath must be the tree path of parentNode. The root's children come from the user's
	 * account nodes; any other node's children come from getChildTopoNodes for its path.
	 */
	public void syncTreeNodes(DefaultMutableTreeNode parentNode,TreePath parentPath)
	{	
	
		String parentNodePath = ((TopoTreeNode)parentNode.getUserObject()).getPath();
		// Stays true only if parentPath was expanded and no expanded child was synced; if it is
		// still true at the end, parentPath is recorded in expandedPathes.
		boolean rootIsExpanded = false;
		if(this.isExpanded(parentPath))
			rootIsExpanded = true;			
			
				
		DefaultMutableTreeNode addedNode = null;
		TopologyModelMgr topoModelMgr = TopologyModelMgr.getInstance();

		Collection accountNodes = null;
		if(parentNode.equals(rootTreeNode)){
			accountNodes = topoModelMgr.getAccountNodes(TopoTreeApplet.getInstance().getCurrentUser());
		}else
			accountNodes = topoModelMgr.getChildTopoNodes(parentNodePath);

		Iterator it = accountNodes.iterator();		
		// current child nodes from the model, keyed by path and node type
		Map accountSubNodeMap = new Hashtable();
		while(it.hasNext())
		{
			TopoTreeNode userObject = (TopoTreeNode)it.next();
			// The key joins path and node type, so one path can hold several node types; two model
			// nodes with the same key keep only the later one.
			accountSubNodeMap.put(userObject.getPath()+userObject.getNodeType(),userObject);
		}
		
		// tree nodes that no longer exist in the model
		Vector obsoleteNodes = new Vector();
		
		Enumeration eNum = parentNode.children();
		while(eNum.hasMoreElements())
		{	
			DefaultMutableTreeNode subNode = (DefaultMutableTreeNode)eNum.nextElement();
			TreePath subPath = parentPath.pathByAddingChild(subNode);
			TopoTreeNode userObject = (TopoTreeNode)subNode.getUserObject();
			
			TopoTreeNode accountSubNodeObject = (TopoTreeNode)accountSubNodeMap.get(userObject.getPath()+userObject.getNodeType());
			
			// A key match is not enough: if the model object is not equal to the tree's object,
			// the tree node is dropped as obsolete and, because its map entry stays, a fresh node
			// is appended for it below.
			if(accountSubNodeObject != null && accountSubNodeObject.equals(userObject))
			{
				// The tree node now holds the model's instance, so later reads see current data.
				subNode.setUserObject(accountSubNodeObject);
				if(accountSubNodeObject.isDevice())
				{	
					// the device id is the last segment of the path
					String devicePath = accountSubNodeObject.getPath();
					// If the last DELIMITER is followed by 42, the id is 42. A non-numeric last
					// segment makes Long.parseLong throw NumberFormatException.
					devicePath = devicePath.substring(devicePath.lastIndexOf(TopoTreeNode.DELIMITER)+1);
					long device_id = Long.parseLong(devicePath);
					
					if(TelveTorModelMgr.getInstance().getTelveTorModel(device_id).getTelveTorStatus().isAlarm())
					{	
						// raise the alarm count on every node along the path
						TreeNode[] parentNodes = subNode.getPath();
						DefaultMutableTreeNode thisNode = null;
		
						// Index 0 is the root and the last index is the device itself, so a device
						// two levels below the root adds one to three nodes; each is reloaded to
						// repaint its count.
						for(int j = 0;j < parentNodes.length;j++)
						{
							thisNode = (DefaultMutableTreeNode) parentNodes[j];
							((TopoTreeNode) thisNode.getUserObject()).addAlarmNum();
		            		treeModel.reload(parentNodes[j]);
						}

						if(isExpanded(parentPath))
						{	
							expandPath(parentPath);
						}
																	
					}
					
				} else {
					// Non-device nodes restart at zero before their own children are synced, so
					// alarms found below them count afresh.
					accountSubNodeObject.setAlarmNum(0);
				}
				// sync the child nodes
				if(subNode.getChildCount() > 0) 
				{
					// Both branches recurse; an expanded child only differs in that it clears
					// rootIsExpanded.
					if(this.isExpanded(subPath))
					{
						rootIsExpanded = false;						
						syncTreeNodes(subNode,subPath);
					}
					else
						syncTreeNodes(subNode,subPath);
				}
				else
				{
					// A folder with no tree children yet gets its subtree built from the model.
					if (userObject.isAccountFolder() || userObject.isGroupFolder()) {
						createTree(userObject.getPath(),subNode,true);
					}	
				}
					
				// After the scan the map holds only model nodes that have no tree node.
				accountSubNodeMap.remove(accountSubNodeObject.getPath()+accountSubNodeObject.getNodeType());
			}
			else
				obsoleteNodes.add(subNode);
		}
		
				
		// Removal waits until the children enumeration is finished; syncSelectedPath runs on each
		// node before it leaves the tree.
		Iterator obsoleteIt = obsoleteNodes.iterator();
		DefaultMutableTreeNode node = null;
		while(obsoleteIt.hasNext())
		{
			node = (DefaultMutableTreeNode)obsoleteIt.next();
			this.syncSelectedPath(node);
			treeModel.removeNodeFromParent(node);
		}
		// add the model nodes that are not yet in the tree
		Collection accountNodeObjects = accountSubNodeMap.values();
		
		if(accountNodeObjects.size() > 0) {
			it = accountNodeObjects.iterator();
			TopoTreeNode insertTopoNode = null;
			while (it.hasNext())
			{
				insertTopoNode = (TopoTreeNode) it.next();
		
				DefaultMutableTreeNode insertNode = createTreeNode(insertTopoNode);
				// New nodes go to the end in the map's iteration order, not the model's order.
				treeModel.insertNodeInto(insertNode,parentNode,parentNode.getChildCount());

				if(insertTopoNode.isAccountFolder() || insertTopoNode.isGroupFolder()) {
					createTree(insertTopoNode.getPath(),insertNode,true);
				}
			}
		}
		if(rootIsExpanded)
			this.expandedPathes.add(parentPath);
	
		
	}

	/**
	 * No popup menu for any node in this view.
	 */
	public JPopupMenu getRelatedPopupMenu(DefaultMutableTreeNode theTreeNode)
	{
		return null;
	}
	
}
