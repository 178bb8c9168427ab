/*
 * Binds a list of reservation headers to booking cards in a RecyclerView. onBindViewHolder sends
 * each item through bindReservation, which chooses hotel binding when the item has hotels and
 * flight binding when it has only flights. Both paths fill the same ViewHolder fields from the
 * first header in the chosen list. mFirstPastBookingPosition decides where the past-bookings
 * section title appears, and item 0 otherwise carries the upcoming title. A tap on a card goes to
 * the hosting context through IMyReservations. setData swaps the list contents and the split index
 * together.
 */
package com.renrovan.systems.ui.views.common;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.TintContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.garvidor.lmtcore.model.common.ReservationHeadersModel;
import com.garvidor.lmtcore.model.enums.BookingStatus;
import com.garvidor.lmtcore.model.flight.FlightAirlineModel;
import com.garvidor.lmtcore.model.flight.FlightReservationHeaderModel;
import com.garvidor.lmtcore.model.hotel.HotelReservationHeaderModel;
import com.garvidor.lmtcore.model.hotel.HotelReservationRoomModel;
import com.garvidor.lmtcore.utils.Dates;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyReservationsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference: the constructor stores the caller's list itself, so a later setData
     * clears and refills that same list object.
     */
    public List<ReservationHeadersModel> mData;
    /**
     * Index of the first past booking. Only this index and item 0 ever show a section title, and
     * with -1 no item matches, so only item 0 shows the upcoming title.
     */
    public int mFirstPastBookingPosition = -1;

    /**
     * Implemented by the hosting context. It receives the tapped adapter position along with that
     * card's image and service-name views.
     */
    public interface IMyReservations {
        void presentReservationDetails(int position, AppCompatImageView service_image, AppCompatTextView service_name_label);
    }

    /**
     * Looks up every card subview once per inflated layout, then reuses those references on each
     * rebind, and handles taps on the card frame.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        // Views mapping
        public CardView frame;
        public AppCompatTextView title;
        public AppCompatImageView image;
        public AppCompatTextView serviceName;
        public AppCompatTextView location;
        public LMTRatingBar ratingBar;
        public LinearLayout logoContainer;
        public AppCompatTextView status;
        public LinearLayout fromDateContainer;
        public LinearLayout toDateContainer;
        public AppCompatImageView datesArrow;
        public AppCompatTextView fromDateText;
        public AppCompatTextView fromDateDay;
        public AppCompatTextView fromDateMonthYear;
        public AppCompatTextView toDateText;
        public AppCompatTextView toDateDay;
        public AppCompatTextView toDateMonthYear;

        public ViewHolder(View view) {
            super(view);
            // Views mapping
            frame = (CardView) view.findViewById(R.id.booking_frame);
            title = (AppCompatTextView) view.findViewById(R.id.booking_title);
            image = (AppCompatImageView) view.findViewById(R.id.booking_image);
            serviceName = (AppCompatTextView) view.findViewById(R.id.booking_service_name);
            location = (AppCompatTextView) view.findViewById(R.id.booking_location);
            ratingBar = (LMTRatingBar) view.findViewById(R.id.booking_rating_bar);
            logoContainer = (LinearLayout) view.findViewById(R.id.booking_logo_container);
            status = (AppCompatTextView) view.findViewById(R.id.booking_status);
            fromDateContainer = (LinearLayout) view.findViewById(R.id.booking_from_date_container);
            toDateContainer = (LinearLayout) view.findViewById(R.id.booking_to_date_container);
            datesArrow = (AppCompatImageView) view.findViewById(R.id.booking_dates_arrow);
            fromDateText = (AppCompatTextView) view.findViewById(R.id.booking_from_date_text);
            fromDateDay = (AppCompatTextView) view.findViewById(R.id.booking_from_date_day);
            fromDateMonthYear = (AppCompatTextView) view.findViewById(R.id.booking_from_date_month_year);
            toDateText = (AppCompatTextView) view.findViewById(R.id.booking_to_date_text);
            toDateDay = (AppCompatTextView) view.findViewById(R.id.booking_to_date_day);
            toDateMonthYear = (AppCompatTextView) view.findViewById(R.id.booking_to_date_month_year);
            frame.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // AppCompat views can hold a TintContextWrapper, so the second branch unwraps it to
            // reach the host. A tap from any other context does nothing. getAdapterPosition
            // reflects the adapter's current state rather than the last bind.
            if (view.getContext() instanceof IMyReservations) {
                ((IMyReservations)view.getContext()).presentReservationDetails(this.getAdapterPosition(), image, serviceName);
            } else if (view.getContext() instanceof TintContextWrapper) {
                ((IMyReservations)((TintContextWrapper)view.getContext()).getBaseContext()).presentReservationDetails(this.getAdapterPosition(), image, serviceName);
            }
        }
    }

    public MyReservationsRecyclerViewAdapter(List<ReservationHeadersModel> data, int firstPastBookingPosition) {
        mData = data;
        mFirstPastBookingPosition = firstPastBookingPosition;
    }

    /**
     * Bind booking data to item view
     * @param viewHolder View holder
     * @param position Adapter position
     */
    public final void bindReservation(final ViewHolder viewHolder, final int position) {
        // Hotels take priority, so an item with both hotels and flights is shown as a hotel. An
        // item with neither changes no view.
        if (Objects.listNotNullOrEmpty(mData.get(position).getHotels())) {
            // Bind Hotel reservation
            bindHotelReservation(viewHolder, position);

        } else if (Objects.listNotNullOrEmpty(mData.get(position).getFlights())) {
            // Bind Flight reservation
            bindFlightReservation(viewHolder, position);
        }
    }

    /**
     * Fills a card for a flight item. The segments list needs an entry at getDisplaySegment, and
     * every airline's icon URL and code must be non-null, because both are trimmed.
     */
    public final void bindFlightReservation(final ViewHolder viewHolder, final int position) {
        // Get reservation data
        FlightReservationHeaderModel flightReservationHeaderModel = mData.get(position).getFlights().get(0);

        // Load a flight bookings default image
        Glide.with(viewHolder.image.getContext()).load(R.drawable.res_flight).into(viewHolder.image);

        // Set title if it is first one or a past bookings
        if (position == 0) {
            // Example with mFirstPastBookingPosition 3: item 0 reads upcoming, item 3 reads past,
            // and every other item hides its title. With the value 0, item 0 reads past instead.
            if (position == mFirstPastBookingPosition) {
                viewHolder.title.setText(viewHolder.title.getContext().getResources().getString(R.string.str_past_bookings));
            } else {
                viewHolder.title.setText(viewHolder.title.getContext().getResources().getString(R.string.str_upcoming_bookings));
            }
            viewHolder.title.setVisibility(View.VISIBLE);
        } else if (position == mFirstPastBookingPosition) {
            viewHolder.title.setText(viewHolder.title.getContext().getResources().getString(R.string.str_past_bookings));
            viewHolder.title.setVisibility(View.VISIBLE);
        } else {
            // GONE is needed because holders are recycled and may still show a title from an
            // earlier item.
            viewHolder.title.setVisibility(View.GONE);
        }

        // Service name label
        String city_from = Objects.firstNonNull(flightReservationHeaderModel.getSegments().get(flightReservationHeaderModel.getDisplaySegment()).getOrigin().getCity(), flightReservationHeaderModel.getSegments().get(flightReservationHeaderModel.getDisplaySegment()).getOrigin().getCode());
        String city_to = Objects.firstNonNull(flightReservationHeaderModel.getSegments().get(flightReservationHeaderModel.getDisplaySegment()).getDestination().getCity(), flightReservationHeaderModel.getSegments().get(flightReservationHeaderModel.getDisplaySegment()).getDestination().getCode());
        viewHolder.serviceName.setText(city_from + " - " + city_to);

        // Rating bar will be hidden
        viewHolder.ratingBar.setVisibility(View.GONE);

        // Location label will be hidden
        viewHolder.location.setVisibility(View.GONE);

        // Flight badges logos
        HashMap<String, String> airlineLogos = new HashMap<>();
        for (FlightAirlineModel fm : flightReservationHeaderModel.getSegments().get(flightReservationHeaderModel.getDisplaySegment()).getAirLines()) {
            if (!Objects.stringIsNullOrEmpty(fm.getIconUrl().trim())) airlineLogos.put(fm.getAirlineCode().trim(), fm.getIconUrl().trim());
        }
        if (airlineLogos.size() > 0) {
            // Show the badges view
            viewHolder.logoContainer.setVisibility(View.VISIBLE);
            // Removes logos left from this holder's previous bind before adding new ones.
            viewHolder.logoContainer.removeAllViews();

            // Remote downloads
            Iterator it = airlineLogos.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry)it.next();
                String iconUrl = (String) pair.getValue();
                ImageView imageView = new AppCompatImageView(viewHolder.logoContainer.getContext());
                // Each logo is a 24dp square, converted to pixels for the current display.
                int size = (int) (new com.renrovan.systems.utils.Display().convertDpToPixel(24, viewHolder.logoContainer.getContext()));
                imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                viewHolder.logoContainer.addView(imageView);
                Glide.with(viewHolder.logoContainer.getContext()).load(iconUrl).into(imageView);
                // Removes the entry from the local map only, and that map is dropped after the
                // loop.
                it.remove();
            }
        } else {
            viewHolder.logoContainer.setVisibility(View.GONE);
        }

        // Status badge
        if (BookingStatus.Confirmed.getValue().contains(flightReservationHeaderModel.getSegments().get(flightReservationHeaderModel.getDisplaySegment()).getStatus())) {
            viewHolder.status.setText(viewHolder.status.getContext().getResources().getString(R.string.str_status_confirmed));
            viewHolder.status.setTextColor(com.renrovan.systems.utils.Display.getColor(viewHolder.status.getContext(), R.color.colorPositiveMessage));
        } else if (BookingStatus.Cancelled.getValue().contains(flightReservationHeaderModel.getSegments().get(flightReservationHeaderModel.getDisplaySegment()).getStatus())) {
            viewHolder.status.setText(viewHolder.status.getContext().getResources().getString(R.string.str_status_cancelled));
            viewHolder.status.setTextColor(com.renrovan.systems.utils.Display.getColor(viewHolder.status.getContext(), R.color.colorAccent));
        } else {
            viewHolder.status.setText(flightReservationHeaderModel.getSegments().get(flightReservationHeaderModel.getDisplaySegment()).getStatus());
            viewHolder.status.setTextColor(com.renrovan.systems.utils.Display.getColor(viewHolder.status.getContext(), R.color.colorSecondaryText));
        }

        // Set the dates
        String from_date = flightReservationHeaderModel.getSegments().get(flightReservationHeaderModel.getDisplaySegment()).getDepartureDate();
        viewHolder.fromDateText.setText(viewHolder.fromDateText.getContext().getResources().getString(R.string.str_departure));
        viewHolder.fromDateDay.setText(Dates.getDayOfWeekAndDayOfMonthString(from_date));
        viewHolder.fromDateMonthYear.setText(Dates.getMonthNameAndYearString(from_date));
        String to_date = flightReservationHeaderModel.getSegments().get(flightReservationHeaderModel.getDisplaySegment()).getArrivalDate();
        viewHolder.toDateText.setText(viewHolder.toDateText.getContext().getResources().getString(R.string.str_arrival));
        viewHolder.toDateDay.setText(Dates.getDayOfWeekAndDayOfMonthString(to_date));
        viewHolder.toDateMonthYear.setText(Dates.getMonthNameAndYearString(to_date));
    }

    /**
     * Fills a card for a hotel item. getRooms and every room status must be non-null, because the
     * list is iterated and each status is trimmed.
     */
    public final void bindHotelReservation(final ViewHolder viewHolder, final int position) {
        // Bind hotel data
        HotelReservationHeaderModel hotelReservationHeaderModel = mData.get(position).getHotels().get(0);

        // Set title if it is first one or a past bookings
        if (position == 0) {
            if (position == mFirstPastBookingPosition) {
                viewHolder.title.setText(viewHolder.title.getContext().getResources().getString(R.string.str_past_bookings));
            } else {
                viewHolder.title.setText(viewHolder.title.getContext().getResources().getString(R.string.str_upcoming_bookings));
            }
            viewHolder.title.setVisibility(View.VISIBLE);
        } else if (position == mFirstPastBookingPosition) {
            viewHolder.title.setText(viewHolder.title.getContext().getResources().getString(R.string.str_past_bookings));
            viewHolder.title.setVisibility(View.VISIBLE);
        } else {
            viewHolder.title.setVisibility(View.GONE);
        }

        // Load image for a hotel service booking
        if (hotelReservationHeaderModel.getHotel() != null && Objects.listNotNullOrEmpty(hotelReservationHeaderModel.getHotel().getImages()) && !Objects.stringIsNullOrEmpty(hotelReservationHeaderModel.getHotel().getImages().get(0).getImageUrl())) {
            Glide.with(viewHolder.image.getContext()).load(hotelReservationHeaderModel.getHotel().getImages().get(0).getImageUrl()).error(R.drawable.ic_nopic).into(viewHolder.image);
        } else {
            Glide.with(viewHolder.image.getContext()).load(R.drawable.ic_nopic).into(viewHolder.image);
        }

        // Service name label
        if (hotelReservationHeaderModel.getHotel() != null && !Objects.stringIsNullOrEmpty(hotelReservationHeaderModel.getHotel().getName())) {
            viewHolder.serviceName.setText(hotelReservationHeaderModel.getHotel().getName().trim());
        }

        // Location label
        StringBuilder sb = new StringBuilder();
        // Builds city, state and country, adding each ", " only when the following part is
        // non-empty. For example, city Rome, an empty state and country Italy give "Rome, Italy".
        if (hotelReservationHeaderModel.getHotel() != null && hotelReservationHeaderModel.getHotel().getGeo() != null) {
            sb.append(Objects.firstNonNull(hotelReservationHeaderModel.getHotel().getGeo().getCity(), ""))
                    .append(Objects.stringIsNullOrEmpty(hotelReservationHeaderModel.getHotel().getGeo().getState()) ? "" : ", ")
                    .append(Objects.firstNonNull(hotelReservationHeaderModel.getHotel().getGeo().getState(), ""))
                    .append(Objects.stringIsNullOrEmpty(hotelReservationHeaderModel.getHotel().getGeo().getCountry()) ? "" : ", ")
                    .append(Objects.firstNonNull(hotelReservationHeaderModel.getHotel().getGeo().getCountry(), ""));
            viewHolder.location.setText(sb.toString());
            viewHolder.location.setVisibility(View.VISIBLE);
        } else {
            viewHolder.location.setVisibility(View.GONE);
        }

        // Hotel stars rating
        viewHolder.ratingBar.setRating(hotelReservationHeaderModel.getHotel() != null ? hotelReservationHeaderModel.getHotel().getStars() : 0);
        // A missing hotel counts as zero stars. Zero stars makes the bar INVISIBLE, which, unlike
        // GONE, keeps its space in the layout.
        viewHolder.ratingBar.setVisibility((hotelReservationHeaderModel.getHotel() == null || hotelReservationHeaderModel.getHotel().getStars()==0)?View.INVISIBLE:View.VISIBLE);

        // Hotel badges logos are hidden
        viewHolder.logoContainer.setVisibility(View.GONE);

        // Status badge
        HashMap<String, Boolean> hshMap = new HashMap<>();
        for (HotelReservationRoomModel roomBooking : hotelReservationHeaderModel.getRooms()) {
            hshMap.put(roomBooking.getStatus().trim(), true);
        }
        // Priority runs Confirmed, StandBy, SoldOut, then Cancelled, so rooms marked Cancelled and
        // Confirmed show Confirmed. Any other set of statuses, including no rooms at all, falls
        // through to the cancelled label.
        if (hshMap.containsKey(BookingStatus.Confirmed.getValue())) {
            viewHolder.status.setText(viewHolder.status.getContext().getResources().getString(R.string.str_status_confirmed));
            viewHolder.status.setTextColor(com.renrovan.systems.utils.Display.getColor(viewHolder.status.getContext(), R.color.colorPositiveMessage));
            viewHolder.status.setVisibility(View.VISIBLE);
        } else if (hshMap.containsKey(BookingStatus.StandBy.getValue())) {
            viewHolder.status.setText(viewHolder.status.getContext().getResources().getString(R.string.str_status_standby));
            viewHolder.status.setTextColor(com.renrovan.systems.utils.Display.getColor(viewHolder.status.getContext(), R.color.colorSecondaryText));
            viewHolder.status.setVisibility(View.VISIBLE);
        } else if (hshMap.containsKey(BookingStatus.SoldOut.getValue())) {
            viewHolder.status.setText(viewHolder.status.getContext().getResources().getString(R.string.str_status_sold_out));
            viewHolder.status.setTextColor(com.renrovan.systems.utils.Display.getColor(viewHolder.status.getContext(), R.color.colorError));
            viewHolder.status.setVisibility(View.VISIBLE);
        } else if (hshMap.containsKey(BookingStatus.Cancelled.getValue())) {
            viewHolder.status.setText(viewHolder.status.getContext().getResources().getString(R.string.str_status_cancelled));
            viewHolder.status.setTextColor(com.renrovan.systems.utils.Display.getColor(viewHolder.status.getContext(), R.color.colorError));
            viewHolder.status.setVisibility(View.VISIBLE);
        } else {
            viewHolder.status.setText(viewHolder.status.getContext().getResources().getString(R.string.str_status_cancelled));
            viewHolder.status.setTextColor(com.renrovan.systems.utils.Display.getColor(viewHolder.status.getContext(), R.color.colorError));
            viewHolder.status.setVisibility(View.VISIBLE);
        }

        // Set the dates
        viewHolder.fromDateText.setText(viewHolder.fromDateText.getContext().getResources().getString(R.string.str_check_in));
        viewHolder.toDateText.setText(viewHolder.toDateText.getContext().getResources().getString(R.string.str_check_out));
        viewHolder.fromDateDay.setText(Dates.getDayOfWeekAndDayOfMonthString(hotelReservationHeaderModel.getCheckInDate()));
        viewHolder.toDateDay.setText(Dates.getDayOfWeekAndDayOfMonthString(hotelReservationHeaderModel.getCheckOutDate()));
        viewHolder.fromDateMonthYear.setText(Dates.getMonthNameAndYearString(hotelReservationHeaderModel.getCheckInDate()));
        viewHolder.toDateMonthYear.setText(Dates.getMonthNameAndYearString(hotelReservationHeaderModel.getCheckOutDate()));
        // Date containers and the arrow are made visible on every hotel bind.
        viewHolder.fromDateContainer.setVisibility(View.VISIBLE);
        viewHolder.toDateContainer.setVisibility(View.VISIBLE);
        viewHolder.datesArrow.setVisibility(View.VISIBLE);
    }

    // Get current data set
    public List<ReservationHeadersModel> getDataSet() {
        // Returns the live list, not a copy, so a caller that changes it must then notify the
        // adapter.
        return mData;
    }

    // Get adapter item count
    @Override
    public int getItemCount() {
        return mData.size();
    }

    // Item binding
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder passed here was created by onCreateViewHolder, so the cast to this
        // adapter's ViewHolder holds.
        bindReservation((ViewHolder) holder, position);
    }

    // View holder creator
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_my_reservations_booking, parent, false);
        return new ViewHolder(v);
    }

    // Set the data set
    public void setData(List<ReservationHeadersModel> data, int firstPastBookingPosition) {
        // Neither branch notifies observers, so callers must call a notify method before the list
        // redraws. When mData is null, a new list is created before copying.
        mFirstPastBookingPosition = firstPastBookingPosition;
        if (mData == null) {
            mData = new ArrayList<>();
            mData.addAll(data);
        } else {
            mData.clear();
            mData.addAll(data);
        }
    }
}
