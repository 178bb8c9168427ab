/*
 * Binds a list of review models to rows of a RecyclerView. onCreateViewHolder inflates a review
 * row, and ReviewViewHolder looks up its child views once. onBindViewHolder takes the model at the
 * position, and bindReview copies each field into the row, clearing or hiding views whose data is
 * missing so recycled rows show nothing stale. formatReviewDate turns a "yyyy-MM-dd" string into a
 * "reviewed" label: relative for recent days, month-day-year for older ones. textColor is resolved
 * once in the constructor and tints the start of the trip-type line.
 */
package com.renrovan.systems.ui.views.hotel;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garvidor.lmtcore.model.hotel.HotelTripAdvisorReviewModel;
import com.garvidor.lmtcore.utils.Dates;
import com.renrovan.systems.LMTApplication;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.utils.Display;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Adapter class to handle {@link HotelTripAdvisorReviewModel} objects and
 * corresponding view holders.
 * <p/>
 *
 * @see RecyclerView.Adapter
 * @see HotelTripAdvisorReviewModel
 */
public class HotelTripAdvisorReviewAdapter extends RecyclerView.Adapter<HotelTripAdvisorReviewAdapter.ReviewViewHolder> {

    //VARS
    public List<HotelTripAdvisorReviewModel> reviews;
    /**
     * Colour int applied to the first ten characters of the trip-type text in every row.
     */
    public int textColor;

    //--------------------------------
    //CONSTRUCTOR
    //--------------------------------

    public HotelTripAdvisorReviewAdapter(List<HotelTripAdvisorReviewModel> reviews) {
        this.reviews = reviews;
        // Resolved once from the application context, so all rows share one value.
        this.textColor = Display.getColor(LMTApplication.getContext(), R.color.colorSecondaryText);
    }

    //--------------------------------
    //CUSTOM MEMBERS
    //--------------------------------

    /**
     * Method to map the underlying data object to view controls
     * for each recycler item.
     *
     * @see HotelTripAdvisorReviewModel
     */
    public final void bindReview(ReviewViewHolder view, HotelTripAdvisorReviewModel review) {

        //TITLE
        if (review.getTitle() != null && !review.getTitle().isEmpty()) {
            // A marquee-ellipsized TextView only scrolls while selected, so selecting it lets a
            // long title scroll.
            view.titleView.setText(review.getTitle());
            view.titleView.setSelected(true);
        } else {
            // Each field is reset in its else branch because holders are reused; a missing value
            // would otherwise leave the previous row's text in place.
            view.titleView.setText("");
        }

        //RATING
        if (review.getRatingImageUrl() != null) {
            Glide.with(view.imageView.getContext())
                    .load(review.getRatingImageUrl())
                    .into(view.imageView);
        } else {
            // Clearing cancels any load still pending for this reused view, so an earlier rating
            // image cannot land on it later.
            Glide.clear(view.imageView);
            view.imageView.setImageDrawable(null);
        }

        //DATE
        if (review.getPublishedDate() != null && !review.getPublishedDate().isEmpty()) {
            view.dateView.setText(formatReviewDate(view.dateView.getContext(), review.getPublishedDate()));
        } else {
            view.dateView.setText("");
        }

        //USER NAME
        if (review.getUserName() != null && !review.getUserName().isEmpty()) {
            view.userNameView.setVisibility(View.VISIBLE);
            // The name ends with a comma when a location follows and a period otherwise. A user
            // "Sam" from "Rome" reads "Sam," then "Rome."; without a location it reads just
            // "Sam.".
            view.userNameView.setText(
                new StringBuilder()
                        .append(review.getUserName())
                        .append(review.getUserLocation() != null && !review.getUserLocation().isEmpty() ? "," : "."));
        } else {
            view.userNameView.setVisibility(View.GONE);
        }

        //USER LOCATION
        if (review.getUserLocation() != null && !review.getUserLocation().isEmpty()) {
            view.userLocationView.setVisibility(View.VISIBLE);
            view.userLocationView.setText(
                new StringBuilder()
                    .append(review.getUserLocation())
                    .append("."));
        } else {
            view.userLocationView.setVisibility(View.GONE);
        }

        //TRIP TYPE
        if (review.getTripType() != null && !review.getTripType().isEmpty()) {
            view.tripTypeView.setVisibility(View.VISIBLE);
            // Builds "<label>: <trip type>" and colours characters 0 to 10 whatever the label's
            // length. setSpan throws IndexOutOfBoundsException if the full text is shorter than
            // ten characters.
            SpannableString spannedTripType = new SpannableString(
                    new StringBuilder()
                            .append(view.tripTypeView.getContext().getString(R.string.str_trip_type))
                            .append(": ")
                            .append(review.getTripType()));
            spannedTripType.setSpan(new ForegroundColorSpan(textColor), 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.tripTypeView.setText(spannedTripType);
        } else {
            view.tripTypeView.setVisibility(View.GONE);
        }

        //DESC
        if (review.getText() != null && !review.getText().isEmpty()) {
            view.descriptionView.setText(review.getText());
        } else {
            view.descriptionView.setText("");
        }
    }

    /**
     * Method to format review date
     */
    public final String formatReviewDate(Context context, String publishedDate) {
        //Get current dates
        final Calendar currentCalendar = Calendar.getInstance();
        //Prepare Review date format
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        //Parse input date
        try {
            // get date
            Date date = sdf.parse(publishedDate);
            //convert date to calendar
            Calendar requestCalendar = Calendar.getInstance();
            // The input must match yyyy-MM-dd. The checks run in the order today, yesterday, last
            // week, and the first match decides the label.
            requestCalendar.setTime(date);
            //Date utils
            Dates dateUtils = new Dates();
            //Check for today
            if (dateUtils.isToday(requestCalendar, currentCalendar)) {
                // Relative labels join the "reviewed" string, a space and the lowercased day word.
                return context.getString(R.string.str_reviewed) + " " + context.getString(R.string.str_today).toLowerCase();
            }
            //Check for yesterday
            if (dateUtils.isYesterday(requestCalendar, currentCalendar)) {
                return context.getString(R.string.str_reviewed) + " " + context.getString(R.string.str_yesterday).toLowerCase();
            }
            //Check for duration
            if (dateUtils.isLastWeek(requestCalendar, currentCalendar).first) {
                // isLastWeek returns a pair: first says whether the date is in range, second holds
                // the day count, which is read by calling it again. Older dates fall through to
                // "Month day, year", built from Calendar.MONTH, which counts from 0 for January.
                return context.getString(R.string.str_reviewed) + " "
                        + dateUtils.isLastWeek(requestCalendar, currentCalendar).second + " "
                        + context.getString(R.string.str_days_ago);
            }
            //older dates
            return context.getString(R.string.str_reviewed) + " "
                    + Dates.getMonthName(requestCalendar.get(Calendar.MONTH)) + " "
                    + requestCalendar.get(Calendar.DATE) + ", "
                    + requestCalendar.get(Calendar.YEAR);
        } catch (Exception exp) {
            // Any parse or lookup failure yields an empty string, so the row shows no date instead
            // of failing the bind.
            return "";
        }
    }
    //--------------------------------
    //RECYCLER METHODS
    //--------------------------------

    @Override
    public int getItemCount() {
        // Reads the list's current size on every call.
        return reviews.size();
    }

    @Override
    public void onBindViewHolder(ReviewViewHolder holder, int position) {
        // A null entry at a position skips bindReview for that holder.
        HotelTripAdvisorReviewModel hotelReview = reviews.get(position);
        if (hotelReview != null) {
            bindReview(holder, hotelReview);
        }
    }

    /**
     * Inflates with attachToRoot false because RecyclerView adds the row to its parent itself.
     */
    @Override
    public ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate view
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_hotel_trip_advisor_review, parent, false);
        //pass view to holder
        return new ReviewViewHolder(view);
    }

    /**
     * Custom view holder that handles inflation
     * and view resolution.
     *
     * @see RecyclerView.ViewHolder
     * @see HotelTripAdvisorReviewModel
     */
    public class ReviewViewHolder extends RecyclerView.ViewHolder {

        // object bindings
        public AppCompatTextView titleView;
        public ImageView imageView;
        public AppCompatTextView userNameView;
        public AppCompatTextView userLocationView;
        public AppCompatTextView tripTypeView;
        public AppCompatTextView dateView;
        public AppCompatTextView descriptionView;

        /**
         * Child views are found once here, so binding does no view searches.
         */
        public ReviewViewHolder(View view) {
            super(view);
            this.titleView = (AppCompatTextView) view.findViewById(R.id.title_tv);
            this.userNameView = (AppCompatTextView) view.findViewById(R.id.username_tv);
            this.userLocationView = (AppCompatTextView) view.findViewById(R.id.userlocation_tv);
            this.tripTypeView = (AppCompatTextView) view.findViewById(R.id.type_tv);
            this.dateView = (AppCompatTextView) view.findViewById(R.id.date_tv);
            this.descriptionView = (AppCompatTextView) view.findViewById(R.id.description_tv);
            this.imageView = (ImageView) view.findViewById(R.id.url_iv);

        }

    }
}
