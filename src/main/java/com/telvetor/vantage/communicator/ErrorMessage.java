package com.telvetor.vantage.communicator;

/**
 * Result codes of the management server's topology requests, and the message shown for each.
 */
public class ErrorMessage
{
  public static final String SUCCESS = "0";
  public static final String NODELDEVPERMISSION = "1";
  public static final String NOSUCHNODE = "2";
  public static final String NOSUCHDEVICE = "3";
  public static final String NODEEXISTS = "4";

  /**
   * A null code means the server gave no answer; a code not listed here is shown with its value.
   */
  public static String getErrorMessage(String code)
  {
    if (code == null)
      return "No answer from the management server";
    if (code.equals(NODELDEVPERMISSION))
      return "You have no permission to delete devices";
    if (code.equals(NOSUCHNODE))
      return "The node no longer exists on the server";
    if (code.equals(NOSUCHDEVICE))
      return "The device no longer exists on the server";
    if (code.equals(NODEEXISTS))
      return "The folder already holds a node of that name";
    return "Unknown error, code " + code;
  }
}
