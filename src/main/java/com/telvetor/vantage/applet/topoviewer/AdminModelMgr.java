/*
 * Keeps one lazily created instance that loads the admins available to the applet's current user
 * into a list and a UID-keyed map. A second list and map are filled only through add(). getAll,
 * size and getAdminModel read the loaded pair, while isAdminLogin reads only the added pair.
 * destoryCurInstance drops the instance, so the next getInstance builds a new one and reloads.
 */
package com.telvetor.vantage.applet.topoviewer;

import com.telvetor.vantage.communicator.Admin;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

public class AdminModelMgr
{
  Map adminModel_map;
  Vector adminModel_vec;

  /**
   * Filled only by add(); populate never touches this pair, so isAdminLogin knows only the models
   * added here.
   */
  Map adminModel_Node_map = new Hashtable();
  Vector adminModel_Node_vec = new Vector();

  public static void destoryCurInstance()
  {
    instance = null;
  }

  public static AdminModelMgr getInstance()
  {
    if (instance == null)
      instance = new AdminModelMgr();
    return instance;
  }

  private AdminModelMgr()
  {
    populate();
  }

  private static AdminModelMgr instance = null;

  /**
   * Both collections are replaced before the lookup, so a failed or empty lookup leaves them
   * empty. The exception is printed and shown.
   */
  public void populate()
  {
    adminModel_map = new Hashtable();
    adminModel_vec = new Vector();

    String userID = TopoTreeApplet.getInstance().getCurrentUser();
    Collection adminColl = null;
    try
    {
      adminColl = TopologyModelMgr.getInstance().getAvailableAdmin(userID);
      if ((adminColl != null) && (!adminColl.isEmpty()))
      {
        Iterator iter = adminColl.iterator();
        while (iter.hasNext())
        {
          Admin admin = (Admin)iter.next();
          AdminModel model = new AdminModel(admin);
          adminModel_vec.add(model);
          // With two admins sharing a UID, the list keeps both models but the map keeps only the
          // later one.
          adminModel_map.put(model.getUID(), model);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      JOptionPane.showMessageDialog(TopoTreeApplet.getInstance(), "Can not load the admins", "Interrupted Action", JOptionPane.ERROR_MESSAGE);
    }
  }

  public Collection getAll()
  {
    return adminModel_vec;
  }

  public void add(AdminModel model)
  {
    adminModel_Node_vec.add(model);
    adminModel_Node_map.put(model.getUID(), model);
  }

  public boolean isAdminLogin(String uid)
  {
    // A UID that was never added gives false rather than an error.
    AdminModel model = (AdminModel)adminModel_Node_map.get(uid);
    if (model == null)
      return false;
    return model.isLogin();
  }

  public int size()
  {
    return adminModel_vec.size();
  }

  public AdminModel getAdminModel(String userID)
  {
    return (AdminModel)adminModel_map.get(userID);
  }
}
