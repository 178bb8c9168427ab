/*
 * Fills the hotel header (image, name and address) on the reservation details screen, preferring
 * the first hotel reservation in mModel and falling back to the first hotel in mHeadersModel. Both
 * models are inherited from the base class, and every other behaviour here is passed straight to
 * it. initViewModel fills the header before handing over to the base initialisation.
 */
package com.renrovan.systems.ui.activities.hotel;

import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.garvidor.lmtcore.model.hotel.HotelGeoModel;
import com.garvidor.lmtcore.utils.Objects;
import com.squareup.otto.Subscribe;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.activities.base.BaseHotelReservationDetailsActivity;
import com.renrovan.systems.ui.views.hotel.ReservationDetailsHotelNameView;

public class HotelReservationDetailsActivity extends BaseHotelReservationDetailsActivity {

    // region vars
    public ReservationDetailsHotelNameView hotelNameView;

    // endregion

    // region overridden methods

    @Override
    public void initViewModel() {
        hotelNameView = (ReservationDetailsHotelNameView) findViewById(R.id.hotel_name_view);

        // The header is filled before super.initViewModel runs.
        updateHotelViews();

        trackScreenName(getString(R.string.screen_hotel_reservation_details));

        super.initViewModel();
    }

    @Override
    public void showCancellationPolicy() {
        super.showCancellationPolicy();
    }

    @Override
    public void onCancelReservationClicked() {
        super.onCancelReservationClicked();
    }

    @Subscribe
    @Override
    public void onStreamResponse(EventBusPostModel event) {
        super.onStreamResponse(event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_hotel_reservation_details;
    }

    // endregion

    // region helper

    public final void updateHotelViews() {
        // Stays empty when neither model has an image, and the empty string is passed to the
        // header view.
        String imageUrl = "";

        // Only the first hotel reservation is read, and it needs hotel info with at least one
        // image.
        if(mModel != null && mModel.getHotelReservations().get(0).getHotelInfo() != null
                && mModel.getHotelReservations().get(0).getHotelInfo().getImages() != null
                && mModel.getHotelReservations().get(0).getHotelInfo().getImages().size() > 0) {
            imageUrl = mModel.getHotelReservations().get(0).getHotelInfo().getImages().get(0).getImageUrl();
        } else if (mHeadersModel != null && Objects.listNotNullOrEmpty(mHeadersModel.getHotels()) && mHeadersModel.getHotels().get(0).getHotel() != null && Objects.listNotNullOrEmpty(mHeadersModel.getHotels().get(0).getHotel().getImages())) {
            imageUrl = mHeadersModel.getHotels().get(0).getHotel().getImages().get(0).getImageUrl();
        }

        // Name and address are chosen apart from the image, so the image can come from the headers
        // while the name comes from mModel. If neither source has geo data, the header is not
        // updated at all.
        if(mModel != null && mModel.getHotelReservations().get(0).getHotelInfo() != null
                && mModel.getHotelReservations().get(0).getHotelInfo().getGeo() != null) {
            HotelGeoModel geo = mModel.getHotelReservations().get(0).getHotelInfo().getGeo();
            hotelNameView.updateViews(imageUrl, mModel.getHotelReservations().get(0).getHotelInfo().getName(), formatAddress(geo));
        } else if (mHeadersModel != null && Objects.listNotNullOrEmpty(mHeadersModel.getHotels()) && mHeadersModel.getHotels().get(0).getHotel() != null && mHeadersModel.getHotels().get(0).getHotel().getGeo() != null) {
            HotelGeoModel geo = mHeadersModel.getHotels().get(0).getHotel().getGeo();
            hotelNameView.updateViews(imageUrl, mHeadersModel.getHotels().get(0).getHotel().getName(), formatAddress(geo));
        }
    }

    /**
     * Joins address, city, state and country, each trimmed, with ", " only between parts that are
     * not null. For example, address "1 Main St ", city null, state "CA" and country "US" give "1
     * Main St, CA, US". An empty but non-null part still counts as present.
     */
    public final String formatAddress(HotelGeoModel geoModel) {
        StringBuilder builder;

        if (geoModel != null) {
            builder = new StringBuilder();

            builder.append(geoModel.getAddress() != null ? geoModel.getAddress().trim() : "");
            builder.append(geoModel.getCity() != null && geoModel.getAddress() != null ? ", " : "");
            builder.append(geoModel.getCity() != null ? geoModel.getCity().trim() : "");
            builder.append(geoModel.getState() != null && (geoModel.getAddress() != null || geoModel.getCity() != null) ? ", " : "");
            builder.append(geoModel.getState() != null ? geoModel.getState().trim() : "");
            builder.append(geoModel.getCountry() != null && (geoModel.getAddress() != null || geoModel.getCity() != null || geoModel.getState() != null) ? ", " : "");
            builder.append(geoModel.getCountry() != null ? geoModel.getCountry().trim() : "");

            return builder.toString();
        }

        // A null geo model gives an empty string.
        return "";
    }

    // endregion

}
