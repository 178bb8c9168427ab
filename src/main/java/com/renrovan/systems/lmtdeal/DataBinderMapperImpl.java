/*
 * Connects four layouts to their binding classes for the data-binding library. A layout resource
 * id is turned into a small local constant through INTERNAL_LAYOUT_ID_LOOKUP. The root view's tag
 * is then checked against the exact expected tag string, and the matching binding is built.
 * LayoutIdLookup maps those tag strings back to layout ids, and BrIdLookup maps variable ids to
 * their names. Unknown layouts yield null rather than an error.
 */
package com.renrovan.systems.lmtdeal;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.renrovan.systems.lmtdeal.databinding.IncludeViewHotelDetailHeaderBindingImpl;
import com.renrovan.systems.lmtdeal.databinding.SceneSearchBarLocationsBindingImpl;
import com.renrovan.systems.lmtdeal.databinding.SceneSearchBarMainDetailsBindingImpl;
import com.renrovan.systems.lmtdeal.databinding.SceneSearchBarMainSearchBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_INCLUDEVIEWHOTELDETAILHEADER = 1;

  private static final int LAYOUT_SCENESEARCHBARLOCATIONS = 2;

  private static final int LAYOUT_SCENESEARCHBARMAINDETAILS = 3;

  private static final int LAYOUT_SCENESEARCHBARMAINSEARCH = 4;

  /**
   * Keys are layout resource ids and values are the local constants above; the values start at 1,
   * so the 0 that SparseIntArray.get returns for a missing key means the layout is not handled
   * here.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_view_hotel_detail_header, LAYOUT_INCLUDEVIEWHOTELDETAILHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.scene_search_bar_locations, LAYOUT_SCENESEARCHBARLOCATIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.scene_search_bar_main_details, LAYOUT_SCENESEARCHBARMAINDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.scene_search_bar_main_search, LAYOUT_SCENESEARCHBARMAINSEARCH);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For an id not in the table this is 0, and the method falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A root view without a tag throws here. A tag that is not this layout's exact string makes
      // the matching case throw IllegalArgumentException, so a view inflated from a different
      // layout cannot be bound as this one.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_INCLUDEVIEWHOTELDETAILHEADER: {
          if ("layout/include_view_hotel_detail_header_0".equals(tag)) {
            return new IncludeViewHotelDetailHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_view_hotel_detail_header is invalid. Received: " + tag);
        }
        case  LAYOUT_SCENESEARCHBARLOCATIONS: {
          if ("layout/scene_search_bar_locations_0".equals(tag)) {
            return new SceneSearchBarLocationsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for scene_search_bar_locations is invalid. Received: " + tag);
        }
        case  LAYOUT_SCENESEARCHBARMAINDETAILS: {
          if ("layout/scene_search_bar_main_details_0".equals(tag)) {
            return new SceneSearchBarMainDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for scene_search_bar_main_details is invalid. Received: " + tag);
        }
        case  LAYOUT_SCENESEARCHBARMAINSEARCH: {
          if ("layout/scene_search_bar_main_search_0".equals(tag)) {
            return new SceneSearchBarMainSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for scene_search_bar_main_search is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // For a null or empty array nothing is checked. For a known layout the first view's tag must
    // be present, yet every path still returns null, so none of these four layouts is bound from
    // several root views.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Returns 0 for a null or unknown tag; a known tag such as
    // "layout/scene_search_bar_locations_0" gives R.layout.scene_search_bar_locations.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal.intValue();
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Null for any id outside 0 to 4, since SparseArray.get returns null for a missing key.
    String tmpVal = BrIdLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Adds the library's base-adapters mapper, so its bindings are available alongside these.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  public static class BrIdLookup {
    /**
     * Entries must stay in step with the constants in BR; the capacity of 6 is only an initial
     * size.
     */
    public static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "presenter");
      sKeys.put(2, "hotel");
      sKeys.put(3, "dates");
      sKeys.put(4, "params");
    }
  }

  public static class LayoutIdLookup {
    /**
     * Inverse of the tag checks in getDataBinder: each key is the exact tag string that method
     * accepts for its layout.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/include_view_hotel_detail_header_0", com.renrovan.systems.lmtdeal.R.layout.include_view_hotel_detail_header);
      sKeys.put("layout/scene_search_bar_locations_0", com.renrovan.systems.lmtdeal.R.layout.scene_search_bar_locations);
      sKeys.put("layout/scene_search_bar_main_details_0", com.renrovan.systems.lmtdeal.R.layout.scene_search_bar_main_details);
      sKeys.put("layout/scene_search_bar_main_search_0", com.renrovan.systems.lmtdeal.R.layout.scene_search_bar_main_search);
    }
  }
}
