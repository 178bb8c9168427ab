/*
 * Shows one hotel on a map fragment, with its name, address and distance to the city centre, and
 * wires the centre and street-view buttons once the map is ready. onPreCreate reads the hotel from
 * the "MODEL" extra. initViewModel looks up the views, adds the map fragment under its tag and
 * fills in the text. The activity registers itself as the fragment's IMapCoordinator, and
 * onMapReadyCallback finds the fragment by the same tag, places the hotel and binds both buttons
 * to it.
 */
package com.renrovan.systems.ui.activities.hotel;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.garvidor.lmtcore.model.common.BaseUnitModel;
import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.ui.ActivityPresenter;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.fragments.hotel.HotelDetailsMapFragment;
import com.renrovan.systems.ui.interfaces.IMapCoordinator;
import com.renrovan.systems.utils.GeoUtils;

import java.text.DecimalFormat;

public class HotelMapActivity extends BaseActivity implements IMapCoordinator {

    // region vars
    public HotelModel hotel;

    public AppCompatTextView hotelNameView;
    public AppCompatTextView addressView;
    public AppCompatTextView distanceView;
    public ImageButton centerButton;
    public ImageButton streetViewButton;

    // endregion

    // region overridden methods

    @Override
    public void onPreCreate() {
        // If the extra is missing, hotel stays null and initViewModel leaves the hotel text views
        // as the layout defines them.
        if (getIntent() != null && getIntent().hasExtra("MODEL")) {
            hotel = getIntent().getParcelableExtra("MODEL");
        }
        super.onPreCreate();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_hotel_map;
    }

    @Override
    public void initViewModel() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (mToolbarTitle != null) {
            mToolbarTitle.setText(getString(R.string.str_map));
        }
        FrameLayout mapContainer = (FrameLayout) findViewById(R.id.map_fragment_container);
        hotelNameView = (AppCompatTextView) findViewById(R.id.map_hotel_name);
        addressView = (AppCompatTextView) findViewById(R.id.map_address);
        distanceView = (AppCompatTextView) findViewById(R.id.map_distance);
        streetViewButton = (ImageButton) findViewById(R.id.map_sv_btn);
        centerButton = (ImageButton) findViewById(R.id.map_center_btn);

        // The map is added before any hotel data is shown; the marker is placed later, in
        // onMapReadyCallback.
        addMap();

        if (hotel != null) {
            hotelNameView.setText(hotel.getName());

            // The address is hidden when there is no geo data or the full address is null or
            // empty.
            if (hotel.getGeo() != null && !Objects.stringIsNullOrEmpty(hotel.getGeo().getCompleteAddress())) {
                addressView.setText(hotel.getGeo().getCompleteAddress());
            } else {
                addressView.setVisibility(View.GONE);
            }

            // Distance is shown only when it is above zero; zero, a negative value or missing geo
            // hides the view.
            if (hotel.getGeo() != null && hotel.getGeo().getDistanceToCityCenter() > 0.0F) {
                // The unit comes from the user's account settings, converted to a unit model by
                // GeoUtils.
                BaseUnitModel distanceUnit = new GeoUtils().getUnit(AccountManager.getInstance().getAccountDetails().getUserSettings().getDistanceUnit());

                if (distanceView != null) {
                    // "##.#" keeps at most one decimal: 3.46 becomes "3.5" and 12.0 becomes "12".
                    distanceView.setText(String.format(getString(R.string.str_distance_to_center), new DecimalFormat("##.#").format(hotel.getGeo().getDistanceToCityCenter()),
                            distanceUnit.getShortDisplay()));
                }
            } else {
                distanceView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onMapBoundsChange() {
        // Map Activity doesnt implement method
    }

    @Override
    public void onMapClick() {
        ActivityPresenter.presentHotelMapActivity(this, hotel);
    }

    @Override
    public void onMapReadyCallback() {
        // Found by the tag addMap used. The buttons get listeners only here, so before the map is
        // ready a press does nothing.
        final HotelDetailsMapFragment mapFragment = (HotelDetailsMapFragment) getSupportFragmentManager().findFragmentByTag(HotelDetailsMapFragment.getFragmentTag());
        mapFragment.setHotelOnMap(hotel);

        centerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listeners capture this fragment instance and the hotel as they are at this
                // point.
                mapFragment.animateToMarker(hotel);
            }
        });

        streetViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapFragment.sendStreetViewIntent(hotel);
            }
        });
    }

    // endregion

    @Override
    public void updateMapItemOnChange(String hash) {
        // Empty
    }

    // region helper

    public void addMap() {
        HotelDetailsMapFragment mapFragment = HotelDetailsMapFragment.newInstance();
        mapFragment.setIMapCoordinator(this);

        // commit() schedules the add rather than running it at once, so a lookup by tag straight
        // afterwards may not find the fragment yet.
        getSupportFragmentManager().beginTransaction().add(R.id.map_fragment_container, mapFragment, HotelDetailsMapFragment.getFragmentTag()).commit();
    }

    /**
     * Returns null if the fragment has not been added yet.
     */
    public HotelDetailsMapFragment getMap() {
        return (HotelDetailsMapFragment) getSupportFragmentManager().findFragmentByTag(HotelDetailsMapFragment.getFragmentTag());
    }

    // endregion

}
