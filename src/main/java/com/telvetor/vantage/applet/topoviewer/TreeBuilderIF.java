package com.telvetor.vantage.applet.topoviewer;

/**
 * Builds a view's tree in steps: buildListeners and buildActions before buildMenus, and
 * buildTree last.
 */
public interface TreeBuilderIF
{
  public void buildListeners();

  public void buildActions();

  public void buildMenus();

  public void buildTree();

  public String getTopoViewID();

  public TopologyTree getTree();
}
