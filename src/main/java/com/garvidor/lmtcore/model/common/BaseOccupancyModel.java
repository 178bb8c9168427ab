/*
 * Holds a room occupancy: adult and child counts, which default to 2 and 0, and an optional array
 * of child ages. Gson reads it from JSON, and it passes between components as a Parcelable.
 * compareTo acts as an equality test. It returns 0 only when both counts and the ages arrays match
 * element by element, and 1 for any difference. cloneEntity copies the counts but hands over the
 * same ages array.
 */
package com.garvidor.lmtcore.model.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class BaseOccupancyModel implements Parcelable,
    java.lang.Comparable<BaseOccupancyModel> {

  public static final int DEFAULT_ADULTS = 2;
  public static final int DEFAULT_CHILDREN = 0;
  public static final int DEFAULT_MIN_ADULTS = 1;
  public static final int DEFAULT_MIN_CHILDREN = 0;
  public static final int DEFAULT_MAX_CHILDREN = 3;
  public static final int DEFAULT_MAX_ADULTS = 4;

  @SerializedName("adults")
  public int adults = DEFAULT_ADULTS;

  @SerializedName("children")
  public int children = DEFAULT_CHILDREN;

  /**
   * Null unless a constructor, the setter, Gson or the parcel supplies it. compareTo treats null
   * and any non-null array, even an empty one, as different.
   */
  @SerializedName("childrenAges")
  public int[] childrenAges;

  public BaseOccupancyModel() {
  }

  public BaseOccupancyModel(int adults, int children) {
    this.adults = adults;
    this.children = children;
  }

  public BaseOccupancyModel(int adults, int children, int[] childrenAges) {
    this.adults = adults;
    this.children = children;
    this.childrenAges = childrenAges;
  }

  /**
   * The clone receives the same childrenAges array reference, so writing into an element of one
   * object's array changes both objects.
   */
  public BaseOccupancyModel cloneEntity() {
    BaseOccupancyModel object = new BaseOccupancyModel();

    object.setAdults(getAdults());
    object.setChildren(getChildren());
    object.setChildrenAges(getChildrenAges());

    return object;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(adults);
    dest.writeInt(children);
    // writeIntArray records the length first, or a null marker. createIntArray in the Parcel
    // constructor then returns null for a null array and a new array otherwise.
    dest.writeIntArray(childrenAges);
  }

  @SuppressWarnings("unused")
  public BaseOccupancyModel(Parcel in) {
    adults = in.readInt();
    children = in.readInt();
    childrenAges = in.createIntArray();
  }

  public int getAdults() {
    return adults;
  }

  public int getChildren() {
    return children;
  }

  public int[] getChildrenAges() {
    return childrenAges;
  }

  public void setAdults(int adults) {
    this.adults = adults;
  }

  public void setChildren(int children) {
    this.children = children;
  }

  public void setChildrenAges(int[] childrenAges) {
    this.childrenAges = childrenAges;
  }

  public static final Creator<BaseOccupancyModel> CREATOR =
      new Creator<BaseOccupancyModel>() {
        @Override
        public BaseOccupancyModel createFromParcel(Parcel in) {
          return new BaseOccupancyModel(in);
        }

        @Override
        public BaseOccupancyModel[] newArray(int size) {
          return new BaseOccupancyModel[size];
        }
      };

  @Override
  public int compareTo(@NonNull BaseOccupancyModel another) {
    if (getChildren() == another.getChildren() && getAdults() == another.getAdults()) {
      // When both arrays are null, none of these branches matches, and control falls through to
      // return 0.
      if (getChildrenAges() == null && another.getChildrenAges() != null) {
        return 1;
      } else if (getChildrenAges() != null && another.getChildrenAges() == null) {
        return 1;
      } else if (getChildrenAges() != null && another.getChildrenAges() != null) {
        if (getChildrenAges().length != another.getChildrenAges().length) {
          return 1;
        } else if (getChildrenAges().length == another.getChildrenAges().length) {
          for (int i = 0; i < getChildrenAges().length; i++) {
            if (getChildrenAges()[i] != another.getChildrenAges()[i]) {
              return 1;
            }
          }
        }
      }
    } else {
      return 1;
    }

    return 0;
  }
}
