/*
 * Binds a list of review models into recycler rows, one inflated item layout per row, showing
 * title, rating image, formatted published date and expandable text. The owning view supplies the
 * list through the constructor or updateDataset and must call notifyDataSetChanged itself, since
 * updateDataset only swaps the reference. Each bind sets every field's visibility in both branches
 * because holders are recycled, so a row can inherit views that an earlier review showed or hid.
 * The rating image loads through Glide, and formatPublishedDate turns the stored date into
 * relative or absolute wording.
 */
package com.renrovan.systems.ui.views.hotel;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.garvidor.lmtcore.model.hotel.HotelTripAdvisorReviewModel;
import com.garvidor.lmtcore.utils.Dates;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.views.common.ExpandableTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HotelDetailsTripAdvisorReviewsAdapter extends RecyclerView.Adapter<HotelDetailsTripAdvisorReviewsAdapter.TaViewHolder>{

    /**
     * Public, and replaced wholesale by updateDataset; it may be null or empty, which getItemCount
     * reports as zero rows.
     */
    public List<HotelTripAdvisorReviewModel> reviews;

    public HotelDetailsTripAdvisorReviewsAdapter(List<HotelTripAdvisorReviewModel> reviews) {
        this.reviews = reviews;
    }

    /**
     * Parses the date as yyyy-MM-dd and returns the wording of the first Dates check that matches
     * against the current time: reviewed today, yesterday, some days ago, or else month name, day
     * and year. Any parse or lookup exception returns an empty string, so onBindViewHolder then
     * shows the date view blank rather than hiding it.
     */
    public final String formatPublishedDate(Context mContext, String date){
        Calendar now = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            Date parsedDate = dateFormat.parse(date);
            Calendar parsedCalendar = Calendar.getInstance();
            parsedCalendar.setTime(parsedDate);
            Dates datesUtil = new Dates();
            if(datesUtil.isToday(parsedCalendar,now)){
                return mContext.getString(R.string.str_reviewed) + " " + mContext.getString(R.string.str_today).toLowerCase();
            }else if(datesUtil.isYesterday(parsedCalendar,now)){
                return mContext.getString(R.string.str_reviewed) + " " + mContext.getString(R.string.str_yesterday).toLowerCase();
            }else if(datesUtil.isLastWeek(parsedCalendar,now).first){
                // isLastWeek is evaluated a second time here, and its second value is the count
                // placed before the days-ago text.
                return mContext.getString(R.string.str_reviewed) + " " + datesUtil.isLastWeek(parsedCalendar,now).second + " " + mContext.getString(R.string.str_days_ago);
            }else{
                // Calendar.MONTH is zero based, so January reaches getMonthName as 0 and December
                // as 11.
                return  mContext.getString(R.string.str_reviewed) + " " + Dates.getMonthName(parsedCalendar.get(Calendar.MONTH)) + " "
                        + parsedCalendar.get(Calendar.DAY_OF_MONTH) + ", " + parsedCalendar.get(Calendar.YEAR);
            }
        } catch (Exception ignored) {}
        return "";
    }

    @Override
    public int getItemCount() {
        return Objects.listNotNullOrEmpty(reviews) ? reviews.size() : 0;
    }

    public void updateDataset(List<HotelTripAdvisorReviewModel> reviews){
        this.reviews = reviews;
    }

    @Override
    public void onBindViewHolder(final TaViewHolder holder, int position) {
        // A null entry skips all binding, leaving the holder's views as the previous bind left
        // them.
        final HotelTripAdvisorReviewModel review = reviews.get(position);
        if(review != null){
            if(!Objects.stringIsNullOrEmpty(review.getTitle())){
                holder.titleView.setText(review.getTitle());
                holder.titleView.setVisibility(View.VISIBLE);
            }else {
                holder.titleView.setVisibility(View.GONE);
            }

            if(!Objects.stringIsNullOrEmpty(review.getRatingImageUrl())){
                // Loaded with the image view's own context. The listener only toggles visibility
                // and returns false, so Glide still puts the drawable into the view itself.
                Glide.with(holder.ratingImageView.getContext())
                        .load(review.getRatingImageUrl())
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                holder.ratingImageView.setVisibility(View.GONE);
                                return false;
                            }
                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                holder.ratingImageView.setVisibility(View.VISIBLE);
                                return false;
                            }
                        })
                        .into(holder.ratingImageView);
            }else {
                // Clearing cancels any request still pending on this recycled view, so an earlier
                // review's rating image cannot arrive after the view is hidden.
                Glide.clear(holder.ratingImageView);
                holder.ratingImageView.setVisibility(View.GONE);
            }

            if(!Objects.stringIsNullOrEmpty(review.getPublishedDate())){
                holder.dateView.setText(formatPublishedDate(holder.dateView.getContext(),review.getPublishedDate()));
                holder.dateView.setVisibility(View.VISIBLE);
            }else {
                holder.dateView.setVisibility(View.GONE);
            }

            if(!Objects.stringIsNullOrEmpty(review.getText())){
                holder.textView.setText(review.getText());
                holder.textView.makeExpandable(4);
                holder.textView.setVisibility(View.VISIBLE);
            }else {
                holder.textView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public TaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed so
        // the layout's params resolve against it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_tripadvisor_recycler, parent, false);
        return new TaViewHolder(v);
    }

    /**
     * Looks up the four row views once per inflated item, so binding does no view searches.
     */
    public class TaViewHolder extends RecyclerView.ViewHolder{

        public AppCompatTextView titleView;
        public AppCompatTextView dateView;
        public ExpandableTextView textView;
        public AppCompatImageView ratingImageView;

        public TaViewHolder(View itemView) {
            super(itemView);

            titleView = (AppCompatTextView) itemView.findViewById(R.id.ta_title);
            dateView = (AppCompatTextView) itemView.findViewById(R.id.ta_date);
            textView = (ExpandableTextView) itemView.findViewById(R.id.ta_review);
            ratingImageView = (AppCompatImageView) itemView.findViewById(R.id.ta_rating_url);
        }

    }

}
