/*
 * Shows a card with a hotel's address, its distance to the city centre and a lite-mode Google map
 * preview. Tapping the map or the items container opens the full hotel map activity. Every
 * constructor calls init, which inflates the layout and looks up the child views. setupMapView
 * must then be called with the hotel: it fills the text views and, when coordinates exist, adds a
 * SupportMapFragment to static_map_container and requests the map. The hotel is stored before
 * getMapAsync so that onMapReady, which runs later, can read its coordinates.
 */
package com.renrovan.systems.ui.views.hotel;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.garvidor.lmtcore.model.common.BaseUnitModel;
import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.ui.ActivityPresenter;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.utils.Display;
import com.renrovan.systems.utils.GeoUtils;

import java.text.DecimalFormat;

public class HotelDetailsMapView extends CardView implements OnMapReadyCallback {

    /**
     * Set by setupMapView; read later by onMapReady and by the map click listener.
     */
    public HotelModel hotel;
    public SupportMapFragment mapFragment;
    public GoogleMap map;
    public AppCompatTextView addressView;
    public AppCompatTextView distanceView;
    public FrameLayout staticMapContainer;
    public LinearLayout itemsContainer;


    public HotelDetailsMapView(Context context) {
        super(context);
        init();
    }

    public HotelDetailsMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HotelDetailsMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init(){
        setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        setCardBackgroundColor(Display.getColor(getContext(), R.color.backgroundPrimary));
        setRadius(getResources().getDimensionPixelSize(R.dimen.button_corner_radius));
        // attachToRoot is true, so the inflated children become children of this card and the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_hotel_details_map,this,true);

        itemsContainer = findViewById(R.id.map_items_container);
        staticMapContainer = findViewById(R.id.static_map_container);
        addressView = findViewById(R.id.map_address);
        distanceView = findViewById(R.id.map_distance);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // With gestures off the preview stays fixed, and any tap goes to the map click listener
        // instead of panning.
        map.getUiSettings().setAllGesturesEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                ActivityPresenter.presentHotelMapActivity(getContext(),hotel);
            }
        });
        // Coordinates are held as strings. setupMapView only requests the map when both are
        // non-empty, but a non-numeric string makes Double.valueOf throw NumberFormatException.
        LatLng latLng = new LatLng(Double.valueOf(hotel.getGeo().getLatitude()),Double.valueOf(hotel.getGeo().getLongitude()));
        map.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_off)));

        // The camera is centred on the marker at a fixed zoom of 12.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,12));
    }

    public void setupMapView(final BaseActivity activity, final HotelModel hotel){
        // Stored first because onMapReady and the click listeners read this field later.
        this.hotel = hotel;
        if (hotel.getGeo() != null) {
            addressView.setText(hotel.getGeo().getCompleteAddress());
        }
        // The distance is shown only when geo data exists and the distance is above zero. With
        // "##.#" a distance of 3.46 prints as "3.5" and 12.0 prints as "12". The unit's short
        // label comes from the account's distance unit setting.
        if (hotel.getGeo() != null && hotel.getGeo().getDistanceToCityCenter() > 0F) {
            BaseUnitModel unit = new GeoUtils().getUnit(
                    AccountManager.getInstance().getAccountDetails().getUserSettings().getDistanceUnit()
            );
            if (distanceView!=null) {
                distanceView.setText(String.format(getContext().getString(R.string.str_distance_to_center),
                        new DecimalFormat("##.#").format(hotel.getGeo().getDistanceToCityCenter()), unit.getShortDisplay()));
            }
        } else {
            // A missing geo object or a zero or negative distance hides the distance row entirely.
            distanceView.setVisibility(View.GONE);
        }
        if (hotel.getGeo()!=null && !Objects.stringIsNullOrEmpty(hotel.getGeo().getLatitude()) && !Objects.stringIsNullOrEmpty(hotel.getGeo().getLongitude())) {
            // Lite mode draws a static map image rather than an interactive map.
            mapFragment = SupportMapFragment.newInstance(new GoogleMapOptions().liteMode(true));
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            // The fragment manager resolves static_map_container in the activity's views when the
            // transaction runs, so this card must be part of that activity's layout by then.
            transaction.add(R.id.static_map_container, mapFragment);
            transaction.commit();
            if (mapFragment != null) {
                // The map is delivered asynchronously to onMapReady on this view.
                mapFragment.getMapAsync(this);
            }
        } else {
            // Without usable coordinates no fragment is added and the map area is removed from
            // layout.
            staticMapContainer.setVisibility(View.GONE);
        }
        // The info rows open the full map even when the preview was hidden.
        itemsContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityPresenter.presentHotelMapActivity(activity, hotel);
            }
        });
    }
}
