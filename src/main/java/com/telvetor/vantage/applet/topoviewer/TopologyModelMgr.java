package com.telvetor.vantage.applet.topoviewer;

import java.io.ObjectInputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Vector;

/**
 * Asks the management server about the topology and for changes to it. Each request is a GET of
 * topology.do on the applet's code base, and the answer is one serialized object: a result code
 * (an ErrorMessage code), a number, a collection or a device model.
 */
public class TopologyModelMgr
{
  private static TopologyModelMgr instance = null;

  public static TopologyModelMgr getInstance()
  {
    if (instance == null)
      instance = new TopologyModelMgr();
    return instance;
  }

  /**
   * Sends op with the current user and the given name and value pairs. Any failure is printed
   * and gives null.
   */
  Object request(String op, Object... args)
  {
    try
    {
      TopoTreeApplet applet = TopoTreeApplet.getInstance();
      StringBuffer query = new StringBuffer("topology.do?op=").append(op).append("&user=").append(URLEncoder.encode(applet.getCurrentUser(), "UTF-8"));
      for (int i = 0; i < args.length; i += 2)
        query.append('&').append(args[i]).append('=').append(URLEncoder.encode(String.valueOf(args[i + 1]), "UTF-8"));
      ObjectInputStream in = new ObjectInputStream(new URL(applet.getCodeBase(), query.toString()).openStream());
      try
      {
        return in.readObject();
      }
      finally
      {
        in.close();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
  }

  private Collection requestCollection(String op, Object... args)
  {
    Collection coll = (Collection)request(op, args);
    return coll == null ? new Vector() : coll;
  }

  public Collection getAvailableAdmin(String user)
  {
    return requestCollection("admins", "forUser", user);
  }

  public Collection getAccountNodes(String user)
  {
    return requestCollection("accounts", "forUser", user);
  }

  public Collection getChildTopoNodes(String path)
  {
    return requestCollection("children", "path", path);
  }

  public String deleteTopoNode(long topoID, String path, String displayID, int nodeType)
  {
    return (String)request("delete", "topoID", topoID, "path", path, "displayID", displayID, "nodeType", nodeType);
  }

  public String removeTopoNode(long topoID, String path, String displayID, long deviceID)
  {
    return (String)request("removeNode", "topoID", topoID, "path", path, "displayID", displayID, "deviceID", deviceID);
  }

  public String removeDevice(String deviceID)
  {
    return (String)request("removeDevice", "deviceID", deviceID);
  }

  /**
   * 0 added; 1 already in the editor or unknown; 2 the editor is full; 3 no VPN support; 4 bridge
   * mode; 5 illegal firmware. -1 when the server gave no answer.
   */
  public int addToVpnEditor(String account, String device)
  {
    Integer result = (Integer)request("vpnEditor", "account", account, "deviceID", device);
    return result == null ? -1 : result.intValue();
  }

  /**
   * Every device the server holds, as TelveTorModels.
   */
  public Collection getDevices()
  {
    return requestCollection("devices");
  }

  public String mapDevice(long topoID, String folderPath, String displayID, String deviceID)
  {
    return (String)request("mapDevice", "topoID", topoID, "path", folderPath, "displayID", displayID, "deviceID", deviceID);
  }

  public String addFolder(long topoID, String parentPath, String displayID, String name, int nodeType)
  {
    return (String)request("addFolder", "topoID", topoID, "path", parentPath, "displayID", displayID, "name", name, "nodeType", nodeType);
  }

  public String associateAdmin(long topoID, String folderPath, String displayID, String uid)
  {
    return (String)request("associate", "topoID", topoID, "path", folderPath, "displayID", displayID, "uid", uid);
  }

  /**
   * Acknowledges the alarms of the devices at or under path.
   */
  public String ackAlarm(String path)
  {
    return (String)request("ack", "path", path);
  }
}
