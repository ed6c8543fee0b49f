/*
 * Removes the devices selected in a DeviceListDialog table, after a single confirmation, by
 * calling removeDevice with each row's first-column value. It then deletes the matching rows from
 * the dialog's list model. A permission refusal stops the loop at that row, shows an error and
 * deletes only the rows already processed.
 */
package com.telvetor.vantage.applet.topoviewer;

import com.telvetor.vantage.communicator.ErrorMessage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class RemoveSelectedDevicesListener implements ActionListener {
    private final AddDeviceAction.DeviceListDialog dialog;

    RemoveSelectedDevicesListener(AddDeviceAction.DeviceListDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        int[] selectedRows = dialog.table.getSelectedRows();
        TopologyModelMgr mgr = TopologyModelMgr.getInstance();
        String code = null;
        if (selectedRows.length > 0) {
            int option = JOptionPane.showConfirmDialog(TopoTreeApplet.getInstance(), dialog.addDeviceAction.messagesBundle.getString("tree.removeDevice.confirmMsg"), dialog.addDeviceAction.messagesBundle.getString("tree.removeDevice.warningDialog.title"), JOptionPane.YES_NO_OPTION);
System.out.println("option ="+option);
            if (option == JOptionPane.YES_OPTION) {
                for (int i = 0; i < selectedRows.length; i++) {
                    // Column 0 of the list model holds the device ID, passed on as a string.
                    String deviceID_str = dialog.listModel.getValueAt(selectedRows[i], 0).toString();
System.out.println("deviceID_str :"+deviceID_str);                   
 
     // Only a permission refusal stops the loop; any other failure code is ignored, and that row
     // is still deleted below.
     code = mgr.removeDevice(deviceID_str);

                    if (code != null && code.equals(ErrorMessage.NODELDEVPERMISSION)) {
                        JOptionPane.showMessageDialog(TopoTreeApplet.getInstance(), ErrorMessage.getErrorMessage(code),
                                dialog.addDeviceAction.messagesBundle.getString("tree.addDevice.waringDialog.title"),
                                JOptionPane.ERROR_MESSAGE);
                        // On a refusal at row i, rows 0 to i-1 are deleted from the highest index
                        // down. Example: selected rows {2, 5, 7} with the refusal at 7 delete row
                        // 5, then row 2, so row 2's index is still correct.
                        for (int j = i - 1; j >= 0; j--)
                            dialog.listModel.delete(selectedRows[j]);
                        break;
                    }
                }
                // After a permission refusal the rows still listed are those whose devices were not
                // removed.
                if (code != null && code.equals(ErrorMessage.NODELDEVPERMISSION))
                    return;
                // delete from the end so the remaining row indexes stay valid
                for (int i = selectedRows.length - 1; i >= 0; i--) {
                    if (selectedRows[i] != -1)
                        dialog.listModel.delete(selectedRows[i]);
                }
            }
        }
    }
} // end of class RemoveSelectedDevicesListener
