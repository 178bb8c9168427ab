/*
 * Top-level Gson model for the vibe response that YapqRoutine delivers: the JSON keys city, time
 * and grades map to city, time and vibeGrades.
 */
package com.renrovan.systems.yapq;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class YapqVibeModel {

  @SerializedName("city")
  @Expose
  public String city;
  @SerializedName("time")
  @Expose
  public double time;
  /**
   * Stays null when the response has no "grades" object.
   */
  @SerializedName("grades")
  @Expose
  public YapqVibeGrades vibeGrades;

  public String getCity() {
    return this.city;
  }

  public double getTime() {
    return this.time;
  }

  public YapqVibeGrades getVibeGrades() {
    return this.vibeGrades;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public void setTime(double time) {
    this.time = time;
  }

  public void setVibeGrades(YapqVibeGrades vibeGrades) {
    this.vibeGrades = vibeGrades;
  }

}
