/*
 * Checks the main view's removal actions: Delete and Remove on a folder, UnMap and Remove on a
 * device, and Unassociate on an admin. It also covers the cases where the user answers No, lacks
 * the delete-map right, or finds that a child has already left the server. Each test compares the
 * applet's tree with the server's children through AppletHarness, and looks up device models
 * through TelveTorModelMgr, to tell a node taken out of the topology from a device taken out of
 * the system.
 */
package com.telvetor.vantage.applet.topoviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.telvetor.vantage.communicator.ErrorMessage;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class DeleteActionTest
{
  /**
   * Children of root/Acme as the data file loads them, which tests expect back whenever nothing
   * may change.
   */
  static final List<String> ACME = Arrays.asList("Branches", "HQ-Gateway", "alice");

  AppletHarness h;

  @After
  public void close() throws Exception
  {
    if (h != null)
      h.close();
  }

  @Test
  public void folderDeleteTakesTheFolderWithItsContents() throws Exception
  {
    h = new AppletHarness("alice", TopologyModel.MAINVIEW, true);
    // Delete on a folder is expected to drop the folder and its subtree but keep the devices'
    // models, so device 2 (Branch-Office) remains, and the selection moves to the root.
    h.choose("root/Acme", "Delete", "Yes");
    assertEquals(Arrays.asList("Lab"), h.children("root"));
    assertEquals(Arrays.asList("Lab"), AppletHarness.serverChildren("root"));
    assertNotNull(TelveTorModelMgr.getInstance().getTelveTorModel(2));
    assertSame(h.tree.getRootTreeNode(), h.tree.getSelectedTreeNode());
  }

  @Test
  public void folderRemoveTakesItsDevicesOutOfTheSystem() throws Exception
  {
    h = new AppletHarness("alice", TopologyModel.MAINVIEW, true);
    // Remove on a folder also takes each device under it out of the system; HQ-Gateway (device 1)
    // is mapped under Lab too, so that node goes, and models 1 and 2 are both gone.
    h.choose("root/Acme", "Remove", "Yes");
    assertEquals(Arrays.asList("Lab"), h.children("root"));
    assertEquals(Arrays.asList("Lab-Switch"), h.children("root/Lab"));
    assertEquals(Arrays.asList("Lab-Switch"), AppletHarness.serverChildren("root/Lab"));
    assertNull(TelveTorModelMgr.getInstance().getTelveTorModel(1));
    assertNull(TelveTorModelMgr.getInstance().getTelveTorModel(2));
  }

  @Test
  public void unmapKeepsTheDeviceInTheSystem() throws Exception
  {
    h = new AppletHarness("alice", TopologyModel.MAINVIEW, true);
    // UnMap asks no question, so no answers are passed; the node goes while model 1 stays.
    h.choose("root/Acme/HQ-Gateway", "UnMap");
    assertEquals(Arrays.asList("Branches", "alice"), h.children("root/Acme"));
    assertEquals(Arrays.asList("Branches", "alice"), AppletHarness.serverChildren("root/Acme"));
    assertNotNull(TelveTorModelMgr.getInstance().getTelveTorModel(1));
  }

  @Test
  public void unmapWithoutDeleteMapPermissionChangesNothing() throws Exception
  {
    h = new AppletHarness("bob", TopologyModel.MAINVIEW, false);
    // The single answer dismisses the permission error dialog.
    h.choose("root/Acme/HQ-Gateway", "UnMap", "OK");
    assertTrue(h.dialogTexts.contains(ErrorMessage.getErrorMessage(ErrorMessage.NODELDEVPERMISSION)));
    assertEquals(ACME, h.children("root/Acme"));
    assertEquals(ACME, AppletHarness.serverChildren("root/Acme"));
  }

  @Test
  public void deviceRemoveTakesEveryNodeOfTheDevice() throws Exception
  {
    h = new AppletHarness("alice", TopologyModel.MAINVIEW, true);
    // Removing HQ-Gateway under Lab is expected to take its other node, under root/Acme, as well.
    h.choose("root/Lab/HQ-Gateway", "Remove", "Yes");
    assertEquals(Arrays.asList("Lab-Switch"), h.children("root/Lab"));
    assertEquals(Arrays.asList("Branches", "alice"), h.children("root/Acme"));
    assertEquals(Arrays.asList("Branches", "alice"), AppletHarness.serverChildren("root/Acme"));
    assertNull(TelveTorModelMgr.getInstance().getTelveTorModel(1));
  }

  @Test
  public void unassociateTakesTheAdminFromItsFolder() throws Exception
  {
    h = new AppletHarness("alice", TopologyModel.MAINVIEW, true);
    // Unassociate needs no confirmation either.
    h.choose("root/Acme/alice", "Unassociate");
    assertEquals(Arrays.asList("Branches", "HQ-Gateway"), h.children("root/Acme"));
    assertEquals(Arrays.asList("Branches", "HQ-Gateway"), AppletHarness.serverChildren("root/Acme"));
  }

  @Test
  public void confirmAnsweredNoAndDeleteMapRefusalChangeNothing() throws Exception
  {
    h = new AppletHarness("alice", TopologyModel.MAINVIEW, true);
    // No on each confirmation must leave both server and tree as loaded.
    h.choose("root/Acme", "Delete", "No");
    h.choose("root/Lab/Lab-Switch", "Remove", "No");
    assertEquals(ACME, AppletHarness.serverChildren("root/Acme"));
    assertEquals(Arrays.asList("Lab-Switch", "HQ-Gateway"), h.children("root/Lab"));
    // The first harness and its server are closed before a second one starts from fresh data.
    h.close();
    h = new AppletHarness("bob", TopologyModel.MAINVIEW, false);
    h.choose("root/Acme", "Delete", "Yes", "OK");
    assertTrue(h.dialogTexts.contains(ErrorMessage.getErrorMessage(ErrorMessage.NODELDEVPERMISSION)));
    assertEquals(ACME, h.children("root/Acme"));
    assertEquals(ACME, AppletHarness.serverChildren("root/Acme"));
    // Even the nested Branches content is untouched, so the refusal comes before anything in the
    // subtree is deleted.
    assertEquals(Arrays.asList("Branch-Office"), AppletHarness.serverChildren("root/Acme/Branches"));
  }

  @Test
  public void childGoneFromTheServerPromptsToGoOnOrStop() throws Exception
  {
    h = new AppletHarness("alice", TopologyModel.MAINVIEW, true);
    // Removes HQ-Gateway's node under Acme on the server only, so the applet's tree still holds
    // it; the folder delete then meets NOSUCHNODE for that child and asks whether to go on.
    TopologyModelMgr.getInstance().deleteTopoNode(1, "root/Acme/1", TopologyModel.MAINVIEW, TopoTreeNode.device);
    h.choose("root/Acme", "Delete", "Yes", "Yes");
    assertTrue(h.dialogTexts.contains(ErrorMessage.getErrorMessage(ErrorMessage.NOSUCHNODE)));
    // With Yes, the stale HQ-Gateway is expected to stay in the tree while the server holds
    // nothing under root/Acme.
    assertEquals(Arrays.asList("HQ-Gateway"), h.children("root/Acme"));
    assertEquals(Arrays.asList(), AppletHarness.serverChildren("root/Acme"));
    h.close();
    h = new AppletHarness("alice", TopologyModel.MAINVIEW, true);
    TopologyModelMgr.getInstance().deleteTopoNode(1, "root/Acme/1", TopologyModel.MAINVIEW, TopoTreeNode.device);
    // With No, the test expects the server to keep alice and the tree to keep both HQ-Gateway and
    // alice.
    h.choose("root/Acme", "Delete", "Yes", "No");
    assertEquals(Arrays.asList("HQ-Gateway", "alice"), h.children("root/Acme"));
    assertEquals(Arrays.asList("alice"), AppletHarness.serverChildren("root/Acme"));
  }

  @Test
  public void errorMessageAnswersNullAndUnknownCodes()
  {
    // A null code reads as no answer from the server, and an unlisted code is shown with its
    // value.
    assertEquals("No answer from the management server", ErrorMessage.getErrorMessage(null));
    assertEquals("Unknown error, code 99", ErrorMessage.getErrorMessage("99"));
  }
}
