/*
 * Drives the main view's folder menu through AppletHarness and checks three things: the tree, the
 * server's topology and the device models. It covers adding and removing devices from the device
 * list dialog, adding group and account folders, refusing a name the folder already holds, and
 * associating admins. Each test builds a new harness, which starts its own ManagementServerStub
 * from the same data file, so no test sees another's changes; close stops that server after each
 * test.
 */
package com.telvetor.vantage.applet.topoviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telvetor.vantage.communicator.ErrorMessage;

import java.util.Arrays;


import org.junit.After;
import org.junit.Test;

public class AddActionsTest
{
  AppletHarness h;

  @After
  public void close() throws Exception
  {
    h.close();
  }

  @Test
  public void addTwoDevicesFromTheDeviceList() throws Exception
  {
    h = new AppletHarness("alice", TopologyModel.MAINVIEW, true);
    // The answer "=4,6>Add" selects the table rows whose first column reads 4 or 6 and clicks Add;
    // both new devices are expected after the two children already in root/Lab.
    h.choose("root/Lab", "Add device", "=4,6>Add");
    assertEquals(Arrays.asList("Lab-Switch", "HQ-Gateway", "Bridge-Box", "Warehouse"), h.children("root/Lab"));
    assertEquals(Arrays.asList("Lab-Switch", "HQ-Gateway", "Bridge-Box", "Warehouse"), AppletHarness.serverChildren("root/Lab"));
  }

  @Test
  public void removeADeviceFromTheDeviceList() throws Exception
  {
    h = new AppletHarness("alice", TopologyModel.MAINVIEW, true);
    // Four dialogs are answered in turn: select row 3 and click Remove, confirm with Yes, then
    // close the list with "-"; tableRows holds the rows of that last dialog, so it shows the list
    // after the removal.
    h.choose("root/Lab", "Add device", "=3>Remove", "Yes", "-");
    assertEquals(Arrays.asList("1", "2", "4", "5", "6"), h.tableRows);
    assertNull(TelveTorModelMgr.getInstance().getTelveTorModel(3));
    // The test expects device 3 to be Lab-Switch, since its node under root/Lab is gone from the
    // server along with the model.
    assertEquals(Arrays.asList("HQ-Gateway"), AppletHarness.serverChildren("root/Lab"));
  }

  @Test
  public void removeWithoutDeleteMapPermissionKeepsEveryRow() throws Exception
  {
    h = new AppletHarness("bob", TopologyModel.MAINVIEW, false);
    // bob's refusal comes as an error dialog, answered with OK before the list is closed; rows 3
    // and 4 must both remain.
    h.choose("root/Lab", "Add device", "=3,4>Remove", "Yes", "OK", "-");
    assertTrue(h.dialogTexts.contains(ErrorMessage.getErrorMessage(ErrorMessage.NODELDEVPERMISSION)));
    assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6"), h.tableRows);
    assertNotNull(TelveTorModelMgr.getInstance().getTelveTorModel(3));
  }

  @Test
  public void addEachKindOfFolderAndRefuseANameTheFolderHolds() throws Exception
  {
    h = new AppletHarness("alice", TopologyModel.MAINVIEW, true);
    h.choose("root/Lab", "Group folder", "=Racks");
    h.choose("root/Lab", "Account folder", "=Customer");
    assertTrue(((TopoTreeNode)h.node("root/Lab/Racks").getUserObject()).isGroupFolder());
    assertTrue(((TopoTreeNode)h.node("root/Lab/Customer").getUserObject()).isAccountFolder());
    assertEquals(Arrays.asList("Lab-Switch", "HQ-Gateway", "Racks", "Customer"), AppletHarness.serverChildren("root/Lab"));
    // Adding Racks a second time is expected to show the NODEEXISTS message, which OK dismisses,
    // and to leave the children as they were.
    h.choose("root/Lab", "Group folder", "=Racks", "OK");
    assertTrue(h.dialogTexts.contains(ErrorMessage.getErrorMessage(ErrorMessage.NODEEXISTS)));
    assertEquals(Arrays.asList("Lab-Switch", "HQ-Gateway", "Racks", "Customer"), h.children("root/Lab"));
  }

  @Test
  public void cancelledOrEmptyFolderNameChangesNothing() throws Exception
  {
    h = new AppletHarness("alice", TopologyModel.MAINVIEW, true);
    h.choose("root/Lab", "Group folder", "Cancel");
    // A name of blanks is expected to be treated like Cancel, with no node added in the tree or on
    // the server.
    h.choose("root/Lab", "Account folder", "=  ");
    assertEquals(Arrays.asList("Lab-Switch", "HQ-Gateway"), h.children("root/Lab"));
    assertEquals(Arrays.asList("Lab-Switch", "HQ-Gateway"), AppletHarness.serverChildren("root/Lab"));
  }

  @Test
  public void associatedAdminIsShownMarkedWhenLoggedIn() throws Exception
  {
    h = new AppletHarness("alice", TopologyModel.MAINVIEW, true);
    h.choose("root/Lab", "Associate admin", "=alice");
    h.choose("root/Lab", "Associate admin", "=bob");
    assertEquals(Arrays.asList("Lab-Switch", "HQ-Gateway", "alice", "bob"), AppletHarness.serverChildren("root/Lab"));
    // The renderer is expected to append " [logged in]" for an admin whose login flag is set,
    // which the data gives alice and not bob.
    assertEquals("alice [logged in]", h.rendered("root/Lab/alice"));
    assertEquals("bob", h.rendered("root/Lab/bob"));
  }
}
