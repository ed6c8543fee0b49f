package com.telvetor.vantage.applet.topoviewer;

import com.telvetor.vantage.communicator.Admin;

import java.io.Serializable;

/**
 * One node of the topology as the server sends it. A folder's path is its parent's path,
 * DELIMITER and its name; a device's path ends in its numeric ID; an admin's in its user ID.
 */
public class TopoTreeNode implements Serializable
{
  public static final String DELIMITER = "/";

  public static final int groupFolder = 1;
  public static final int accountFolder = 2;
  public static final int device = 3;
  public static final int admin = 4;

  String name;
  String path;
  int nodeType;
  int alarmNum = 0;
  // set for admin nodes only
  Admin adminObject;

  public TopoTreeNode(String name, String path, int nodeType, Admin adminObject)
  {
    this.name = name;
    this.path = path;
    this.nodeType = nodeType;
    this.adminObject = adminObject;
  }

  public int getNodeType()
  {
    return nodeType;
  }

  public String getPath()
  {
    return path;
  }

  public boolean isAccountFolder()
  {
    return nodeType == accountFolder;
  }

  public boolean isGroupFolder()
  {
    return nodeType == groupFolder;
  }

  public boolean isDevice()
  {
    return nodeType == device;
  }

  public void setAlarmNum(int alarmNum)
  {
    this.alarmNum = alarmNum;
  }

  public void addAlarmNum()
  {
    alarmNum++;
  }

  /**
   * Two nodes are the same when path and kind match; name and alarm count may differ.
   */
  public boolean equals(Object obj)
  {
    if (!(obj instanceof TopoTreeNode))
      return false;
    TopoTreeNode other = (TopoTreeNode)obj;
    return path.equals(other.path) && nodeType == other.nodeType;
  }

  public int hashCode()
  {
    return path.hashCode() + nodeType;
  }

  public String toString()
  {
    return name;
  }
}
