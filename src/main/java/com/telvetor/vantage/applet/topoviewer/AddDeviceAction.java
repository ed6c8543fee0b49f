/*
 * Opens a modal dialog that lists every device the server returns, with ID, name and address. The
 * Add button passes the dialog back to addSelectedDevices, which asks the server to map each
 * chosen row's device into the selected folder. Only after the server accepts a device does it
 * insert the matching tree node. The Remove button is handled by RemoveSelectedDevicesListener,
 * which receives the same dialog.
 */
package com.telvetor.vantage.applet.topoviewer;

import com.telvetor.vantage.communicator.ErrorMessage;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Opens the list of the server's devices for the selected folder. Add maps the selected devices
 * into the folder; Remove takes them out of the system (RemoveSelectedDevicesListener).
 */
public class AddDeviceAction extends AbstractAction
{
  TopologyTree theTree;
  ResourceBundle messagesBundle = ResourceBundle.getBundle("otvresources");

  public AddDeviceAction(String label, TopologyTree tree)
  {
    super(label);
    theTree = tree;
  }

  public void actionPerformed(ActionEvent ev)
  {
    // The dialog is modal, so this call returns only once the dialog is disposed or closed.
    new DeviceListDialog().setVisible(true);
  }

  /**
   * Maps each selected device into the selected folder and shows it there. The first refusal is
   * shown and ends the adding.
   */
  void addSelectedDevices(DeviceListDialog dialog)
  {
    // The folder is read once, before the loop, so every chosen device goes under the same node.
    DefaultMutableTreeNode node = theTree.getSelectedTreeNode();
    String folderPath = ((TopoTreeNode)node.getUserObject()).getPath();
    TopologyModel topologyModel = theTree.getTopologyModel();
    int[] selectedRows = dialog.table.getSelectedRows();
    for (int i = 0; i < selectedRows.length; i++)
    {
      // Column 0 holds the device ID as a Long, and toString gives the decimal form the server
      // expects. Row indices come straight from the table; they match the model's rows because no
      // sorter is set.
      Object deviceID = dialog.listModel.getValueAt(selectedRows[i], 0);
      String code = TopologyModelMgr.getInstance().mapDevice(topologyModel.ID, folderPath, topologyModel.displayID, deviceID.toString());
      if ((code == null) || !code.equals(ErrorMessage.SUCCESS))
      {
        JOptionPane.showMessageDialog(TopoTreeApplet.getInstance(), ErrorMessage.getErrorMessage(code), messagesBundle.getString("tree.addDevice.waringDialog.title"), JOptionPane.ERROR_MESSAGE);
        // Devices mapped before the refusal stay mapped and stay shown. The dialog is still
        // disposed below.
        break;
      }
      // The path is the folder path, DELIMITER and the numeric ID; for example, "root/East" and 42
      // give "root/East/42". getDeviceModel and removeTreeNode read the ID back from that last
      // segment.
      TopoTreeNode deviceNode = new TopoTreeNode((String)dialog.listModel.getValueAt(selectedRows[i], 1), folderPath + TopoTreeNode.DELIMITER + deviceID, TopoTreeNode.device, null);
      theTree.treeModel.insertNodeInto(theTree.createTreeNode(deviceNode), node, node.getChildCount());
    }
    // This runs even when no row was selected or the first device was refused.
    theTree.expandPath(new TreePath(node.getPath()));
    dialog.dispose();
  }

  /**
   * Each opening builds a new dialog and fetches the device list again. A failed request gives an
   * empty collection and so an empty table.
   */
  class DeviceListDialog extends JDialog
  {
    AddDeviceAction addDeviceAction = AddDeviceAction.this;
    DeviceListModel listModel = new DeviceListModel();
    JTable table = new JTable(listModel);

    DeviceListDialog()
    {
      super(JOptionPane.getFrameForComponent(theTree), messagesBundle.getString("tree.addDevice.dialog.title"), true);
      Iterator it = TopologyModelMgr.getInstance().getDevices().iterator();
      while (it.hasNext())
      {
        TelveTorModel model = (TelveTorModel)it.next();
        // The column order, ID, name and address, must match DeviceListModel's headers and the
        // column indices read in addSelectedDevices.
        listModel.addRow(new Object[] {Long.valueOf(model.getID()), model.getName(), model.getAddress()});
      }
      JButton addButton = new JButton(messagesBundle.getString("tree.addDevice.addButton.label"));
      addButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          addSelectedDevices(DeviceListDialog.this);
        }
      });
      JButton removeButton = new JButton(messagesBundle.getString("tree.addDevice.removeButton.label"));
      removeButton.addActionListener(new RemoveSelectedDevicesListener(this));
      JPanel buttons = new JPanel();
      buttons.add(addButton);
      buttons.add(removeButton);
      getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
      getContentPane().add(buttons, BorderLayout.SOUTH);
      pack();
      setLocationRelativeTo(theTree);
    }
  }

  class DeviceListModel extends DefaultTableModel
  {
    DeviceListModel()
    {
      super(new Object[] {"ID", messagesBundle.getString("tree.addDevice.nameColumn"), messagesBundle.getString("tree.addDevice.addressColumn")}, 0);
    }

    public boolean isCellEditable(int row, int column)
    {
      // No cell is editable, so the IDs and names read back from the rows are exactly what the
      // server sent.
      return false;
    }

    public void delete(int row)
    {
      removeRow(row);
    }
  }
}
