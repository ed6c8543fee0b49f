package com.telvetor.vantage.applet.topoviewer;

import com.telvetor.vantage.communicator.Admin;

/**
 * An admin as the applet lists and shows it.
 */
public class AdminModel
{
  Admin admin;

  public AdminModel(Admin admin)
  {
    this.admin = admin;
  }

  public String getUID()
  {
    return admin.getUID();
  }

  public boolean isLogin()
  {
    return admin.isLogin();
  }

  public String toString()
  {
    return getUID();
  }
}
