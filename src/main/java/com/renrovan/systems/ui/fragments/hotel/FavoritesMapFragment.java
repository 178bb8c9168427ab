/*
 * Shows hotels as markers on the map held by BaseMapFragment, indexed by hotel id, and tracks at
 * most one selected marker, whose icon switches from the off drawable to the on drawable.
 * populateMap stores the hotel list, rebuilds every marker and fits the camera to them, but it
 * places markers only once mMap is set. Marker clicks and animateToMarker move the selection, and
 * clicks also notify the optional IMapCoordinator. initMap registers the click listener and
 * reports that the map is ready. A removed favorite is hidden by making its marker fully
 * transparent, not by deleting it.
 */
package com.renrovan.systems.ui.fragments.hotel;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.fragments.base.BaseMapFragment;
import com.renrovan.systems.ui.interfaces.IMapCoordinator;
import com.renrovan.systems.ui.views.common.MapWindowDummyAdapter;
import com.renrovan.systems.utils.Display;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoritesMapFragment extends BaseMapFragment implements GoogleMap.OnMarkerClickListener
{
    //region Fields

    public Marker selectedMarker;

    /**
     * clearMap does not clear this map, so ids stay mapped to their old markers until the next
     * populateMap.
     */
    public Map<String, Marker> markersById = new HashMap<>();

    /**
     * Hotels last passed to populateMap; onMarkerClick reacts only to markers whose id belongs to
     * a hotel in this list.
     */
    public List<HotelModel> hotels;

    /**
     * Null until setMapCoordinator is called, and every use checks for that.
     */
    @Nullable
    public IMapCoordinator mapCoordinator;

    //endregion

    //region Constructors

    public FavoritesMapFragment()
    {
    }

    public static FavoritesMapFragment newInstance()
    {
        FavoritesMapFragment fragment = new FavoritesMapFragment();

        return fragment;
    }

    /**
     * The simple class name serves as the fragment tag.
     */
    public static String getFragmentTag()
    {
        return FavoritesMapFragment.class.getSimpleName();
    }

    //endregion

    //region Lifecycle

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
    }

    //endregion

    //region Init

    @Override
    public void initMap()
    {
        // Without a map the listener is not registered, but the coordinator is still told the map
        // is ready.
        if(mMap != null)
        {
            mMap.setInfoWindowAdapter(new MapWindowDummyAdapter(getActivity()));
            mMap.setOnMarkerClickListener(this);
        }

        if(mapCoordinator != null)
        {
            mapCoordinator.onMapReadyCallback();
        }
    }

    /**
     * Returns null when there is no map. Latitude and longitude are parsed with Double.valueOf, so
     * a malformed value throws NumberFormatException. Each new marker starts with the off icon.
     */
    public final Marker createMarker(HotelModel hotel)
    {
        Marker marker = null;

        if(mMap != null)
        {
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(new LatLng(Double.valueOf(hotel.getGeo().getLatitude()), Double.valueOf(hotel.getGeo().getLongitude())))
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_map_marker_off)));

            marker = mMap.addMarker(markerOptions);
        }

        return marker;
    }

    //endregion

    //region User Actions

    public void onFavoriteRemoved(String hotelId, boolean mapPositionResettable)
    {
        Marker marker = markersById.get(hotelId);

        if(marker.equals(selectedMarker))
        {
            selectedMarker = null;
        }

        // The marker stays on the map and in markersById, only invisible, so later lookups by id
        // still find it until the next populateMap.
        marker.setAlpha(0f);

        // Zooming out is optional for the caller and keeps the current map center.
        if(mapPositionResettable)
        {
            zoomOut();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker)
    {
        // This reverse lookup returns an empty string when the marker is not in markersById, and
        // then nothing changes.
        String hotelId = getKeyByValue(markersById, marker);

        if(! hotelId.isEmpty())
        {
            for(int i=0; i < hotels.size(); i++)
            {
                if(hotels.get(i).getId().equals(hotelId))
                {
                    marker.showInfoWindow();

                    if(mapCoordinator != null)
                    {
                        mapCoordinator.updateMapItemOnChange(hotelId);
                    }

                    if(selectedMarker != null)
                    {
                        selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_map_marker_off)));
                    }

                    // The previous selection reverts to the off icon before the clicked marker
                    // gets the on icon, so at most one marker shows as selected.
                    selectedMarker = marker;
                    selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_map_marker_on)));

                    //return false to allow default showing on info window
                    return false;
                }
            }
        }

        // Returning false keeps the map's default click handling for every marker.
        return false;
    }

    public void populateMap(List<HotelModel> hotels)
    {
        this.hotels = hotels;

        if(this.mMap != null)
        {
            // The map, the id index and the selection are reset together, so no old marker stays
            // selected or reachable by id.
            mMap.clear();
            markersById.clear();
            selectedMarker = null;

            for(int i = 0; i < this.hotels.size(); i++)
            {
                Marker marker = createMarker(this.hotels.get(i));

                // A repeated hotel id replaces the earlier entry, so only the last marker for that
                // id can be found.
                this.markersById.put(this.hotels.get(i).getId(), marker);
            }
        }

        // With two or more hotels, the camera fits a bounds box around every marker that was
        // created.
        if(this.mMap != null && this.hotels.size() > 1)
        {
            /*
             * Zooms the camera, so that all given markers fit on the screen.
             */
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            for(Map.Entry<String, Marker> markerList : markersById.entrySet())
            {
                if(markerList.getValue() != null)
                {
                    builder.include(markerList.getValue().getPosition());
                }
            }

            LatLngBounds bounds = builder.build();
            // The 20 dp padding is converted to pixels for the device, and the move animates over
            // 300 ms.
            int padding = (int) new Display().convertDpToPixel(20f, getContext());

            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
            mMap.animateCamera(cu, 300, null);
        }
        /*
         * Only one result found, so zoom on the marker
         */
        else if(this.mMap != null && this.hotels.size() == 1)
        {
            CameraUpdate location;

            location = CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(this.hotels.get(0).getGeo().getLatitude()),
                    Double.parseDouble(this.hotels.get(0).getGeo().getLongitude())), 19.0F);

            mMap.animateCamera(location, 300, null);
        }
    }

    /**
     * The camera moves to the hotel and keeps the current zoom level. This requires mMap to be set
     * and the hotel's id to be in markersById.
     */
    public void animateToMarker(HotelModel hotel)
    {
        CameraUpdate location;

        location = CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(hotel.getGeo().getLatitude()),
                Double.parseDouble(hotel.getGeo().getLongitude())), mMap.getCameraPosition().zoom);

        mMap.animateCamera(location, 300, null);

        if(selectedMarker != null)
        {
            selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_map_marker_off)));
        }

        selectedMarker = markersById.get(hotel.getId());
        selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_map_marker_on)));
        selectedMarker.showInfoWindow();
    }

    /**
     * Removes every marker from the map, while hotels and selectedMarker keep their values.
     */
    public void clearMap()
    {
        zoomOut();

        if(mMap != null)
        {
            mMap.clear();
        }
    }

    public final void zoomOut()
    {
        /*
         * Zoom fully out, keeping the current center of the map
         */
        if(mMap != null)
        {
            // A zoom of 0 is the widest view the map allows.
            CameraPosition position = new CameraPosition.Builder()
                    .target(mMap.getCameraPosition().target) //keep the current center of the map
                    .zoom(0.0F).build();

            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
        }
    }

    /**
     * Matches on marker ids rather than on marker objects, and returns the first matching key, or
     * an empty string when none matches; it scans every entry.
     */
    public String getKeyByValue(Map<String, Marker> map, Marker value)
    {
        for(Map.Entry<String, Marker> entry : map.entrySet())
        {
            if(value.getId().equals(entry.getValue().getId()))
            {
                return entry.getKey();
            }
        }

        return "";
    }

    //endregion

    //region Utils

    public void setMapCoordinator(@NonNull IMapCoordinator searchListCoordinator)
    {
        mapCoordinator = searchListCoordinator;
    }

    //endregion
}
