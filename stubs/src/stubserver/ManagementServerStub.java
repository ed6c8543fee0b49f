/*
 * STAND-IN for the management server, not the server itself. It answers the topology applet's
 * requests (topology.do) from a topology, devices and users kept in memory and loaded from
 * stubs/topology.txt, and serves the applet's jar, its JNLP and blank placeholder images.
 * Usage: ManagementServerStub PORT DATAFILE JARFILE; it listens on 127.0.0.1 only.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.telvetor.vantage.applet.topoviewer.TelveTorModel;
import com.telvetor.vantage.applet.topoviewer.TelveTorStatus;
import com.telvetor.vantage.applet.topoviewer.TopoTreeNode;
import com.telvetor.vantage.applet.topoviewer.TopologyModel;
import com.telvetor.vantage.communicator.Admin;
import com.telvetor.vantage.communicator.ErrorMessage;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * Listens on the loopback address: start reads the data file into maps of users, devices, VPN
 * kinds and topology nodes keyed by path, and handle decodes each query and answers topology.do by
 * serializing the one object that answer returns; other unknown paths and any RuntimeException
 * give 404. Folder, map and admin lines go through addNode, so a line whose parent folder has not
 * been loaded yet adds nothing. Since nodes keeps insertion order, children lists a folder's nodes
 * in the order they were added. Because answer is synchronized, requests that change the maps run
 * one at a time.
 */
public class ManagementServerStub implements HttpHandler
{
  static final String ROOT = "root";
  // the VPN editor is full when it holds this many devices
  static final int VPN_EDITOR_SIZE = 2;

  // uid -> {login, delete-map, device-config, monitoring}
  Map<String, boolean[]> users = new LinkedHashMap<>();
  Map<Long, TelveTorModel> devices = new LinkedHashMap<>();
  // device ID -> vpn, novpn, bridge or badfw
  Map<Long, String> vpnData = new HashMap<>();
  // path -> node, parents before children
  Map<String, TopoTreeNode> nodes = new LinkedHashMap<>();
  Map<String, List<String>> vpnEditors = new HashMap<>();
  String jarFile;
  HttpServer server;
  byte[] blankImage;

  public static void main(String[] args) throws Exception
  {
    ManagementServerStub stub = start(Integer.parseInt(args[0]), args[1], args[2]);
    System.out.println("Management server stand-in on http://127.0.0.1:" + stub.getPort() + "/");
  }

  /**
   * Port 0 takes a free port.
   */
  public static ManagementServerStub start(int port, String dataFile, String jarFile) throws IOException
  {
    ManagementServerStub stub = new ManagementServerStub();
    stub.jarFile = jarFile;
    stub.load(Files.readAllLines(Paths.get(dataFile)));
    ByteArrayOutputStream image = new ByteArrayOutputStream();
    ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "gif", image);
    stub.blankImage = image.toByteArray();
    stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    stub.server.createContext("/", stub);
    stub.server.start();
    return stub;
  }

  public int getPort()
  {
    return server.getAddress().getPort();
  }

  public void stop()
  {
    server.stop(0);
  }

  void load(List<String> lines)
  {
    nodes.put(ROOT, new TopoTreeNode(ROOT, ROOT, TopoTreeNode.groupFolder, null));
    for (String line : lines)
    {
      String[] f = line.trim().split("\\s+");
      if (f[0].equals("user"))
        users.put(f[1], new boolean[] {f[2].equals("login"), f[3].equals("yes"), f[4].equals("yes"), f[5].equals("yes")});
      else if (f[0].equals("device"))
      {
        long id = Long.parseLong(f[1]);
        devices.put(id, new TelveTorModel(id, f[2], f[3], new TelveTorStatus(f[4].equals("online"), f[5].equals("alarm"))));
        vpnData.put(id, f[6]);
      }
      else if (f[0].equals("account") || f[0].equals("group"))
        addNode(parent(f[1]), f[1].substring(f[1].lastIndexOf('/') + 1), f[0].equals("account") ? TopoTreeNode.accountFolder : TopoTreeNode.groupFolder);
      else if (f[0].equals("map"))
        addNode(f[1], f[2], TopoTreeNode.device);
      else if (f[0].equals("admin"))
        addNode(f[1], f[2], TopoTreeNode.admin);
    }
  }

  static String parent(String path)
  {
    return path.substring(0, path.lastIndexOf('/'));
  }

  /**
   * Adds a node under the folder at parentPath; key is the name for folders, the device ID for
   * devices and the user ID for admins.
   */
  String addNode(String parentPath, String key, int nodeType)
  {
    TopoTreeNode parent = nodes.get(parentPath);
    if ((parent == null) || !(parent.isAccountFolder() || parent.isGroupFolder()))
      return ErrorMessage.NOSUCHNODE;
    String path = parentPath + "/" + key;
    if (nodes.containsKey(path))
      return ErrorMessage.NODEEXISTS;
    String name = key;
    Admin admin = null;
    if (nodeType == TopoTreeNode.device)
    {
      TelveTorModel model = devices.get(parseID(key));
      if (model == null)
        return ErrorMessage.NOSUCHDEVICE;
      name = model.getName();
    }
    else if (nodeType == TopoTreeNode.admin)
    {
      if (!users.containsKey(key))
        return ErrorMessage.NOSUCHNODE;
      admin = new Admin(key, users.get(key)[0]);
    }
    nodes.put(path, new TopoTreeNode(name, path, nodeType, admin));
    return ErrorMessage.SUCCESS;
  }

  static Long parseID(String id)
  {
    try
    {
      return Long.valueOf(id);
    }
    catch (NumberFormatException e)
    {
      return null;
    }
  }

  static boolean atOrUnder(String path, String top)
  {
    return path.equals(top) || path.startsWith(top + "/");
  }

  Vector<TopoTreeNode> children(String path)
  {
    Vector<TopoTreeNode> result = new Vector<>();
    for (TopoTreeNode node : nodes.values())
      if (!node.getPath().equals(ROOT) && parent(node.getPath()).equals(path))
        result.add(node);
    return result;
  }

  /**
   * The device leaves the system, and every node of it the topology.
   */
  String removeDevice(String id)
  {
    Long deviceID = parseID(id);
    if ((deviceID == null) || (devices.remove(deviceID) == null))
      return ErrorMessage.NOSUCHDEVICE;
    nodes.values().removeIf(node -> node.isDevice() && node.getPath().endsWith("/" + deviceID));
    for (List<String> editor : vpnEditors.values())
      editor.remove(id);
    return ErrorMessage.SUCCESS;
  }

  synchronized Object answer(Map<String, String> q)
  {
    String op = q.get("op");
    String user = q.get("user");
    String path = q.get("path");
    if (op.equals("children"))
      return children(path);
    if (op.equals("accounts"))
    {
      Vector<TopoTreeNode> result = new Vector<>();
      for (TopoTreeNode node : nodes.values())
        if (node.isAccountFolder() && nodes.containsKey(node.getPath() + "/" + q.get("forUser")) && (nodes.get(node.getPath() + "/" + q.get("forUser")).getNodeType() == TopoTreeNode.admin))
          result.add(node);
      return result;
    }
    if (op.equals("admins"))
    {
      Vector<Admin> result = new Vector<>();
      for (Map.Entry<String, boolean[]> entry : users.entrySet())
        result.add(new Admin(entry.getKey(), entry.getValue()[0]));
      return result;
    }
    if (op.equals("device"))
      return devices.get(parseID(q.get("id")));
    if (op.equals("devices"))
      return new Vector<>(devices.values());
    if (op.equals("delete"))
    {
      TopoTreeNode node = nodes.get(path);
      if ((node == null) || path.equals(ROOT) || (node.getNodeType() != Integer.parseInt(q.get("nodeType"))))
        return ErrorMessage.NOSUCHNODE;
      nodes.keySet().removeIf(p -> atOrUnder(p, path));
      return ErrorMessage.SUCCESS;
    }
    if (op.equals("removeNode"))
      return nodes.containsKey(path) ? removeDevice(q.get("deviceID")) : ErrorMessage.NOSUCHNODE;
    if (op.equals("removeDevice"))
      return users.get(user)[1] ? removeDevice(q.get("deviceID")) : ErrorMessage.NODELDEVPERMISSION;
    if (op.equals("mapDevice"))
      return addNode(path, q.get("deviceID"), TopoTreeNode.device);
    if (op.equals("addFolder"))
      return addNode(path, q.get("name"), Integer.parseInt(q.get("nodeType")));
    if (op.equals("associate"))
      return addNode(path, q.get("uid"), TopoTreeNode.admin);
    if (op.equals("ack"))
    {
      if (!nodes.containsKey(path))
        return ErrorMessage.NOSUCHNODE;
      for (TopoTreeNode node : nodes.values())
      {
        if (node.isDevice() && atOrUnder(node.getPath(), path))
        {
          TelveTorModel model = devices.get(parseID(node.getPath().substring(node.getPath().lastIndexOf('/') + 1)));
          devices.put(model.getID(), new TelveTorModel(model.getID(), model.getName(), model.getAddress(), new TelveTorStatus(model.getTelveTorStatus().isOnline(), false)));
        }
      }
      return ErrorMessage.SUCCESS;
    }
    if (op.equals("vpnEditor"))
      return Integer.valueOf(addToVpnEditor(q.get("account"), q.get("deviceID")));
    return null;
  }

  int addToVpnEditor(String account, String id)
  {
    String vpn = vpnData.get(parseID(id));
    if (vpn == null)
      return 1;
    if (vpn.equals("novpn"))
      return 3;
    if (vpn.equals("bridge"))
      return 4;
    if (vpn.equals("badfw"))
      return 5;
    List<String> editor = vpnEditors.computeIfAbsent(account, a -> new ArrayList<>());
    if (editor.contains(id))
      return 1;
    if (editor.size() >= VPN_EDITOR_SIZE)
      return 2;
    editor.add(id);
    return 0;
  }

  /**
   * The applet's JNLP for the user and view asked for, with the user's rights as parameters.
   */
  String jnlp(Map<String, String> q)
  {
    boolean[] rights = users.get(q.get("user"));
    String base = "http://127.0.0.1:" + getPort() + "/";
    return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<jnlp spec=\"1.0+\" codebase=\"" + base + "\">\n"
      + "  <information><title>Topology viewer</title><vendor>stand-in</vendor></information>\n"
      + "  <resources><j2se version=\"1.7+\"/><jar href=\"topoviewer.jar\" main=\"true\"/></resources>\n"
      + "  <applet-desc name=\"TopoTreeApplet\" main-class=\"com.telvetor.vantage.applet.topoviewer.TopoTreeApplet\" width=\"420\" height=\"560\">\n"
      + "    <param name=\"user\" value=\"" + q.get("user") + "\"/>\n"
      + "    <param name=\"viewType\" value=\"" + ("main".equals(q.get("view")) ? TopologyModel.MAINVIEW : "ACCOUNTVIEW") + "\"/>\n"
      + "    <param name=\"topoID\" value=\"1\"/>\n"
      + "    <param name=\"hasDelMapPermission\" value=\"" + rights[1] + "\"/>\n"
      + "    <param name=\"hasDeviceConfigPermission\" value=\"" + rights[2] + "\"/>\n"
      + "    <param name=\"hasMonitoringPermission\" value=\"" + rights[3] + "\"/>\n"
      + "  </applet-desc>\n</jnlp>\n";
  }

  public void handle(HttpExchange ex) throws IOException
  {
    String path = ex.getRequestURI().getPath();
    Map<String, String> q = new HashMap<>();
    if (ex.getRequestURI().getRawQuery() != null)
      for (String pair : ex.getRequestURI().getRawQuery().split("&"))
        q.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), "UTF-8"), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
    byte[] body;
    String type = "application/octet-stream";
    try
    {
      if (path.equals("/topology.do"))
      {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(answer(q));
        out.close();
        body = bytes.toByteArray();
        System.out.println("stand-in: " + q);
      }
      else if (path.equals("/topoviewer.jnlp"))
      {
        body = jnlp(q).getBytes("UTF-8");
        type = "application/x-java-jnlp-file";
      }
      else if (path.equals("/topoviewer.jar"))
        body = Files.readAllBytes(Paths.get(jarFile));
      else if (path.startsWith("/images/"))
      {
        body = blankImage;
        type = "image/gif";
      }
      else
        body = null;
    }
    catch (RuntimeException e)
    {
      e.printStackTrace();
      body = null;
    }
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
    if (body != null)
    {
      OutputStream out = ex.getResponseBody();
      out.write(body);
      out.close();
    }
    ex.close();
  }
}
