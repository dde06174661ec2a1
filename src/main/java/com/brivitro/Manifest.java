/*
 * Holds the app's custom permission name as a string constant.
 */
package com.brivitro;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.brivitro.permission.JPUSH_MESSAGE";
  }
}
