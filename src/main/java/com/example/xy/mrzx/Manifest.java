/*
 * Holds the app's custom permission name for push messages as a constant.
 */
package com.example.xy.mrzx;

public final class Manifest {

  public static final class permission {
    /**极光推送自定义权限*/
    public static final String JPUSH_MESSAGE = "com.example.xy.mrzx.permission.JPUSH_MESSAGE";
  }
}
