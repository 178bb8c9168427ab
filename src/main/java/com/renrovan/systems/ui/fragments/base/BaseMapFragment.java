/*
 * Wraps SupportMapFragment so that subclasses get a configured GoogleMap. onCreate requests the
 * map asynchronously, and onMapReady stores it, enables all gestures, hides the map toolbar, then
 * calls initMap followed by initListeners. mMap is null until the map arrives and again after
 * onDestroy.
 */
package com.renrovan.systems.ui.fragments.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

public class BaseMapFragment extends SupportMapFragment implements OnMapReadyCallback
{
    @Nullable
    public GoogleMap mMap;

    /**
     * Created in onCreate, so it is bound to the looper of the thread running the lifecycle.
     */
    public Handler mHandler;

    /**
     * @return: retrieves the current map object.
     */
    public GoogleMap getMap()
    {
        return mMap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setRetainInstance(false);

        super.onCreate(savedInstanceState);

        mHandler = new Handler();

        getMapAsync(this);
    }

    @Override
    public void onDestroy()
    {
        mMap = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        System.gc();
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        mMap = googleMap;

        mMap.getUiSettings().setAllGesturesEnabled(true);
        mMap.getUiSettings().setMapToolbarEnabled(false);

        // Subclass hooks run after the UI settings, with mMap already set; initMap comes before
        // initListeners.
        initMap();

        initListeners();
    }

    /**
     * Responsible for any map initialization
     */
    public void initMap()
    {
    }

    /**
     * Responsible for any map interface interaction listener initialization
     */
    public void initListeners()
    {
    }

    @SuppressWarnings("unused")
    public void snapshot(ImageView destination)
    {

    }
}
