/*
 * Empty class whose BindingBuildInfo annotation carries data-binding build information.
 */
package com.renrovan.systems.lmtdeal;

import android.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingInfo {
  public DataBindingInfo() {
  }
}
