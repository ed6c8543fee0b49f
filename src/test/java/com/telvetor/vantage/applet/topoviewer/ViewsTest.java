/*
 * Checks what each view shows at start: the main view's topology and the popup menu for each kind
 * of node, how the monitoring right changes the device menus, the account view's folders without
 * menus, and where the selection goes when a collapse hides it.
 */
package com.telvetor.vantage.applet.topoviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Test;

public class ViewsTest
{
  AppletHarness h;

  @After
  public void close() throws Exception
  {
    h.close();
  }

  @Test
  public void mainViewShowsTopologyWithAMenuPerNodeKind() throws Exception
  {
    h = new AppletHarness("alice", TopologyModel.MAINVIEW, true);
    assertEquals(Arrays.asList("Acme", "Lab"), h.children("root"));
    assertEquals(Arrays.asList("Branches", "HQ-Gateway", "alice"), h.children("root/Acme"));
    assertEquals(Arrays.asList("Branch-Office"), h.children("root/Acme/Branches"));

    assertSame(h.tree.devicePopupMenu, h.rightClick("root/Acme/HQ-Gateway"));
    // Besides showing the menu, the right click selects the node.
    assertSame(h.node("root/Acme/HQ-Gateway"), h.tree.getSelectedTreeNode());
    assertEquals(Arrays.asList("UnMap", "Remove", "Web configurator", "To VPN Editor"), AppletHarness.labels(h.tree.devicePopupMenu));
    // Branch-Office is expected to be offline and so to get the offline device menu.
    assertSame(h.tree.offLineDevicePopupMenu, h.rightClick("root/Acme/Branches/Branch-Office"));
    assertSame(h.tree.folderPopupMenuForRoot, h.rightClick("root"));
    assertSame(h.tree.folderPopupMenu, h.rightClick("root/Acme"));
    // Labels are flat, with each submenu's items right after it, so "Group folder" and "Account
    // folder" follow "Add folder".
    assertEquals(Arrays.asList("Add device", "Delete", "Remove", "Associate admin", "Add folder", "Group folder", "Account folder", "Alarm", "Acknowledge", "Group config"), AppletHarness.labels(h.tree.folderPopupMenu));
    assertSame(h.tree.adminPopupMenu, h.rightClick("root/Acme/alice"));
  }

  @Test
  public void userWithoutMonitoringRightGetsNoVpnEditorItem() throws Exception
  {
    h = new AppletHarness("bob", TopologyModel.MAINVIEW, false);
    // Without the monitoring right, bob's menus lack "To VPN Editor".
    assertEquals(Arrays.asList("UnMap", "Remove", "Web configurator"), AppletHarness.labels(h.rightClick("root/Acme/HQ-Gateway")));
    assertFalse(AppletHarness.labels(h.rightClick("root/Acme/Branches/Branch-Office")).contains("To VPN Editor"));
  }

  @Test
  public void accountViewShowsTheUsersAccountFoldersWithoutMenus() throws Exception
  {
    h = new AppletHarness("alice", "ACCOUNTVIEW", true);
    assertEquals(Arrays.asList("Acme"), h.children("root"));
    assertEquals(Arrays.asList("Branches", "HQ-Gateway", "alice"), h.children("root/Acme"));
    // null: no menu becomes visible in the account view.
    assertNull(h.rightClick("root/Acme/HQ-Gateway"));
    h.close();
    h = new AppletHarness("bob", "ACCOUNTVIEW", false);
    // bob is admin of no account folder, so the account view's root is empty.
    assertEquals(Arrays.asList(), h.children("root"));
  }

  @Test
  public void collapseThatHidesTheSelectionSelectsTheCollapsedNode() throws Exception
  {
    h = new AppletHarness("alice", TopologyModel.MAINVIEW, true);
    // The right click is used only to select Branch-Office.
    h.rightClick("root/Acme/Branches/Branch-Office");
    // Collapsing Lab does not hide the selection, so it stays.
    AppletHarness.onEdt(() -> h.tree.collapsePath(new TreePath(h.node("root/Lab").getPath())));
    assertSame(h.node("root/Acme/Branches/Branch-Office"), h.tree.getSelectedTreeNode());
    // Collapsing Acme hides Branch-Office, so the collapsed folder becomes the selection.
    AppletHarness.onEdt(() -> h.tree.collapsePath(new TreePath(h.node("root/Acme").getPath())));
    assertSame(h.node("root/Acme"), h.tree.getSelectedTreeNode());
    assertEquals(new TreePath(h.node("root/Acme").getPath()), h.tree.getSelectionPath());
  }
}
