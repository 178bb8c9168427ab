/*
 * Gson model for the "grades" object, holding one YapqVibeGradeItem for each of five categories
 * keyed nightlife, foodie, shopping, artistry and outdoors. Any category missing from the JSON
 * leaves its field null, so each getter may return null.
 */
package com.renrovan.systems.yapq;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class YapqVibeGrades {

  /**
   * The JSON key is all lowercase "nightlife", while the field and its accessors use nightLife.
   */
  @SerializedName("nightlife")
  @Expose
  public YapqVibeGradeItem nightLife;

  @SerializedName("foodie")
  @Expose
  public YapqVibeGradeItem foodie;

  @SerializedName("shopping")
  @Expose
  public YapqVibeGradeItem shopping;

  @SerializedName("artistry")
  @Expose
  public YapqVibeGradeItem artistry;

  @SerializedName("outdoors")
  @Expose
  public YapqVibeGradeItem outdoors;

  public YapqVibeGradeItem getArtistry() {
    return this.artistry;
  }

  public YapqVibeGradeItem getFoodie() {
    return this.foodie;
  }

  public YapqVibeGradeItem getNightLife() {
    return this.nightLife;
  }

  public YapqVibeGradeItem getOutdoors() {
    return this.outdoors;
  }

  public YapqVibeGradeItem getShopping() {
    return this.shopping;
  }

  public void setArtistry(YapqVibeGradeItem artistry) {
    this.artistry = artistry;
  }

  public void setFoodie(YapqVibeGradeItem foodie) {
    this.foodie = foodie;
  }

  public void setNightLife(YapqVibeGradeItem nightLife) {
    this.nightLife = nightLife;
  }

  public void setOutdoors(YapqVibeGradeItem outdoors) {
    this.outdoors = outdoors;
  }

  public void setShopping(YapqVibeGradeItem shopping) {
    this.shopping = shopping;
  }

}
