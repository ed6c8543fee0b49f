/*
 * Instances come deserialized from the server's answers, which TelveTorModelMgr and getDevices
 * cast to this type. The class's serialized form must therefore stay in step with what the server
 * writes.
 */
package com.telvetor.vantage.applet.topoviewer;

import java.io.Serializable;

/**
 * A managed device: its ID, name, address and status.
 */
public class TelveTorModel implements Serializable
{
  long ID;
  String name;
  String address;
  /**
   * This is a snapshot taken when the model was read. getRelatedPopupMenu reads a new model each
   * time to pick the online or offline menu.
   */
  TelveTorStatus status;

  public TelveTorModel(long ID, String name, String address, TelveTorStatus status)
  {
    this.ID = ID;
    this.name = name;
    this.address = address;
    this.status = status;
  }

  public long getID()
  {
    return ID;
  }

  public String getName()
  {
    return name;
  }

  public String getAddress()
  {
    return address;
  }

  public TelveTorStatus getTelveTorStatus()
  {
    return status;
  }
}
