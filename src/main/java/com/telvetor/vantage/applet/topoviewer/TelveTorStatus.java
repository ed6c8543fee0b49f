package com.telvetor.vantage.applet.topoviewer;

import java.io.Serializable;

/**
 * A device's state as the server last saw it.
 */
public class TelveTorStatus implements Serializable
{
  boolean online;
  boolean alarm;

  public TelveTorStatus(boolean online, boolean alarm)
  {
    this.online = online;
    this.alarm = alarm;
  }

  public boolean isOnline()
  {
    return online;
  }

  public boolean isAlarm()
  {
    return alarm;
  }
}
