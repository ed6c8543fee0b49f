/*
 * Builds an http URL from the selected device's address, which is read fresh from the server, and
 * asks the applet context to show it in a new window named "_blank".
 */
package com.telvetor.vantage.applet.topoviewer;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;

/**
 * Opens the selected device's web configurator in a new browser window.
 */
public class EwcAction extends AbstractAction
{
  TopologyTree theTree;

  public EwcAction(String label, TopologyTree tree)
  {
    super(label);
    theTree = tree;
  }

  public void actionPerformed(ActionEvent ev)
  {
    TopoTreeNode tn = (TopoTreeNode)theTree.getSelectedTreeNode().getUserObject();
    TelveTorModel model = theTree.getDeviceModel(tn.getPath());
    try
    {
      URL url = new URL("http://" + model.getAddress());
      System.out.println("Open web configurator: " + url);
      TopoTreeApplet.getInstance().getAppletContext().showDocument(url, "_blank");
    }
    catch (Exception e)
    {
      // When the server has no such device, or the address does not form a valid URL, the
      // exception is printed and nothing opens.
      e.printStackTrace();
    }
  }
}
