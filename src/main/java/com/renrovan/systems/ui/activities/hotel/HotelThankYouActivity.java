/*
 * Fills in the confirmation screen shown after a hotel booking, using the inherited mModel.
 * initViewModel runs the base setup first, then bindHotelViews (text rows, images, total and
 * billing, then reward points), then addRoomReservationViews, which inserts one view per booked
 * room, and finally logs the screen name and a purchase event. Each binding step either fills a
 * view or hides it with GONE when the view or its data is missing, so the layout shows only rows
 * that have values. Bus events reach onStreamResponse, which passes them on to the base handler.
 */
package com.renrovan.systems.ui.activities.hotel;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.garvidor.lmtcore.model.hotel.HotelRoomReservationInfoModel;
import com.garvidor.lmtcore.utils.Dates;
import com.garvidor.lmtcore.utils.Objects;
import com.squareup.otto.Subscribe;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.reporting.DataTracker;
import com.renrovan.systems.system.ClientConfigurationManager;
import com.renrovan.systems.ui.activities.base.BaseThankYouActivity;
import com.renrovan.systems.ui.views.checkout.HotelThankYouPointsView;
import com.renrovan.systems.ui.views.common.LMTRatingBar;
import com.renrovan.systems.ui.views.hotel.HotelRoomReservationInfoView;
import com.renrovan.systems.utils.Display;

public class HotelThankYouActivity extends BaseThankYouActivity {

    /**
     * Logs a purchase event through DataTracker with the total price and currency from getRgInfo,
     * plus a Bundle of booking details. The event is sent only when a reservation with a hotel
     * exists. Id and date keys are left out when their strings are empty, and the guest counts are
     * added only when there is at least one room reservation.
     */
    public final void trackFacebookPurchase() {
        if (mModel != null && mModel.getHotelReservation() != null && mModel.getHotelReservation().getHotel() != null) {

            Bundle parameters = new Bundle();
            parameters.putString("fb_content_type", "hotel");

            if ( !Objects.stringIsNullOrEmpty(mModel.getHotelReservation().getHotel().getId()) ) {
                parameters.putString("fb_content_id", mModel.getHotelReservation().getHotel().getId());
            }
            if ( !Objects.stringIsNullOrEmpty(mModel.getHotelReservation().getCheckInDate()) ) {
                parameters.putString("checkin_date", mModel.getHotelReservation().getCheckInDate());
            }
            if ( !Objects.stringIsNullOrEmpty(mModel.getHotelReservation().getCheckOutDate()) ) {
                parameters.putString("checkout_date", mModel.getHotelReservation().getCheckOutDate());
            }
            if ( Objects.listNotNullOrEmpty(mModel.getHotelReservation().getReservations()) ) {
                // Guests are summed over all rooms, so two rooms with 2+1 adults and 0+1 children
                // send num_adults 3 and num_children 1.
                int adults = 0;
                int children = 0;
                for ( HotelRoomReservationInfoModel room : mModel.getHotelReservation().getReservations() ) {
                    adults+=room.getNumOfAdults();
                    children+=room.getNumOfChildren();
                }
                parameters.putInt("num_adults", adults);
                parameters.putInt("num_children", children);
            }

            DataTracker.logFacebookPurchase(this, mModel.getRgInfo().getTotalPrice(), mModel.getRgInfo().getCurrency(), parameters);
        }
    }

    /**
     * Looks up every view on the screen, then fills or hides each one in turn. mModel must be
     * non-null because it is read without a check. If the model has no hotel reservation, nothing
     * is filled or hidden, so the views keep their layout defaults.
     */
    public final void bindHotelViews() {
        AppCompatTextView hotelName = (AppCompatTextView) findViewById(R.id.hotel_name_tv);
        AppCompatTextView hotelAddress = (AppCompatTextView) findViewById(R.id.hotel_address_tv);
        ImageView hotelImage = (ImageView) findViewById(R.id.hotel_iv);
        LMTRatingBar hotelRatingBar = (LMTRatingBar) findViewById(R.id.hotel_rating);
        ImageView taRatingImage = (ImageView) findViewById(R.id.ta_rating_iv);
        AppCompatTextView email = (AppCompatTextView) findViewById(R.id.email_tv);
        AppCompatTextView recordLocator = (AppCompatTextView) findViewById(R.id.record_locator_tv);
        AppCompatTextView date = (AppCompatTextView) findViewById(R.id.date_tv);
        AppCompatTextView occupancyTV = (AppCompatTextView) findViewById(R.id.occupancy_tv);
        AppCompatTextView total = (AppCompatTextView) findViewById(R.id.total_tv);
        AppCompatTextView paidWith = (AppCompatTextView) findViewById(R.id.paidWith);
        AppCompatTextView billingName = (AppCompatTextView) findViewById(R.id.billingName);

        if (mModel.getHotelReservation() != null) {

            // hotel name
            if (hotelName != null && mModel.getHotelReservation() != null && mModel.getHotelReservation().getHotel() != null &&
                    !Objects.stringIsNullOrEmpty(mModel.getHotelReservation().getHotel().getName())) {
                hotelName.setText(mModel.getHotelReservation().getHotel().getName());
            }
            else if (hotelName != null) {
                hotelName.setVisibility(View.GONE);
            }

            // hotel address
            if (hotelAddress != null && mModel.getHotelReservation() != null && mModel.getHotelReservation().getHotel() != null &&
                    mModel.getHotelReservation().getHotel().getGeo() != null &&
                    !Objects.stringIsNullOrEmpty(mModel.getHotelReservation().getHotel().getGeo().getCompleteAddress())) {
                hotelAddress.setText(mModel.getHotelReservation().getHotel().getGeo().getCompleteAddress());
            }
            else if (hotelAddress != null) {
                hotelAddress.setVisibility(View.GONE);
            }

            // hotel image
            if (mModel.getHotelReservation() != null && mModel.getHotelReservation().getHotel() != null &&
                    Objects.listNotNullOrEmpty(mModel.getHotelReservation().getHotel().getImages()) &&
                    mModel.getHotelReservation().getHotel().getImages().get(0) != null &&
                    !Objects.stringIsNullOrEmpty(mModel.getHotelReservation().getHotel().getImages().get(0).getImageUrl()) &&
                    hotelImage != null
                    ) {
                // Only the first image of the hotel is loaded. A null first entry or an empty URL
                // hides the image view instead.
                Glide.with(this).load(mModel.getHotelReservation().getHotel().getImages().get(0).getImageUrl()).into(hotelImage);
            }
            else if (hotelImage != null) {
                hotelImage.setVisibility(View.GONE);
            }

            // hotel rating
            if (hotelRatingBar != null && mModel.getHotelReservation() != null && mModel.getHotelReservation().getHotel() != null &&
                    mModel.getHotelReservation().getHotel().getStars() > 0.0f )  {
                // A star value of 0 or less is treated as unrated and hides the bar, rather than
                // showing zero stars.
                hotelRatingBar.setRating(mModel.getHotelReservation().getHotel().getStars());
            }
            else if (hotelRatingBar != null) {
                hotelRatingBar.setVisibility(View.GONE);
            }

            // ta rating image
            if (taRatingImage != null && mModel.getHotelReservation() != null && mModel.getHotelReservation().getHotel() != null &&
                    mModel.getHotelReservation().getHotel().getTripAdvisorData() != null &&
                    !Objects.stringIsNullOrEmpty(mModel.getHotelReservation().getHotel().getTripAdvisorData().getRatingImageUrl())) {
                Glide.with(this).load(mModel.getHotelReservation().getHotel().getTripAdvisorData().getRatingImageUrl()).into(taRatingImage);
            }
            else if (taRatingImage != null) {
                taRatingImage.setVisibility(View.GONE);
            }

            // email
            if (email != null && mModel.getHotelReservation() != null &&
                    Objects.listNotNullOrEmpty(mModel.getHotelReservation().getReservations()) &&
                    mModel.getHotelReservation().getReservations().get(0).getRoomType() != null &&
                    Objects.listNotNullOrEmpty(mModel.getHotelReservation().getReservations().get(0).getRoomType().getRooms()) &&
                    mModel.getHotelReservation().getReservations().get(0).getRoomType().getRooms().get(0).getTraveler() != null &&
                    !Objects.stringIsNullOrEmpty(mModel.getHotelReservation().getReservations().get(0).getRoomType().getRooms().get(0).getTraveler().getEmail())) {
                // The email shown is that of the first room's traveler in the first reservation,
                // even when several rooms were booked.
                email.setText(mModel.getHotelReservation().getReservations().get(0).getRoomType().getRooms().get(0).getTraveler().getEmail());
            }
            else if (email != null) {
                email.setVisibility(View.GONE);
            }

            // record locator
            if (recordLocator != null && mModel.getRgInfo() != null &&
                    !Objects.stringIsNullOrEmpty(mModel.getRgInfo().getRgId())) {
                // Shows the locator as "<str_record_locator>: <rgId>", and hides the row when the
                // id is empty.
                recordLocator.setText(String.valueOf(getString(R.string.str_record_locator)) + ": " + mModel.getRgInfo().getRgId());
            }
            else if (recordLocator != null) {
                recordLocator.setVisibility(View.GONE);
            }

            // dates
            if (date != null && mModel.getHotelReservation() != null &&
                    !Objects.stringIsNullOrEmpty(mModel.getHotelReservation().getCheckInDate()) &&
                    !Objects.stringIsNullOrEmpty(mModel.getHotelReservation().getCheckOutDate())) {
                String checkInDate =  mModel.getHotelReservation().getCheckInDate();
                String checkOutDate =  mModel.getHotelReservation().getCheckOutDate();

                // The row is hidden unless both the check-in and the check-out strings are
                // present. Dates does the formatting of the range.
                date.setText(new Dates().getShortFromToFormattedString(checkInDate, checkOutDate));
            }
            else if (date != null) {
                date.setVisibility(View.GONE);
            }

            //  occupancy
            if (occupancyTV != null && mModel.getHotelReservation() != null &&
                    Objects.listNotNullOrEmpty(mModel.getHotelReservation().getReservations())) {
                // Counts the room reservations and sums guests over them. For example, two rooms
                // with 2+1 adults and 0+1 children give "2 <rooms>, 3 <adults>, 1 <children>",
                // each noun picked from a plural resource by its count. With no children, the last
                // part is dropped completely, e.g. "1 <room>, 2 <adults>".
                int numberOfAdults = 0;
                int numberOfChildren = 0;

                for (HotelRoomReservationInfoModel room : mModel.getHotelReservation().getReservations()) {
                    numberOfAdults += room.getNumOfAdults();
                    numberOfChildren += room.getNumOfChildren();
                }

                occupancyTV.setText(
                        mModel.getHotelReservation().getReservations().size() + " " +
                                getResources().getQuantityString(R.plurals.plural_rooms, mModel.getHotelReservation().getReservations().size()) +
                                ", " + numberOfAdults + " " + getResources().getQuantityString(R.plurals.plural_adults, numberOfAdults) +
                                ((numberOfChildren > 0) ? (", ") : ("")) + ((numberOfChildren > 0) ? (numberOfChildren) : ("")) +
                                ((numberOfChildren > 0) ? (" ") : ("")) + ((numberOfChildren > 0) ? (getResources().getQuantityString(R.plurals.plural_children, numberOfChildren)) : (""))
                );
            }
            else if (occupancyTV != null) {
                occupancyTV.setVisibility(View.GONE);
            }

            // total, billing info
            if (mModel.getHotelReservation() != null && mModel.getHotelReservation().getPayment() != null)
            {
                String currency = mModel.getRgInfo().getCurrency();

                // A null currency becomes "", so the total reads "<str_total>:  <price>" instead
                // of containing the word null.
                if (Objects.stringIsNullOrEmpty(currency))
                    currency = "";

                if (total != null)
                    total.setText(getString(R.string.str_total) + ": " + currency + " " + Display.getPriceFormattedString(mModel.getRgInfo().getTotalPrice()));

                // Card type, card number, first name and last name must all be non-empty; if any
                // one is missing, both billing rows are hidden together.
                if (!Objects.stringIsNullOrEmpty(mModel.getHotelReservation().getPayment().getCCType()) &&
                        !Objects.stringIsNullOrEmpty(mModel.getHotelReservation().getPayment().getCCNumber()) &&
                        !Objects.stringIsNullOrEmpty(mModel.getHotelReservation().getPayment().getFirstName()) &&
                        !Objects.stringIsNullOrEmpty(mModel.getHotelReservation().getPayment().getLastName())) {
                    paidWith.setText(getString(R.string.str_billing_paid_with) + " " + mModel.getHotelReservation().getPayment().getCCType() + " " + mModel.getHotelReservation().getPayment().getCCNumber());
                    billingName.setText(getString(R.string.str_billing_name) + ": " + mModel.getHotelReservation().getPayment().getFirstName() + " " + mModel.getHotelReservation().getPayment().getLastName());
                } else {
                    paidWith.setVisibility(View.GONE);
                    billingName.setVisibility(View.GONE);
                    ((LinearLayout.LayoutParams)total.getLayoutParams()).bottomMargin = getResources().getDimensionPixelSize(R.dimen.default_16);
                }
            }
            else
            {
                if (total != null) {
                    total.setVisibility(View.GONE);
                }
                if (paidWith != null) {
                    paidWith.setVisibility(View.GONE);
                }
                if (billingName != null) {
                    billingName.setVisibility(View.GONE);
                }
            }

            // points
            updateRewardPointsView();
        }
    }

    /**
     * Adds one HotelRoomReservationInfoView per room reservation to the container and then reveals
     * the button layout. Neither happens when the reservation or its list is missing or empty.
     */
    public final void addRoomReservationViews() {
        if (mModel.getHotelReservation() != null &&
                Objects.listNotNullOrEmpty(mModel.getHotelReservation().getReservations())) {
            // find container layout
            LinearLayout container = (LinearLayout) findViewById(R.id.container);

            // go through each available room and add one info view of each room available.
            for (int i = 0; i < mModel.getHotelReservation().getReservations().size(); i++) {

                // room info view layout params
                LinearLayout.LayoutParams LP = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                // Every room view gets default_16 margins on the left, top and right. Only the
                // last one gets a default_4 bottom margin; the others get 0. With three rooms,
                // views 0 and 1 have a bottom margin of 0 and view 2 has default_4.
                if (i < mModel.getHotelReservation().getReservations().size() - 1)
                    LP.setMargins(getResources().getDimensionPixelSize(R.dimen.default_16), getResources().getDimensionPixelSize(R.dimen.default_16), getResources().getDimensionPixelSize(R.dimen.default_16), 0);
                else
                    LP.setMargins(getResources().getDimensionPixelSize(R.dimen.default_16), getResources().getDimensionPixelSize(R.dimen.default_16), getResources().getDimensionPixelSize(R.dimen.default_16), getResources().getDimensionPixelSize(R.dimen.default_4));

                // init room info view
                HotelRoomReservationInfoView hotelRoomReservationInfoView = new HotelRoomReservationInfoView(this);
                // setup room info
                hotelRoomReservationInfoView.setUpView(
                        mModel.getHotelReservation().getReservations().get(i),
                        i,
                        mModel.getHotelReservation().getReservations().size() > 1
                );
                // add room info view
                container.addView(hotelRoomReservationInfoView, i, LP);
            }

            // The button layout is made visible only here, after at least one room view has been
            // added.
            View btnLayout = findViewById(R.id.btn_layout);
            btnLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when rewards are disabled in the client configuration or the points view is
     * absent. Otherwise it shows the view only when the user has valid reward points above zero,
     * and hides it otherwise.
     */
    public final void updateRewardPointsView() {
        if ( ClientConfigurationManager.getInstance().isRewardEnabled() ) {
            HotelThankYouPointsView pointsView = (HotelThankYouPointsView) findViewById(R.id.points_view);

            if (pointsView != null)
            {
                // points type: POINTS_EARNED when points were earned, POINTS_USED when points were used
                int pointsType = 0;

                // Earned points take precedence over used points. When both are 0, the type stays
                // 0, which matches neither constant. For example, earned 0 and used 500 gives
                // POINTS_USED with an amount of 500.
                if ( mModel.getRgInfo().getPointsEarned() != 0 )
                    pointsType = HotelThankYouPointsView.POINTS_EARNED;
                else if ( mModel.getRgInfo().getPointsUsed() != 0 )
                    pointsType = HotelThankYouPointsView.POINTS_USED;


                if ( mModel.getRewardPoints() != null && mModel.getRewardPoints().getValidPoints() > 0 )
                {
                    pointsView.updateViews(
                            (mModel.getRgInfo().getPointsEarned()!=0 ? (mModel.getRgInfo().getPointsEarned()) : (mModel.getRgInfo().getPointsUsed())),
                            (mModel.getRewardPoints()!=null ? (mModel.getRewardPoints().getValidPoints()) : (0)),
                            pointsType
                    );
                }
                else
                {
                    pointsView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_thank_you;
    }

    /**
     * super.initViewModel runs before any binding. The hotel rows are bound before the room views
     * are added, and tracking runs last.
     */
    @Override
    public void initViewModel() {
        super.initViewModel();

        // bind hotel data
        bindHotelViews();

        // add info view for each booked room
        addRoomReservationViews();

        // track screen name
        trackScreenName(getString(R.string.screen_hotel_thank_you));

        // track facebook purchase
        trackFacebookPurchase();
    }

    @Override
    @Subscribe
    public void onStreamResponse(EventBusPostModel response) {
        super.onStreamResponse(response);
    }

}
