/*
 * Checks the actions that open pages through the applet context, and the account view's refresh.
 * Page requests are read from the harness's shownDocuments as a URL followed by a target. Refresh
 * is called directly on the event thread, and rendered labels carry an alarm count in brackets. In
 * one test a main view and an account view share one server, so a change made through the first is
 * seen by the second's refresh.
 */
package com.telvetor.vantage.applet.topoviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Test;

public class PagesAndRefreshTest
{
  AppletHarness h;
  AppletHarness mainView;

  @After
  public void close() throws Exception
  {
    // mainView is set only in the test that shares h's server.
    if (mainView != null)
      mainView.close();
    h.close();
  }

  @Test
  public void groupConfigOpensTheFoldersPageInContentFrame() throws Exception
  {
    h = new AppletHarness("alice", TopologyModel.MAINVIEW, true);
    h.choose("root/Acme", "Group config");
    String page = h.shownDocuments.get(0);
    // Path values arrive URL-encoded, so root/Acme shows as root%2FAcme; the uniKey value is not
    // checked.
    assertTrue(page, page.startsWith(h.getCodeBase() + "dynamicMenu.do?otv_forward=configuration.groupconfig&viewType=MAINVIEW&nodeType=GROUPFOLDER&scope=root%2FAcme&objpath=root%2FAcme&uniKey="));
    assertTrue(page, page.endsWith(" contentFrame"));
  }

  @Test
  public void groupConfigWithoutDeviceConfigPermissionShowsNothing() throws Exception
  {
    h = new AppletHarness("alice", TopologyModel.MAINVIEW, true);
    // The flag is changed after init, and the menu action is expected to read it then, giving a
    // refusal and no page.
    h.applet.hasDeviceConfigPermission = false;
    h.choose("root/Acme", "Group config", "OK");
    assertTrue(h.dialogTexts.contains("No right to configure VPN"));
    assertEquals(Arrays.asList(), h.shownDocuments);
  }

  @Test
  public void deviceAddedToTheVpnEditorOpensItsPage() throws Exception
  {
    h = new AppletHarness("alice", TopologyModel.MAINVIEW, true);
    h.choose("root/Acme/HQ-Gateway", "To VPN Editor");
    assertEquals(Arrays.asList(h.getCodeBase() + "pages/monitor/VPNmonitor/vpnMonitor.jsp vpnEditor"), h.shownDocuments);
  }

  @Test
  public void eachVpnEditorRefusalReachesItsMessage() throws Exception
  {
    h = new AppletHarness("alice", TopologyModel.MAINVIEW, true);
    // Maps devices 4, 5 and 6 into root/Lab first so that each refusal has a device. HQ-Gateway
    // and Branch-Office are accepted and open pages; the second HQ-Gateway is already in the
    // editor; with two devices in it, Warehouse finds it full; the last three are refused for
    // their own data. Only refusals show a dialog, each answered with OK.
    h.choose("root/Lab", "Add device", "=4,5,6>Add");
    h.choose("root/Acme/HQ-Gateway", "To VPN Editor");
    h.choose("root/Acme/HQ-Gateway", "To VPN Editor", "OK");
    h.choose("root/Acme/Branches/Branch-Office", "To VPN Editor");
    h.choose("root/Lab/Warehouse", "To VPN Editor", "OK");
    h.choose("root/Lab/Lab-Switch", "To VPN Editor", "OK");
    h.choose("root/Lab/Bridge-Box", "To VPN Editor", "OK");
    h.choose("root/Lab/Old-Firmware", "To VPN Editor", "OK");
    assertEquals(Arrays.asList("Can not Add to VPN Editor", "VPN Editor is Full", "This Device does not Support VPN", "This Device is in Bridge Mode", "This Device's Firmware is illegal"), h.dialogTexts);
    assertEquals(2, h.shownDocuments.size());
  }

  @Test
  public void webConfiguratorOpensTheDevicesAddress() throws Exception
  {
    h = new AppletHarness("alice", TopologyModel.MAINVIEW, true);
    h.choose("root/Acme/HQ-Gateway", "Web configurator");
    // The device's address is expected to open in a new window, with target _blank.
    assertEquals(Arrays.asList("http://127.0.0.2 _blank"), h.shownDocuments);
  }

  @Test
  public void acknowledgedAlarmsAreGoneAfterARefresh() throws Exception
  {
    h = new AppletHarness("alice", "ACCOUNTVIEW", true);
    // Before acknowledgement, Acme's label counts one alarm.
    AppletHarness.onEdt(() -> h.applet.refreshAccountView());
    assertEquals("Acme (1)", h.rendered("root/Acme"));
    mainView = new AppletHarness(h.server, "alice", TopologyModel.MAINVIEW, true);
    // Acknowledge in the main view clears the alarm on the server for devices at or under
    // root/Acme; the account view sees this only after its next refresh.
    mainView.choose("root/Acme", "Acknowledge");
    AppletHarness.onEdt(() -> h.applet.refreshAccountView());
    assertEquals("root", h.rendered("root"));
    assertEquals("Acme", h.rendered("root/Acme"));
    assertEquals("HQ-Gateway", h.rendered("root/Acme/HQ-Gateway"));
  }

  @Test
  public void refreshAddsDropsAndCountsAlarmsAlongThePath() throws Exception
  {
    h = new AppletHarness("alice", "ACCOUNTVIEW", true);
    // The timer runs in the account view, but the test calls refresh itself rather than wait for
    // it.
    assertTrue(h.applet.refreshTimer.isRunning());
    // Maps device 6 (Warehouse) under Acme and takes Branch-Office out of Branches on the server,
    // both without the applet's knowledge.
    TopologyModelMgr.getInstance().mapDevice(1, "root/Acme", "ACCOUNTVIEW", "6");
    TopologyModelMgr.getInstance().deleteTopoNode(1, "root/Acme/Branches/2", "ACCOUNTVIEW", TopoTreeNode.device);
    AppletHarness.onEdt(() -> h.applet.refreshAccountView());
    AppletHarness.onEdt(() -> h.applet.refreshAccountView());
    assertEquals(Arrays.asList("Branches", "HQ-Gateway", "alice", "Warehouse"), h.children("root/Acme"));
    assertEquals(Arrays.asList(), h.children("root/Acme/Branches"));
    // Counts are expected on every folder along the path to the alarmed HQ-Gateway, and none on
    // Warehouse.
    assertEquals("root (1)", h.rendered("root"));
    assertEquals("Acme (1)", h.rendered("root/Acme"));
    assertEquals("HQ-Gateway (1)", h.rendered("root/Acme/HQ-Gateway"));
    assertEquals("Warehouse", h.rendered("root/Acme/Warehouse"));
  }

  @Test
  public void expandedFolderStaysExpandedAcrossARefresh() throws Exception
  {
    h = new AppletHarness("alice", "ACCOUNTVIEW", true);
    // The TreePath is built from the nodes as they are before the refresh.
    TreePath branches = new TreePath(h.node("root/Acme/Branches").getPath());
    AppletHarness.onEdt(() -> h.tree.expandPath(branches));
    AppletHarness.onEdt(() -> h.applet.refreshAccountView());
    // If isExpanded still holds for that path, the expansion survived the refresh.
    assertTrue(h.tree.isExpanded(branches));
  }
}
