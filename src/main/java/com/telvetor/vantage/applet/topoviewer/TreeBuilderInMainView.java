/*
 * Assembles the main-view topology tree. The constructor creates the TopologyTree; buildListeners
 * and buildActions create listeners and actions bound to it, buildMenus puts those actions into
 * popup menus, and buildTree installs the menus and listeners on the tree. buildActions must run
 * before buildMenus, and both buildListeners and buildMenus before buildTree, since each reads
 * fields the earlier ones set. Each build method returns at once when the tree is disabled. Labels
 * come from the otvresources bundle, and some menu items depend on the applet's permission flags.
 */
package com.telvetor.vantage.applet.topoviewer;

import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.util.ResourceBundle;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeWillExpandListener;

/**
   TreeBuilderInMainView
 */
public class TreeBuilderInMainView implements TreeBuilderIF
{
	String topoViewID = null;
	/**
	 * The bundle is looked up when the builder is created; if it cannot be found, getBundle throws
	 * MissingResourceException and construction fails.
	 */
	ResourceBundle messagesBundle = ResourceBundle.getBundle("otvresources");		

	DeleteAction deleteAction = null;
	/**
	 * Four DeleteAction instances differ only in label and the command string passed to each.
	 */
	DeleteAction unMapAction = null;
	DeleteAction removeAction = null;
	DeleteAction unassociateAction = null;
	AddDeviceAction addDeviceAction = null;
	AssociateAdminAction associateAdminAction = null;
	AddFolderAction addFolderAction = null;
	AddFolderAction addAccountFolderAction = null;
	EwcAction ewcAction=null;
	AckAction ackAction=null;
	GroupConfigAction groupConfigAction=null;
	VpnEditorAction vpnEditorAction=null;
	
	MouseAdapter theMouseAdapter = null;
	TreeWillExpandListener willExpandListener = null;
	TreeExpansionListener expandedListener = null;
	FocusListener theFocusListener = null;
	
	JPopupMenu devicePopupMenu;
	JPopupMenu offLineDevicePopupMenu;
	JPopupMenu folderPopupMenu;
	JPopupMenu folderPopupMenuForRoot;
	JPopupMenu adminPopupMenu;
	JMenu subMenu; // submenu for folder
	JMenu subAlarmMenu;
	TopologyTree theTree = null;

	public TreeBuilderInMainView(TopologyModel topologyModel)
	{
		// This builder always reports the main view ID.
		topoViewID = TopologyModel.MAINVIEW;
		theTree = new TopologyTree(topologyModel,true);
	}

	public void buildListeners()
	{
		// A disabled tree gets no listeners, and because every build method checks the same flag,
		// no actions or menus either.
		if(!theTree.isEnabled())
			return;
		theMouseAdapter = new DefaultMouseAdapter(theTree);
		willExpandListener = new TreeWillExpandAdapter(theTree);
		expandedListener = new TreeExpansionAdapter(theTree);
		theFocusListener = new DefaultFocusAdapter(theTree);
	}

	public void buildActions()
	{
		if(!theTree.isEnabled())
			return;
		// The second argument ("Delete", "UnMap", "Remove", "UnAssociate") is what tells the four
		// DeleteAction instances apart.
		deleteAction = new DeleteAction(messagesBundle.getString("tree.deleteNode.action.label"),"Delete",theTree);
		unMapAction = new DeleteAction(messagesBundle.getString("tree.unmapDevice.action.label"),"UnMap",theTree);
		removeAction = new DeleteAction(messagesBundle.getString("tree.removeDevice.action.label"),"Remove",theTree);
		unassociateAction = new DeleteAction(messagesBundle.getString("tree.unassociateAdmin.action.label"),"UnAssociate",theTree);

		addDeviceAction = new AddDeviceAction(messagesBundle.getString("tree.addDevice.action.label"),theTree);
		associateAdminAction = new AssociateAdminAction(messagesBundle.getString("admin.associate.action.label"),theTree);
		// Both folder actions share one class; the ACTION_ constant picks group folder or account
		// folder.
		addFolderAction = new AddFolderAction(messagesBundle.getString("tree.addGroupFolder.action.label"),AddFolderAction.ACTION_ADDGROUPFOLDER,theTree);
		addAccountFolderAction = new AddFolderAction(messagesBundle.getString("tree.addAccountFolder.action.label"),AddFolderAction.ACTION_ADDACCOUNTFOLDER,theTree);
		
		ewcAction = new EwcAction(messagesBundle.getString("tree.ewc.action.label"),theTree);
		ackAction = new AckAction(messagesBundle.getString("tree.locate.action.label"),theTree);
		groupConfigAction= new GroupConfigAction(messagesBundle.getString("tree.groupConfig.action.label"),theTree);
		vpnEditorAction = new VpnEditorAction(messagesBundle.getString("tree.vpnEditor.action.label"),theTree);
	}

	public void buildMenus()
	{
		if(!theTree.isEnabled())
			return;
		devicePopupMenu = new JPopupMenu();
		// The same Action objects are shared by several menus, so their enabled state shows alike
		// in all of them.
		devicePopupMenu.add(unMapAction);
		devicePopupMenu.add(removeAction);
		devicePopupMenu.add(ewcAction);
				
		// VPN editor only with monitoring permission
		if (TopoTreeApplet.getInstance ().hasMonitoringPermission)
		{
			devicePopupMenu.add(vpnEditorAction);
		}
		  
		
		// Offline devices get the same items as online ones except the ewc action.
		offLineDevicePopupMenu = new JPopupMenu();
		offLineDevicePopupMenu.add(unMapAction);
		offLineDevicePopupMenu.add(removeAction);
		
		if (TopoTreeApplet.getInstance ().hasMonitoringPermission)
		{
			offLineDevicePopupMenu.add(vpnEditorAction);
		}

		folderPopupMenu = new JPopupMenu();
		folderPopupMenu.add(addDeviceAction);
		folderPopupMenu.add(deleteAction);
		folderPopupMenu.add(removeAction);
		folderPopupMenu.add(associateAdminAction);

		// Submenu titles are fixed text, not bundle entries.
		subMenu = new JMenu("Add folder");
		subMenu.add(addFolderAction);
		subMenu.add(addAccountFolderAction);
		folderPopupMenu.add(subMenu);
		
		subAlarmMenu = new JMenu("Alarm");
		subAlarmMenu.add(ackAction);
		folderPopupMenu.add(subAlarmMenu);			
		// group configuration only with device config permission
		if (TopoTreeApplet.getInstance ().hasDeviceConfigPermission)
		{
			folderPopupMenu.add(groupConfigAction);
		}

		// The root menu leaves out delete and remove but otherwise mirrors the folder menu.
		folderPopupMenuForRoot = new JPopupMenu();
		folderPopupMenuForRoot.add(addDeviceAction);
		folderPopupMenuForRoot.add(associateAdminAction);

		// New JMenu instances are needed because a Swing component has only one parent; after
		// this, subMenu and subAlarmMenu refer to the root menu's copies.
		subMenu = new JMenu("Add folder");
		subMenu.add(addFolderAction);
		subMenu.add(addAccountFolderAction);
		folderPopupMenuForRoot.add(subMenu);
		
		subAlarmMenu = new JMenu("Alarm");
		subAlarmMenu.add(ackAction);
		folderPopupMenuForRoot.add(subAlarmMenu);			
		if (TopoTreeApplet.getInstance ().hasDeviceConfigPermission)
		{
			folderPopupMenuForRoot.add(groupConfigAction);
		}
		
		adminPopupMenu = new JPopupMenu();
		adminPopupMenu.add(unassociateAction);
	}

	public void buildTree()
	{
		if(!theTree.isEnabled())
			return;
		theTree.setDevicePopupMenu(devicePopupMenu);
		theTree.setOffLineDevicePopupMenu(offLineDevicePopupMenu);
		theTree.setFolderPopupMenu(folderPopupMenu);
		theTree.setFolderPopupMenuForRoot(folderPopupMenuForRoot);
		theTree.setAdminPopupMenu(adminPopupMenu);

		// Listener fields are still null if buildListeners was not called first.
		theTree.addMouseListener(theMouseAdapter);
		theTree.addTreeExpansionListener(expandedListener);
		theTree.addTreeWillExpandListener(willExpandListener);
		theTree.addFocusListener(theFocusListener);
	}


	public String getTopoViewID()
	{
		return topoViewID;
	}
	
	public TopologyTree getTree()
	{
		return theTree;
	}
}
