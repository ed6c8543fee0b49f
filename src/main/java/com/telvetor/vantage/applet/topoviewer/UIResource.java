/*
 * Keeps a static map from string keys to UI resources, mostly icons, shared by all code in the
 * applet. init loads each image relative to the applet's code base and stores it under one of the
 * key constants; other code reads it back with get and casts it. Since the map is static, entries
 * outlive any one applet instance until reset clears them.
 */
package com.telvetor.vantage.applet.topoviewer;

import java.net.URL;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JApplet;

public class UIResource
{
	/**
	 * Hashtable rejects null keys and values, so put or get with null throws NullPointerException.
	 */
	static Map map = new Hashtable();
	
	// resource keys
	public static final String TOPO_BACKGROUND = "topo_background"; 
	/**
	 * Keys are plain strings; only their equality matters, and nothing is looked up from them.
	 */
	public static final String TOPOLOGY_ADD_ICON = "com.telvetor.ui.ZyWallUIResource.TOPOLOGY_ADD_ICON";
	public static final String TOPOLOGY_EDIT_ICON = "com.telvetor.ui.ZyWallUIResource.TOPOLOGY_EDIT_ICON";
	public static final String TOPOLOGY_DELETE_ICON = "com.telvetor.ui.ZyWallUIResource.TOPOLOGY_DELETE_ICON";
	public static final String IPSEC_ADD_ICON = "com.telvetor.ui.ZyWallUIResource.IPSEC_ADD_ICON";
	public static final String IPSEC_EDIT_ICON = "com.telvetor.ui.ZyWallUIResource.IPSEC_EDIT_ICON";
	public static final String VPN_TOPOVIEW_ICON_PROP = "com.telvetor.ui.ZyWallUIResource.VPN_TOPOVIEW_ICON_PROP";
	public static final String VPN_TOPOVIEW_ICON_OFF_PROP = "com.telvetor.ui.ZyWallUIResource.VPN_TOPOVIEW_ICON_OFF_PROP";
	public static final String IPSEC_DELETE_ICON = "com.telvetor.ui.ZyWallUIResource.IPSEC_DELETE_ICON";
	public static final String IPSEC_IDEVICE_SAVE_ICON = "com.telvetor.ui.ZyWallUIResource.IPSEC_IDEVICE_SAVE_ICON";
	public static final String IPSEC_FORCE_ICON = "com.telvetor.ui.ZyWallUIResource.IPSEC_FORCE_ICON";
	public static final String IPSEC_REFRESH_ICON = "com.telvetor.ui.ZyWallUIResource.IPSEC_REFRESH_ICON";
	public static final String MAP_DELETE_ICON = "com.telvetor.ui.ZyWallUIResource.MAP_DELETE_ICON";
	public static final String TOPO_IPSEC_MAP_ICON = "com.telvetor.ui.ZyWallUIResource.TOPO_IPSEC_MAP_ICON";
	public static final String TOPO_IPSEC_SAVE_ICON = "com.telvetor.ui.ZyWallUIResource.TOPO_IPSEC_SAVE_ICON";
	public static final String TOPO_IPSEC_REFRESH_ICON = "com.telvetor.ui.ZyWallUIResource.TOPO_IPSEC_REFRESH_ICON";
	
	public static void init(JApplet applet){
		try{
			// Every image path below is resolved against this base URL.
			URL base = applet.getCodeBase();
			System.out.println("#############codebase:"+base);
			
			// The ImageIcon constructor waits for the image to load; a missing file does not
			// throw, it leaves an icon whose load status reports an error.
			UIResource.put(UIResource.TOPO_BACKGROUND,new ImageIcon(applet.getImage(base,"images/denmark.gif")));	
			
			UIResource.put(UIResource.VPN_TOPOVIEW_ICON_PROP, new ImageIcon(applet.getImage(base,"images/zywall10_50-topo.gif")));			
			UIResource.put(UIResource.VPN_TOPOVIEW_ICON_OFF_PROP, new ImageIcon(applet.getImage(base,"images/zywall10_50-topo-off.gif")));
		
			UIResource.put(UIResource.IPSEC_ADD_ICON,new ImageIcon(applet.getImage(base,"images/acount-ipsec-add_ipsec.gif")));
			UIResource.put(UIResource.IPSEC_EDIT_ICON,new ImageIcon(applet.getImage(base,"images/acount-ipsec-edit_-ipsec.gif")));
			UIResource.put(UIResource.IPSEC_DELETE_ICON,new ImageIcon(applet.getImage(base,"images/acount-ipsec-delete_ipsec.gif")));
			UIResource.put(UIResource.TOPOLOGY_ADD_ICON,new ImageIcon(applet.getImage(base,"images/button-add_topology.gif")));
			UIResource.put(UIResource.TOPOLOGY_EDIT_ICON,new ImageIcon(applet.getImage(base,"images/button-edit_topology.gif")));
			UIResource.put(UIResource.TOPOLOGY_DELETE_ICON,new ImageIcon(applet.getImage(base,"images/button-delete_topology.gif")));
			// This key and IPSEC_ADD_ICON load the same file, but each gets its own ImageIcon.
			UIResource.put(UIResource.IPSEC_IDEVICE_SAVE_ICON,new ImageIcon(applet.getImage(base,"images/acount-ipsec-add_ipsec.gif")));
			// Reuses the delete-topology image as a separate icon object.
			UIResource.put(UIResource.MAP_DELETE_ICON,new ImageIcon(applet.getImage(base,"images/button-delete_topology.gif")));
			UIResource.put(UIResource.TOPO_IPSEC_MAP_ICON,new ImageIcon(applet.getImage(base,"images/topo-ipsec-map.jpg")));
			UIResource.put(UIResource.TOPO_IPSEC_SAVE_ICON,new ImageIcon(applet.getImage(base,"images/topo-ipsec-save.jpg")));
			UIResource.put(UIResource.TOPO_IPSEC_REFRESH_ICON,new ImageIcon(applet.getImage(base,"images/button-refresh_ipsec.jpg")));
            	UIResource.put(UIResource.IPSEC_FORCE_ICON,new ImageIcon(applet.getImage(base,"images/button-force_ipsec.jpg")));
            	// Same file as TOPO_IPSEC_REFRESH_ICON, loaded a second time.
            	UIResource.put(UIResource.IPSEC_REFRESH_ICON,new ImageIcon(applet.getImage(base,"images/button-refresh_ipsec.jpg")));
		}catch(Exception e){
			// An exception stops the remaining puts; entries stored before it stay in the map.
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for a key never stored or removed; callers must cast the result.
	 */
	public static Object get(String key){
		return map.get(key);
	}

	public static void put(String key,Object obj){
		map.put(key,obj);
	}
	
	public static void remove(String key){
		map.remove(key);
	}
	
	/**
	 * Empties the map for every user; get returns null for each key until init or put runs again.
	 */
	public static void reset(){
		map.clear();
	}
}
