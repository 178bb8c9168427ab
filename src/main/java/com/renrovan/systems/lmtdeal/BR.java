/*
 * Integer ids naming bindable variables; DataBinderMapperImpl.BrIdLookup maps the same numbers
 * back to these names.
 */
package com.renrovan.systems.lmtdeal;

public class BR {
  public static final int _all = 0;

  public static final int presenter = 1;

  public static final int hotel = 2;

  public static final int dates = 3;

  public static final int params = 4;
}
