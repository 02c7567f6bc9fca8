/*
 * Permission name constants for push messaging, scoped under the com.valneza.sanguobt application
 * id.
 */
package com.valneza.sanguo;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.valneza.sanguobt.permission.MIPUSH_RECEIVE";
    public static final String C2D_MESSAGE = "com.valneza.sanguobt.permission.C2D_MESSAGE";
    public static final String MESSAGE = "com.valneza.sanguobt.push.permission.MESSAGE";
  }
}
