/*
 * Exposes the app's custom C2D_MESSAGE permission name as a string constant.
 */
package com.renrovan.systems.lmtdeal;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String C2D_MESSAGE = "com.renrovan.systems.lmtdeal.permission.C2D_MESSAGE";
  }
}
