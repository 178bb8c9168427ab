// Stand-in for Google Maps' com.google.android.gms.maps.SupportMapFragment on the support library's
// Fragment (the served versions extend the AndroidX one): shows a plain view in place of the map
// and hands out its GoogleMap stand-in. A click on the view is a click on the map at the camera's
// target.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private static final String ARG_LITE_MODE = "MapOptions.liteMode";

    private final GoogleMap map = new GoogleMap();

    public static SupportMapFragment newInstance(GoogleMapOptions options) {
        SupportMapFragment fragment = new SupportMapFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_LITE_MODE, options.liteMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.clickMap(map.getCameraPosition().target);
            }
        });
        map.setView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        map.setView(null);
        super.onDestroyView();
    }

    /** The callback gets the map on the main thread once the calls queued before it have run. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
