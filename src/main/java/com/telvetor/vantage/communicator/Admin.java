package com.telvetor.vantage.communicator;

import java.io.Serializable;

/**
 * An administrator as the management server sends it: the user ID and whether that user is
 * logged in.
 */
public class Admin implements Serializable
{
  String uid;
  boolean login;

  public Admin(String uid, boolean login)
  {
    this.uid = uid;
    this.login = login;
  }

  public String getUID()
  {
    return uid;
  }

  public boolean isLogin()
  {
    return login;
  }
}
