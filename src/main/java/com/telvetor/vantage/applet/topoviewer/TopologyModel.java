package com.telvetor.vantage.applet.topoviewer;

/**
 * The topology the applet shows: its ID on the server and the view it is shown in.
 */
public class TopologyModel
{
  public static final String MAINVIEW = "MAINVIEW";

  public long ID;
  public String displayID;

  public TopologyModel(long ID, String displayID)
  {
    this.ID = ID;
    this.displayID = displayID;
  }

  /**
   * The main view is the default view.
   */
  public boolean isDefaultView()
  {
    return MAINVIEW.equals(displayID);
  }
}
