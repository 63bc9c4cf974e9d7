/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.zenvora.prospect;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.zenvora.prospect.permission.JPUSH_MESSAGE";
  }
}
