/*
 * Feeds a RecyclerView with hotel search rows or, depending on one adapter-wide view type, with
 * status rows for no results, no connection, loading or an unknown error. Hotel rows show name,
 * stars, price or a call-now prompt, up to three amenity icons, a flag badge, a favorite toggle
 * and a swipeable image gallery. Selection is reported through the hosting Context when it
 * implements IHotelSelectedCallback, gated by one click flag shared by all rows. A
 * position-to-page map remembers each row's gallery page across rebinds. A single Timer
 * auto-advances the gallery of the snapped row only; any touch or click stops it.
 */
package com.renrovan.systems.ui.views.hotel;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garvidor.lmtcore.model.hotel.HotelAmenityModel;
import com.garvidor.lmtcore.model.hotel.HotelFlagModel;
import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.hotel.HotelDisplayUtils;
import com.renrovan.systems.system.ClientConfigurationManager;
import com.renrovan.systems.system.FavoritesManager;
import com.renrovan.systems.ui.views.common.FlagsView;
import com.renrovan.systems.ui.views.common.LMTRatingBar;
import com.renrovan.systems.utils.Connectivity;
import com.renrovan.systems.utils.Display;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class HotelSearchRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Implemented by the Context that hosts the list; row and gallery taps find it with an
     * instanceof check on the view's context, so a host that doesn't implement it gets no
     * selection events.
     */
    public static interface IHotelSelectedCallback {

        public void onHotelSelected(HotelModel model, int selectedPosition);
    }

    /**
     * Holds clones of the hotels passed to the constructor; positions in it are the keys of
     * imageTrackingMap.
     */
    public List<HotelModel> mDataSet;
    /**
     * One flag for the whole adapter: the first selection sets it false, so further taps on any
     * row are ignored until a rebind calls reEnable or enableClick is called.
     */
    public boolean clickEnabled = true;
    /**
     * Maps adapter position to the gallery page last shown for that row, so a recycled holder can
     * restore the page on rebind.
     */
    public Map<Integer, Integer> imageTrackingMap;
    /**
     * At most one running auto-switch timer; startAutoSwitch replaces it with a new Timer because
     * a cancelled Timer can't be scheduled again.
     */
    public Timer timer;
    /**
     * Returned by getItemViewType for every position, so the list shows either hotel rows (0) or
     * status rows, never a mix.
     */
    public int viewType = 0;
    /**
     * Starts at construction time, so a next-image click within 500 ms of creating the adapter is
     * ignored.
     */
    public long lastClickTime = System.currentTimeMillis();
    /**
     * Position whose gallery auto-advances; setUpImageGallery starts the timer only for this
     * position.
     */
    public int snappedPosition = 0;

    /**
     * Timer task that advances one gallery by one image each time it fires; it runs on the Timer's
     * own thread, not the UI thread.
     */
    public static class ImageSwitchTask extends TimerTask {

        public HotelSearchImageGalleryViewPager pager;

        public ImageSwitchTask(HotelSearchImageGalleryViewPager pager) {
            this.pager = pager;
        }

        @Override
        public void run() {
            pager.nextImage();
        }
    }

    /**
     * Copies the data, then fills the tracking map with page 0 for each position; the map must be
     * built after mDataSet is set because it reads its size.
     */
    public HotelSearchRecyclerAdapter(List<HotelModel> data, int viewType) {
        mDataSet = cloneHotels(data);
        this.viewType = viewType;
        setUpTrackingMap();
    }

    /**
     * Builds a new list of cloneEntity() copies, so adding or removing items in the caller's list
     * doesn't change mDataSet; original must not be null.
     */
    public final List<HotelModel> cloneHotels(List<HotelModel> original) {

        List<HotelModel> ret = new ArrayList<>();
        for (HotelModel m : original) {
            ret.add(m.cloneEntity());
        }
        return ret;
    }


    /**
     * Holder for the blank layout used by every non-zero view type: an icon plus a message.
     */
    public class ErrorViewHolder extends RecyclerView.ViewHolder {

        public AppCompatImageView iconView;
        public AppCompatTextView textView;

        public ErrorViewHolder(View itemView) {
            super(itemView);
            iconView = (AppCompatImageView) itemView.findViewById(R.id.hotel_list_error_icon);
            textView = (AppCompatTextView) itemView.findViewById(R.id.hotel_list_error_text);
        }
    }

    /**
     * Holder for one hotel row; it registers itself as click listener for the favorite, next-image
     * and price views, which onClick tells apart by identity.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AppCompatTextView nameView;
        public LMTRatingBar ratingBar;
        public AppCompatImageView amenityLeftView;
        public AppCompatImageView amenityMiddleView;
        public AppCompatImageView amenityRightView;
        public AppCompatTextView crossedOverPriceView;
        public ImageView tripAdvisorView;
        public AppCompatTextView priceView;
        public AppCompatTextView savingView;
        public AppCompatTextView priceDescriptorView;
        public AppCompatImageView mFavorite;
        public ImageView nextImageView;
        public HotelSearchImageGalleryViewPager galleryPager;
        public FlagsView mFlagView;


        public ViewHolder(final View v) {
            super(v);
            v.findViewById(R.id.hotel_info_container);
            nameView = (AppCompatTextView) v.findViewById(R.id.hotel_name);
            ratingBar = (LMTRatingBar) v.findViewById(R.id.hotel_rating);
            amenityLeftView = (AppCompatImageView) v.findViewById(R.id.amenity_left);
            amenityMiddleView = (AppCompatImageView) v.findViewById(R.id.amenity_middle);
            amenityRightView = (AppCompatImageView) v.findViewById(R.id.amenity_right);
            crossedOverPriceView = (AppCompatTextView) v.findViewById(R.id.hotel_crossed_over_price_tv);
            tripAdvisorView = (ImageView) v.findViewById(R.id.hotel_list_tripadvisor_rating);
            priceView = (AppCompatTextView) v.findViewById(R.id.hotel_list_hotel_price);
            savingView = (AppCompatTextView) v.findViewById(R.id.hotel_list_saving);
            priceDescriptorView = (AppCompatTextView) v.findViewById(R.id.hotel_list_hotel_price_descriptor);
            nextImageView = (ImageView) v.findViewById(R.id.hotel_list_next_image_view);
            mFavorite = (AppCompatImageView) v.findViewById(R.id.hotel_list_favorite_image_view);
            mFlagView = (FlagsView) v.findViewById(R.id.hotel_list_flag_view);
            if (mFavorite != null)
                mFavorite.setOnClickListener(this);
            if (nextImageView != null)
                nextImageView.setOnClickListener(this);
            if (priceView != null)
                priceView.setOnClickListener(this);
            galleryPager = (HotelSearchImageGalleryViewPager) v.findViewById(R.id.gallery_pager);
            setupPager(galleryPager);

            // A row tap stops the auto-switch, then quits when offline or when the holder is no
            // longer bound to a position, and only reports a selection while the shared click flag
            // is still set.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    stopAutoSwitch();
                    Connectivity connectivity = new Connectivity();
                    if (!connectivity.isOnline(view.getContext(), true)) return;
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    if (isClickEnabled()) {
                        setClickEnabled(false);
                        if (view.getContext() instanceof IHotelSelectedCallback) {
                            ((IHotelSelectedCallback) view.getContext()).onHotelSelected(mDataSet.get(getAdapterPosition()), getAdapterPosition());
                        }
                    }
                }
            });
        }

        public void reEnable() {

            setClickEnabled(true);
        }

        /**
         * Sets a 6 dp transparent gap between gallery pages and wires taps, touches and page
         * changes to the row's state.
         */
        public final void setupPager(HotelSearchImageGalleryViewPager pager) {

            if (pager != null) {
                pager.setPageMargin((int) new Display().convertDpToPixel(6, pager.getContext()));
                pager.setPageMarginDrawable(android.R.color.transparent);
            }

            // A single tap on the gallery selects the hotel just as a row tap does; the try block
            // absorbs failures such as mDataSet.get(-1) when the holder has no position.
            final GestureDetector detector = new GestureDetector(pager.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {

                    stopAutoSwitch();
                    Connectivity connectivity = new Connectivity();
                    if (!connectivity.isOnline(pager.getContext(), true)) return super.onSingleTapUp(e);
                    try {
                        if (isClickEnabled()) {
                            setClickEnabled(false);
                            if (pager.getContext() instanceof IHotelSelectedCallback) {
                                ((IHotelSelectedCallback) pager.getContext()).onHotelSelected(mDataSet.get(getAdapterPosition()), getAdapterPosition());
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    return super.onSingleTapUp(e);
                }
            });

            // Any touch on the pager stops the auto-switch; returning the detector's result leaves
            // swipes, which it doesn't consume, to the pager.
            pager.setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            stopAutoSwitch();
                            if (detector.onTouchEvent(event)) {
                                return true;
                            }
                            return false;
                        }
                    });

            // Keeps the tracking map and the next-image arrow in step with the visible page.
            pager.addOnPageChangeListener(
                    new ViewPager.SimpleOnPageChangeListener() {
                        @Override
                        public void onPageSelected(int position) {

                            super.onPageSelected(position);
                            try {
                                getTrackingMap().put(getAdapterPosition(), position);
                            } catch (Exception e) {

                            }
                            // With one image the arrow is cleared by resource 0; otherwise the
                            // last page shows the return arrow and others the down arrow, e.g.
                            // with 4 images page 3 shows ic_arrow_return.
                            nextImageView.setImageResource((pager.getAdapter().getCount() == 1) ? 0 :
                                    (position == (galleryPager.getAdapter().getCount() - 1)) ?
                                            R.drawable.ic_arrow_return : R.drawable.ic_arrow_down);
                        }
                    });
        }

        @Override
        public void onClick(View v) {

            // Toggles the hotel in FavoritesManager and swaps the heart icon; if the new drawable
            // is an Animatable it is started to play its transition.
            if (v.equals(mFavorite)) {
                if (FavoritesManager.getInstance().contains(mDataSet.get(getAdapterPosition()))) {
                    FavoritesManager.getInstance().removeFromFavorites(mDataSet.get(getAdapterPosition()));
                    ((ImageView) v).setImageResource(R.drawable.av_heart_off);
                } else {
                    FavoritesManager.getInstance().addToFavorites(mDataSet.get(getAdapterPosition()));
                    ((ImageView) v).setImageResource(R.drawable.av_heart_on);
                }
                Drawable d = (((ImageView) v).getDrawable());
                if (d instanceof Animatable) {
                    ((Animatable) d).start();
                }
            } else if (v.equals(nextImageView)) {
                // Debounces next-image clicks to one per 500 ms: a click at t=1000 stores 1000,
                // one at t=1300 differs by 300 and is ignored.
                if (((float) (System.currentTimeMillis() - getLastClickTime())) >= 500) {
                    setLastClickTime(System.currentTimeMillis());
                    if (galleryPager != null) {
                        stopAutoSwitch();
                        // On the last page it wraps to the first image and resets the arrow;
                        // otherwise it stores current+1 in the tracking map and moves there, e.g.
                        // page 1 of 4 becomes 2.
                        if ((galleryPager.getCurrentItem()) == (galleryPager.getAdapter().getCount() - 1)) {
                            galleryPager.firstImage();
                            nextImageView.setImageResource(R.drawable.ic_arrow_down);
                            if (getAdapterPosition() == getSnappedPosition()) {
                                stopAutoSwitch();
                            }
                        } else {
                            getTrackingMap().put(getAdapterPosition(), galleryPager.getCurrentItem() + 1);
                            galleryPager.setCurrentItem(getTrackingMap().get(getAdapterPosition()));
                        }
                    }
                }
            } else if (v.equals(priceView)) {
                // Only call-only rows make priceView clickable, so this path dials the call-only
                // number.
                startCallOnly(priceView.getContext());
            }
        }
    }

    /**
     * Read and written by every holder, since the click flag lives on the adapter rather than on a
     * row.
     */
    public boolean isClickEnabled() {

        return clickEnabled;
    }

    public void setClickEnabled(boolean clickEnabled) {

        this.clickEnabled = clickEnabled;
    }

    public void enableClick() {

        this.clickEnabled = true;
    }

    public List<HotelModel> getDataSet() {
        return mDataSet;
    }

    public Map<Integer, Integer> getImageTrackingMap() {
        return imageTrackingMap;
    }

    /**
     * With a status view type this still returns the hotel count, so a status row is repeated once
     * per entry and an empty dataset shows nothing.
     */
    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    /**
     * Dispatches on the adapter-wide type: 0 binds a hotel, 1 no results, 2 no connection, 3
     * loading animation, 4 unknown error, and any other value falls back to no results.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            setListItem((ViewHolder) holder, position);
        } else if (getItemViewType(position) == 1) {
            showErrorView((ErrorViewHolder) holder, R.string.error_no_results_found, R.drawable.ic_no_results);
        } else if (getItemViewType(position) == 2) {
            showErrorView((ErrorViewHolder) holder, R.string.error_no_internet_connection, R.drawable.ic_no_wifi);
        } else if (getItemViewType(position) == 3) {
            showLoadingAnimation((ErrorViewHolder) holder);
        } else if (getItemViewType(position) == 4) {
            showErrorView((ErrorViewHolder) holder, R.string.error_unknown, R.drawable.ic_no_results);
        } else {
            showErrorView((ErrorViewHolder) holder, R.string.error_no_results_found, R.drawable.ic_no_results);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type 0 inflates the hotel row; every other type uses the blank layout with an
        // ErrorViewHolder, matching the casts in onBindViewHolder.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_hotel_search, parent, false);
            RecyclerView.ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        } else if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_hotel_search_blank, parent, false);
            RecyclerView.ViewHolder viewHolder = new ErrorViewHolder(v);
            return viewHolder;
        } else if (viewType == 2) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_hotel_search_blank, parent, false);
            RecyclerView.ViewHolder viewHolder = new ErrorViewHolder(v);
            return viewHolder;
        } else if (viewType == 3) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_hotel_search_blank, parent, false);
            RecyclerView.ViewHolder viewHolder = new ErrorViewHolder(v);
            return viewHolder;
        } else if (viewType == 4) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_hotel_search_blank, parent, false);
            RecyclerView.ViewHolder viewHolder = new ErrorViewHolder(v);
            return viewHolder;
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_hotel_search_blank, parent, false);
            RecyclerView.ViewHolder viewHolder = new ErrorViewHolder(v);
            return viewHolder;
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {

        super.onViewRecycled(holder);
        if (holder instanceof ViewHolder) {
            // Asks Glide to trim its memory cache moderately each time a hotel row is recycled,
            // then loads into tripAdvisorView with any failure ignored.
            Glide.get(holder.itemView.getContext()).trimMemory(ComponentCallbacks2.TRIM_MEMORY_MODERATE);
            try {
                Glide.with(((ViewHolder) holder).tripAdvisorView.getContext()).load("").into(((ViewHolder) holder).tripAdvisorView);
            } catch (Exception e) {

            }
        }
    }

    public void setListItem(ViewHolder holder, int position) {

        // Rebinding re-enables clicks for the whole adapter, which is how a row becomes selectable
        // again after a selection.
        holder.reEnable();
        final HotelModel model = mDataSet.get(position);
        holder.nameView.setText(model.getName());
        holder.ratingBar.setRating(model.getStars());
        // The rating image is hidden first and shown only when a URL exists, so a recycled row
        // doesn't keep another hotel's rating.
        holder.tripAdvisorView.setVisibility(View.INVISIBLE);
        if (model.getTripAdvisorData() != null && model.getTripAdvisorData().getRatingImageUrl() != null) {
            Glide.with(holder.tripAdvisorView.getContext()).load(model.getTripAdvisorData().getRatingImageUrl()).into(holder.tripAdvisorView);
            holder.tripAdvisorView.setVisibility(View.VISIBLE);
        } else {
            holder.tripAdvisorView.setVisibility(View.INVISIBLE);
        }
        if ((model.getRoomType() != null) && (model.getRoomType().getSavingPercent() > 0)) {
            // The saving percent is truncated to an int, e.g. 25.7 gives "25% " followed by the
            // str_off text.
            String formatted = (int) model.getRoomType().getSavingPercent() + "% " + holder.savingView.getContext().getResources().getString(R.string.str_off);
            holder.savingView.setText(formatted);
            holder.savingView.setVisibility(View.VISIBLE);
        } else {
            holder.savingView.setVisibility(View.INVISIBLE);
        }
        // Both branches set text, size, color, compound drawable and clickability, so a recycled
        // row doesn't keep the other branch's styling.
        if (model.isCallOnly()) {
            holder.crossedOverPriceView.setText("");
            holder.priceView.setText(holder.priceDescriptorView.getContext().getResources().getString(R.string.str_call_now));
            Drawable drawable = Display.getDrawable(holder.priceView.getContext(), R.drawable.ic_phone_call);
            holder.priceView.setCompoundDrawablesWithIntrinsicBounds(/*left*/drawable, /*top*/null, /*right*/null, /*bottom*/null);
            holder.priceView.setCompoundDrawablePadding(8);
            holder.priceDescriptorView.setText(holder.priceDescriptorView.getContext().getResources().getString(R.string.str_special_rate));
            holder.priceDescriptorView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
            holder.priceView.setTextColor(Display.getColor(holder.priceView.getContext(),R.color.colorCallOnly));
            holder.priceDescriptorView.setTextColor(Display.getColor(holder.priceView.getContext(),R.color.colorCallOnly));
            holder.priceView.setClickable(true);
        } else {
            holder.priceView.setClickable(false);
            holder.priceDescriptorView.setText(holder.priceDescriptorView.getContext().getResources().getString(R.string.str_avg_per_night));;
            holder.priceDescriptorView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
            holder.priceView.setCompoundDrawablesWithIntrinsicBounds(/*left*/null, /*top*/null, /*right*/null, /*bottom*/null);
            holder.priceView.setTextColor(Display.getColor(holder.priceView.getContext(),R.color.colorText));
            holder.priceDescriptorView.setTextColor(Display.getColor(holder.priceView.getContext(),R.color.colorText));
            holder.priceView.setText(mDisplayUtils.getPriceText(holder.priceView.getContext(), model));
            // The old price is shown only when the room type has a non-zero crossed-over rate.
            if (model.getRoomType() != null && model.getRoomType().getCrossedOverRate() != 0f) {
                holder.crossedOverPriceView.setVisibility(View.VISIBLE);
                holder.crossedOverPriceView.setText(mDisplayUtils.getCrossedOverPriceText(holder.crossedOverPriceView.getContext(), model));
            } else {
                holder.crossedOverPriceView.setVisibility(View.INVISIBLE);
            }
        }

        // The arrow is hidden only when there is exactly one image; a null image list leaves it
        // visible.
        holder.nextImageView.setVisibility((model.getImages() != null && model.getImages().size() == 1) ? View.GONE : View.VISIBLE);
        // The first three filtered amenities fill the left, middle and right slots; empty slots
        // become INVISIBLE so the layout keeps its spacing, e.g. two amenities show left and
        // middle only.
        List<HotelAmenityModel> amenities = mDisplayUtils.filterAmenities(model);
        if (amenities.size() > 0) {
            holder.amenityLeftView.setVisibility(View.VISIBLE);
            holder.amenityLeftView.setImageResource(mDisplayUtils.getAmenityImageResource(amenities.get(0).getCategoryId()));
        } else {
            holder.amenityLeftView.setVisibility(View.INVISIBLE);
        }
        if (amenities.size() > 1) {
            holder.amenityMiddleView.setVisibility(View.VISIBLE);
            holder.amenityMiddleView.setImageResource(mDisplayUtils.getAmenityImageResource(amenities.get(1).getCategoryId()));
        } else {
            holder.amenityMiddleView.setVisibility(View.INVISIBLE);
        }
        if (amenities.size() > 2) {
            holder.amenityRightView.setVisibility(View.VISIBLE);
            holder.amenityRightView.setImageResource(mDisplayUtils.getAmenityImageResource(amenities.get(2).getCategoryId()));
        } else {
            holder.amenityRightView.setVisibility(View.INVISIBLE);
        }

        int id = FavoritesManager.getInstance().contains(model) ? R.drawable.av_heart_off : R.drawable.av_heart_on;
        holder.mFavorite.setImageResource(id);

        setUpImageGallery(model, holder.galleryPager, position);
        // The first flag wins. Without flags, a deal gets style FLAG_BEST_VALUE, and anything else hides the
        // view.
        if (Objects.listNotNullOrEmpty(model.getFlags())) {
            HotelFlagModel flag = model.getFlags().get(0);
            holder.mFlagView.updateView(FlagsView.FLAG_CUSTOM,
                    flag.getFlagText(),
                    flag.getTextColor(),
                    flag.getBackgroundColor(),
                    flag.getBorderColor());
            holder.mFlagView.setVisibility(View.VISIBLE);
        } else if (model.isDeal()) {
            holder.mFlagView.updateView(FlagsView.FLAG_BEST_VALUE, null, null, null, null);
            holder.mFlagView.setVisibility(View.VISIBLE);
        } else {
            holder.mFlagView.setVisibility(View.GONE);
        }

    }

    public HotelDisplayUtils mDisplayUtils = new HotelDisplayUtils();

    /**
     * Creates a gallery adapter on first bind, refreshes and restores the remembered page on
     * rebind, or clears it when the hotel has no images; with no images and no adapter nothing
     * happens.
     */
    public void setUpImageGallery(HotelModel model, HotelSearchImageGalleryViewPager pager, int forPosition) {

        if (model.getImages() != null && pager.getAdapter() == null) {
            //Instantiate new adapter
            HotelSearchImageGalleryPagerAdapter adapter = new HotelSearchImageGalleryPagerAdapter(model.getImages(), -1);
            pager.setAdapter(adapter);
        } else if (model.getImages() != null && pager.getAdapter() != null) {
            //Update adapter
            pager.getAdapter().updateAdapter(model.getImages());
            // Unboxes the tracking entry for forPosition, so the map needs an entry for every
            // bound position; setUpTrackingMap provides one for each index of the initial dataset.
            pager.setCurrentItem(getTrackingMap().get(forPosition), false);
        } else if (model.getImages() == null && pager.getAdapter() != null) {
            //Clear adapter
            pager.getAdapter().clearAdapter();
        }

        // Stopping before starting keeps only one timer alive; rebinding the snapped row restarts
        // its three-second auto-advance.
        if (forPosition == snappedPosition) {
            stopAutoSwitch();
            startAutoSwitch(pager);
        }
    }

    /**
     * Replaces the map with page 0 for indices 0 to mDataSet.size()-1, dropping any remembered
     * pages.
     */
    public void setUpTrackingMap() {
        imageTrackingMap = new HashMap<>();
        for (int i = 0; i < mDataSet.size(); i++) {
            imageTrackingMap.put(i, 0);
        }
    }

    private void startCallOnly(Context context) {

        dialCallOnlyPhone(context);
    }

    private long getLastClickTime() {

        return lastClickTime;
    }

    private void setLastClickTime(long time) {

        this.lastClickTime = time;
    }

    private Map<Integer, Integer> getTrackingMap() {

        return imageTrackingMap;
    }

    /**
     * Shows the message and icon for a status row.
     */
    public final void showErrorView(ErrorViewHolder holder, int stringResId, int iconResId) {

        Display display = new Display();
        holder.textView.setVisibility(View.VISIBLE);
        holder.textView.setText(holder.textView.getContext().getResources().getString(stringResId));
        holder.iconView.setImageDrawable(Display.getDrawable(holder.iconView.getContext(),iconResId));
    }

    /**
     * Loads the clock drawable, starts it when it is an Animatable, and hides the message so only
     * the animation shows.
     */
    public final void showLoadingAnimation(ErrorViewHolder holder) {

        holder.iconView.setImageResource(android.R.color.transparent);
        holder.iconView.setImageResource(R.drawable.av_clock);
        Drawable d = (holder.iconView.getDrawable());
        if (d instanceof Animatable) {
            ((Animatable) d).start();
        }
        holder.textView.setVisibility(View.VISIBLE);
        holder.textView.setVisibility(View.GONE);
        holder.textView.setText("");
    }

    /**
     * Fires after 3 s and then every 3 s at a fixed rate, advancing the given pager until
     * stopAutoSwitch cancels the timer.
     */
    public void startAutoSwitch(HotelSearchImageGalleryViewPager pager) {

        timer = new Timer();
        TimerTask task = new ImageSwitchTask(pager);
        timer.scheduleAtFixedRate(task, 3000L, 3000L);
    }

    /**
     * Cancels the current timer and purges its queue but leaves the reference in place; calling it
     * again is harmless because Timer.cancel has no effect the second time.
     */
    public void stopAutoSwitch() {

        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    public void setViewType(int type) {

        this.viewType = type;
    }

    /**
     * Storing the position before notifyItemChanged makes the rebind see it as snapped, so
     * setUpImageGallery moves the auto-switch to that row.
     */
    public void updateSnappedView(int snappedPosition) {

        this.snappedPosition = snappedPosition;
        notifyItemChanged(snappedPosition);
    }

    public int getLastSnapped() {

        return snappedPosition;
    }

    /**
     * Stops the auto-switch and drops the timer reference.
     */
    public void nullTimer() {

        stopAutoSwitch();
        timer = null;
    }

    private int getSnappedPosition() {

        return snappedPosition;
    }

    /**
     * Uses the configured hotelCallOnlyPhone value, or the bundled resource when that is null or
     * empty, and opens the dialer with it prefilled; when no app handles ACTION_DIAL the number is
     * shown in a dialog instead.
     */
    public final void dialCallOnlyPhone(Context context) {
        String tel = ClientConfigurationManager.getInstance().getConfigMap().get(ClientConfigurationManager.ConfigDef.hotelCallOnlyPhone.toString());
        if (Objects.stringIsNullOrEmpty(tel)) {
            tel = context.getString(R.string.config_hotel_call_only_phone);
        }
        String uri = "tel:" + tel;
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));

        if ( intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            showCallDialog(context, tel);
        }
    }

    /**
     * Shows a cancelable dialog with a close button that displays the phone number.
     */
    public void showCallDialog(final Context context, final String phone) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setView(R.layout.view_content_call_now_dialog);
        builder.setPositiveButton(R.string.action_close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();
        // The button color and the number are set in onShow because the positive button and the
        // inflated content view are only available once the dialog is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Display.getColor(context,R.color.colorMain));
                AppCompatTextView phoneTv = (AppCompatTextView) dialog.findViewById(R.id.call_now_phone_tv);
                if(phoneTv != null) {
                    phoneTv.setText(phone);
                }
            }
        });
        dialog.show();
    }
}
