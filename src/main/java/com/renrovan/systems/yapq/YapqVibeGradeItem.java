/*
 * Gson model for one vibe category: JSON "pct" maps to percent and "social_indicators" to
 * socialIndicators. A key absent from the JSON leaves its int at 0.
 */
package com.renrovan.systems.yapq;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class YapqVibeGradeItem {

  @SerializedName("pct")
  @Expose
  public int percent;
  @SerializedName("social_indicators")
  @Expose
  public int socialIndicators;

  public int getPercent() {
    return this.percent;
  }

  public int getSocialIndicators() {
    return this.socialIndicators;
  }

  public void setPercent(int percent) {
    this.percent = percent;
  }

  public void setSocialIndicators(int socialIndicators) {
    this.socialIndicators = socialIndicators;
  }

}
