/*
 * Sends the selected node's path to TopologyModelMgr.ackAlarm and shows an error dialog when the
 * answer is not ErrorMessage.SUCCESS. The tree is neither changed nor redrawn here.
 */
package com.telvetor.vantage.applet.topoviewer;

import com.telvetor.vantage.communicator.ErrorMessage;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Acknowledges the alarms of the devices at or under the selected node.
 */
public class AckAction extends AbstractAction
{
  TopologyTree theTree;
  ResourceBundle messagesBundle = ResourceBundle.getBundle("otvresources");

  public AckAction(String label, TopologyTree tree)
  {
    super(label);
    theTree = tree;
  }

  public void actionPerformed(ActionEvent ev)
  {
    TopoTreeNode tn = (TopoTreeNode)theTree.getSelectedTreeNode().getUserObject();
    String code = TopologyModelMgr.getInstance().ackAlarm(tn.getPath());
    // A null code means the request failed and gave no answer. It counts as a failure and is still
    // passed to getErrorMessage for the dialog text.
    if ((code == null) || !code.equals(ErrorMessage.SUCCESS))
      JOptionPane.showMessageDialog(TopoTreeApplet.getInstance(), ErrorMessage.getErrorMessage(code), messagesBundle.getString("tree.removeDevice.warningDialog.title"), JOptionPane.ERROR_MESSAGE);
  }
}
