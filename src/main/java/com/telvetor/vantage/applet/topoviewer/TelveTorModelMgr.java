package com.telvetor.vantage.applet.topoviewer;

/**
 * Reads devices from the server each time one is asked for, so the status is current.
 */
public class TelveTorModelMgr
{
  private static TelveTorModelMgr instance = null;

  public static TelveTorModelMgr getInstance()
  {
    if (instance == null)
      instance = new TelveTorModelMgr();
    return instance;
  }

  /**
   * Null when the server holds no device of that ID.
   */
  public TelveTorModel getTelveTorModel(long id)
  {
    return (TelveTorModel)TopologyModelMgr.getInstance().request("device", "id", Long.valueOf(id));
  }
}
