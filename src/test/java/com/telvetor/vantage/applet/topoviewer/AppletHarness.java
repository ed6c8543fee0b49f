/*
 * Hosts TopoTreeApplet on the Swing event thread as a browser would, acting as both its AppletStub
 * and its AppletContext, and lets tests act as a user. Parameters come from the constructor, the
 * code base points at the ManagementServerStub's port, and showDocument calls are recorded rather
 * than opened. Tests find nodes by topology path, open a node's popup menu with a synthetic right
 * click, and click a menu item while a background thread answers the modal dialogs that follow.
 * dialogTexts and tableRows collect what those dialogs showed.
 */
package com.telvetor.vantage.applet.topoviewer;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import stubserver.ManagementServerStub;

/**
 * Runs the applet as its host does, against the server stand-in on a free port: the applet's
 * stub and context, a frame, clicks on the tree and answers to its dialogs.
 */
class AppletHarness implements AppletStub, AppletContext
{
  ManagementServerStub server;
  TopoTreeApplet applet;
  TopologyTree tree;
  JFrame frame;
  Map<String, String> params = new HashMap<>();
  List<String> shownDocuments = new ArrayList<>();
  List<String> dialogTexts = new ArrayList<>();
  List<String> tableRows = new ArrayList<>();
  /**
   * Number of dialogs the answering thread has handled; answer resets it and choose reads it after
   * joining that thread.
   */
  int answered;

  AppletHarness(String user, String viewType, boolean rights) throws Exception
  {
    // Port 0 lets the server take any free port, and each start reads the data file again, so
    // every harness built this way begins from the same topology.
    this(ManagementServerStub.start(0, "stubs/topology.txt", "target/topoviewer.jar"), user, viewType, rights);
  }

  AppletHarness(ManagementServerStub server, String user, String viewType, boolean rights) throws Exception
  {
    this.server = server;
    params.put("user", user);
    params.put("viewType", viewType);
    params.put("topoID", "1");
    // One flag sets all three permission parameters alike.
    params.put("hasDelMapPermission", "" + rights);
    params.put("hasDeviceConfigPermission", "" + rights);
    params.put("hasMonitoringPermission", "" + rights);
    // Creating, initialising and showing the applet all happen on the event thread; tree is read
    // only after init, so it is the tree that init built.
    onEdt(() -> {
      applet = new TopoTreeApplet();
      applet.setStub(this);
      applet.init();
      tree = applet.tree;
      frame = new JFrame();
      frame.add(applet);
      frame.setSize(400, 600);
      frame.setVisible(true);
    });
  }

  void close() throws Exception
  {
    onEdt(() -> {
      applet.destroy();
      frame.dispose();
    });
    // The server stops only after the applet is destroyed and the frame disposed, so the applet's
    // teardown can still reach it.
    server.stop();
  }

  static void onEdt(Runnable r) throws Exception
  {
    SwingUtilities.invokeAndWait(r);
  }

  DefaultMutableTreeNode node(String topoPath)
  {
    // Searches the whole tree breadth first by topo path and returns null when nothing matches,
    // which makes callers such as children and rightClick throw.
    Enumeration e = tree.getRootTreeNode().breadthFirstEnumeration();
    while (e.hasMoreElements())
    {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();
      if (tree.getTopoPath(node).equals(topoPath))
        return node;
    }
    return null;
  }

  String rendered(String topoPath)
  {
    // Asks the tree's renderer for the node's cell as unselected, collapsed and a leaf, then reads
    // the label text; this works only while the renderer returns a JLabel.
    return ((JLabel)tree.getCellRenderer().getTreeCellRendererComponent(tree, node(topoPath), false, false, true, 0, false)).getText();
  }

  List<String> children(String topoPath)
  {
    List<String> names = new ArrayList<>();
    for (Enumeration e = node(topoPath).children(); e.hasMoreElements();)
      names.add(e.nextElement().toString());
    return names;
  }

  /**
   * The names of the children the server holds at path, asked through the applet's own client.
   */
  static List<String> serverChildren(String path)
  {
    List<String> names = new ArrayList<>();
    for (Object node : TopologyModelMgr.getInstance().getChildTopoNodes(path))
      names.add(node.toString());
    return names;
  }

  /**
   * Presses the right button on the node's row, as a user opens its menu; returns the menu shown.
   */
  JPopupMenu rightClick(String topoPath) throws Exception
  {
    TreePath path = new TreePath(node(topoPath).getPath());
    onEdt(() -> {
      // makeVisible expands the ancestors so that getPathBounds has a row to measure.
      tree.makeVisible(path);
      Rectangle r = tree.getPathBounds(path);
      // A button-3 press with popupTrigger true, 5 pixels inside the row's bounds; it is
      // dispatched straight to the tree.
      tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
    });
    // Once invokeAndWait returns, the menu shown is the first visible one of the tree's five; null
    // means none appeared, as the account view test expects.
    JPopupMenu[] menus = {tree.devicePopupMenu, tree.offLineDevicePopupMenu, tree.folderPopupMenu, tree.folderPopupMenuForRoot, tree.adminPopupMenu};
    for (JPopupMenu menu : menus)
      if ((menu != null) && menu.isVisible())
        return menu;
    return null;
  }

  /**
   * The menu's items, those of its submenus after each submenu.
   */
  static List<JMenuItem> items(Container menu)
  {
    List<JMenuItem> items = new ArrayList<>();
    // A JMenu keeps its items in its popup, so getMenuComponents is needed there; every child is
    // cast to JMenuItem, so menus read this way must hold only items.
    for (Component item : menu instanceof JMenu ? ((JMenu)menu).getMenuComponents() : menu.getComponents())
    {
      items.add((JMenuItem)item);
      if (item instanceof JMenu)
        items.addAll(items((JMenu)item));
    }
    return items;
  }

  static List<String> labels(Container menu)
  {
    List<String> labels = new ArrayList<>();
    for (JMenuItem item : items(menu))
      labels.add(item.getText());
    return labels;
  }

  /**
   * Opens the node's menu and clicks the item of that label, answering the dialogs that follow.
   */
  void choose(String topoPath, String label, String... answers) throws Exception
  {
    JPopupMenu menu = rightClick(topoPath);
    // items and labels list the entries in the same order, so the label's index picks the item; an
    // unknown label gives -1 and get throws.
    JMenuItem item = items(menu).get(labels(menu).indexOf(label));
    // The answering thread starts before the click because the click may open a modal dialog, and
    // invokeAndWait does not return until that dialog is closed.
    Thread answering = answer(answers);
    onEdt(() -> {
      // The popup is hidden first so that a later rightClick, which returns the first visible
      // menu, does not find this one still showing.
      menu.setVisible(false);
      item.doClick();
    });
    // Waits at most 10 seconds; a thread that is still running or that answered too few dialogs
    // fails the test with the count.
    answering.join(10000);
    if (answered != answers.length)
      throw new AssertionError("dialogs answered: " + answered + " of " + answers.length);
  }

  /**
   * Answers the next dialogs in turn. An answer is the text of the button to click; or "=", a
   * value to type, to pick or (IDs, comma between) to select in a table, and optionally ">" and
   * the button to click then, OK if none; or "-" to close the dialog. The texts of each dialog go
   * to dialogTexts, the first column of a table in it to tableRows.
   */
  Thread answer(String... answers)
  {
    answered = 0;
    Thread t = new Thread(() -> {
      JDialog previous = null;
      for (String answer : answers)
      {
        JDialog dialog = null;
        // Polls every 50 ms, up to 200 times (10 seconds), for a showing JDialog other than the
        // one just answered, which may still be closing; if several are showing, the last one in
        // getWindows wins.
        for (int i = 0; (i < 200) && ((dialog == null) || (dialog == previous)); i++)
        {
          sleep(50);
          for (Window w : Window.getWindows())
            if ((w instanceof JDialog) && w.isShowing())
              dialog = (JDialog)w;
        }
        JDialog shown = previous = dialog;
        int gt = answer.lastIndexOf('>');
        // value is the text after the first character, up to the last '>'. For "=4,6>Add", gt is 4
        // and value is "4,6"; for a plain button answer the value goes unused.
        String value = answer.substring(1, gt < 0 ? answer.length() : gt);
        try
        {
          onEdt(() -> {
            // Cleared for each dialog, so only the last dialog answered leaves its rows.
            tableRows.clear();
            for (Component c : components(shown.getContentPane()))
            {
              if (c instanceof JLabel && ((JLabel)c).getText() != null)
                dialogTexts.add(((JLabel)c).getText());
              if (answer.startsWith("=") && (c instanceof JTextField))
                ((JTextField)c).setText(value);
              if (answer.startsWith("=") && (c instanceof JComboBox))
                for (int i = 0; i < ((JComboBox)c).getItemCount(); i++)
                  if (((JComboBox)c).getItemAt(i).toString().equals(value))
                    ((JComboBox)c).setSelectedIndex(i);
              if (c instanceof JTable)
                for (int row = 0; row < ((JTable)c).getRowCount(); row++)
                {
                  tableRows.add(((JTable)c).getValueAt(row, 0).toString());
                  // A row is selected when its first-column text equals one of the comma-separated
                  // IDs.
                  if (answer.startsWith("=") && Arrays.asList(value.split(",")).contains(tableRows.get(row)))
                    ((JTable)c).addRowSelectionInterval(row, row);
                }
            }
          });
        }
        catch (Exception e)
        {
          throw new RuntimeException(e);
        }
        // "-" closes the dialog, a plain answer is the button text, "=x" clicks OK and "=x>B"
        // clicks B. The lookup runs on this thread, and a missing button ends the thread with an
        // AssertionError, which choose then reports as too few answers.
        AbstractButton button = answer.equals("-") ? null : button(shown, !answer.startsWith("=") ? answer : (gt < 0 ? "OK" : answer.substring(gt + 1)));
        // invokeLater rather than invokeAndWait: the click may open another modal dialog, and this
        // thread must stay free to answer it.
        SwingUtilities.invokeLater(() -> {
          if (button == null)
            shown.dispose();
          else
            button.doClick();
        });
        // Counted once the click is queued, not once it has run.
        answered++;
      }
    });
    t.start();
    return t;
  }

  static List<Component> components(Container c)
  {
    List<Component> all = new ArrayList<>();
    for (Component child : c.getComponents())
    {
      all.add(child);
      if (child instanceof Container)
        all.addAll(components((Container)child));
    }
    return all;
  }

  static AbstractButton button(JDialog dialog, String text)
  {
    for (Component c : components(dialog.getContentPane()))
      if ((c instanceof AbstractButton) && text.equals(((AbstractButton)c).getText()))
        return (AbstractButton)c;
    throw new AssertionError("no button " + text);
  }

  static void sleep(long ms)
  {
    try
    {
      Thread.sleep(ms);
    }
    catch (InterruptedException e)
    {
      throw new RuntimeException(e);
    }
  }

  // AppletStub
  public boolean isActive()
  {
    return true;
  }

  public URL getDocumentBase()
  {
    return getCodeBase();
  }

  public URL getCodeBase()
  {
    try
    {
      return new URL("http://127.0.0.1:" + server.getPort() + "/");
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  public String getParameter(String name)
  {
    return params.get(name);
  }

  public AppletContext getAppletContext()
  {
    return this;
  }

  public void appletResize(int width, int height)
  {
  }

  // AppletContext
  public AudioClip getAudioClip(URL url)
  {
    return null;
  }

  public Image getImage(URL url)
  {
    // Images are loaded from the server by URL through the default Toolkit.
    return Toolkit.getDefaultToolkit().createImage(url);
  }

  public java.applet.Applet getApplet(String name)
  {
    return null;
  }

  public Enumeration<java.applet.Applet> getApplets()
  {
    // The one applet hosted is the only one listed.
    return Collections.enumeration(Collections.singletonList((java.applet.Applet)applet));
  }

  public void showDocument(URL url)
  {
    // Pages are recorded instead of opened.
    shownDocuments.add(url.toString());
  }

  public void showDocument(URL url, String target)
  {
    // URL and target are joined by one space, the form tests match, such as "…vpnMonitor.jsp
    // vpnEditor".
    shownDocuments.add(url + " " + target);
  }

  public void showStatus(String status)
  {
  }

  public void setStream(String key, InputStream stream)
  {
  }

  public InputStream getStream(String key)
  {
    return null;
  }

  public Iterator<String> getStreamKeys()
  {
    return null;
  }
}
