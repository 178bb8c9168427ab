/*
 * Hosts the hotel details content: the constructor inflates the layout and caches its child views,
 * and every call to getActivity casts the Context to HotelDetailsActivity, so the view only works
 * inside that activity. init stores the model and image index, wires the scroll view, binds both
 * headers and may reveal a recent-bookings toast. The scroll view then reports back through
 * onScrollViewSet, which loads the gallery and map, and through onFloatingHeaderVisibilityChanged.
 * Rooms arrive through updateRatesAndAvailabilityRecyclerView, which fills the availability
 * recycler and starts a cancellation-policy request. Its result comes back through
 * cancellationPoliciesCallbacks, which attaches each policy to the activity's room types and
 * refreshes the recycler.
 */
package com.renrovan.systems.ui.views.hotel;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.model.hotel.HotelRoomCancellationPolicyModel;
import com.garvidor.lmtcore.model.hotel.HotelRoomTypeModel;
import com.garvidor.lmtcore.model.hotel.rest.post.HotelCancellationPoliciesPostModel;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.hotel.HotelCancellationPoliciesRoutine;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.activities.hotel.HotelDetailsActivity;
import com.renrovan.systems.yapq.YapqVibeModel;

import java.util.ArrayList;
import java.util.List;

public class HotelDetailsContentView extends RelativeLayout
        implements HotelDetailsScrollListener.IHeaderVisibilityListener, HotelDetailsBaseScrollView.IHotelDetailScrollViewCallbacks {
    public HotelDetailsScrollView scrollView;
    public HotelDetailsHeaderView headerView;
    public HotelDetailsHeaderView floatingHeaderView;
    public HotelDetailsGalleryView galleryView;
    public HotelDetailsDescriptionView descriptionView;
    public RoomRatesAndAvailabilityRecyclerView availabilityRecyclerView;
    public View floatingHeaderShadowView;
    public HotelDetailsTransientView transientView;
    public RecyclerView amenityRecyclerView;
    public HotelYapqVibesView yapqVibesView;
    public HotelDetailsToastView toastView;
    public HotelModel hotelModel;
    /**
     * Gallery target index saved by init; loadGallery reads it later, from onScrollViewSet or from
     * updateHotelModel depending on whether the activity reports a deep link.
     */
    public int imageIndex;

    /**
     * Cleared and refilled in place on each non-empty result, so the list returned by getCPolicies
     * is this same object and sees later updates.
     */
    public List<HotelRoomCancellationPolicyModel> cancellationPolicies = new ArrayList<>();
    /**
     * Created on the first request and reused afterwards; later requests only swap its post model
     * before running it again.
     */
    public HotelCancellationPoliciesRoutine cancellationPoliciesRoutine;

    /**
     * Receives the policy results requested by requestCancellationPolicies.
     */
    public IRoutineCallbacks<List<HotelRoomCancellationPolicyModel>> cancellationPoliciesCallbacks = new IRoutineCallbacks<List<HotelRoomCancellationPolicyModel>>() {
        @Override
        public void onDeliveredResult(int routineSignature, List<HotelRoomCancellationPolicyModel> returnType) {
            // An empty result keeps the earlier policies and the room assignments made from them.
            if (!returnType.isEmpty()) {
                cancellationPolicies.clear();
                cancellationPolicies.addAll(returnType);
                // Every room type is checked against every policy, comparing ids with ==. With
                // rooms 7 and 9 and policies for 9 and 7, each room gets its own policy. If two
                // policies share a room id, the later one in the list wins. A room with no match
                // keeps whatever policy it already had.
                for (HotelRoomTypeModel hotelRoomTypeModel : getActivity().mRoomTypes) {
                    for (HotelRoomCancellationPolicyModel model : cancellationPolicies) {
                        if (hotelRoomTypeModel.getId() == model.getRoomTypeId()) {
                            hotelRoomTypeModel.setCancellationPolicy(model);
                        }
                    }
                }
                // Redraws the rows so they show the newly attached policies.
                if (availabilityRecyclerView != null) availabilityRecyclerView.notifyDataSetChanged();
            }
        }

        @Override
        public void onDeliveredError(Object errorType) {

        }
    };

    /**
     * Inflating here means every cached view field is set before init or any callback runs.
     */
    public HotelDetailsContentView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        inflateLayout();
    }

    /**
     * Expects the view to be constructed already, so that findViews has run, and the context to be
     * a HotelDetailsActivity.
     */
    public void init(final HotelModel model, final int targetImageIndex)
    {
        this.hotelModel = model;
        this.imageIndex = targetImageIndex;

        initScrollView();

        bindHeader();

        bindFloatingHeader();

        getActivity().updateRatesAndAvailabilityPostModel();

        // The toast is shown only when bi data exists and its booked count is above 0, for example
        // 1 or more. Visibility is set on the toast's parent rather than on the toast. Otherwise
        // the parent's visibility is left as the layout has it.
        if (hotelModel.getmBiData() != null && hotelModel.getmBiData().getmBooked() > 0)
        {
            toastView.init(hotelModel.getmBiData().getmBooked(), R.string.str_booked_recently, R.drawable.ic_pressure_bookings);
            ((View) toastView.getParent()).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The map is added on both paths; only the gallery load depends on the deep-link flag.
     */
    @Override
    public void onScrollViewSet()
    {
        if (!getActivity().isDeepLink())
        {
            loadGallery(imageIndex); // only load the gallery if it wasn't a deep link
        }

        getActivity().addMap();
    }

    @Override
    public void onFloatingHeaderVisibilityChanged(boolean showing)
    {
        // Both this and the main header's INVISIBLE state are derived from the one flag. INVISIBLE
        // keeps the main header's layout space, unlike GONE.
        floatingHeaderView.setVisibility(showing ? VISIBLE : GONE);

        // The shadow view is only toggled below API 21
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) floatingHeaderShadowView.setVisibility(showing ? View.VISIBLE : View.GONE);

        // The transient view turns opaque while the floating header shows and transparent when it
        // hides.
        transientView.setBackgroundResource(showing ? R.color.backgroundPrimary : android.R.color.transparent);
        headerView.setVisibility(showing ? View.INVISIBLE : View.VISIBLE);
    }

    public void onNewAvailabilityRequest()
    {
        // Replaces the recycler content with one blank row of view type 3.
        setRecyclerTemporaryState(3);
    }

    /**
     * An empty list shows placeholder type 1 and requests no policies. A non-empty list shows the
     * rooms with type VIEW_TYPE_ROOMRATE and requests policies for exactly these ids. In both cases the recycler
     * appears 150 ms later and slides from its current translationX to 0 over 180 ms, so it
     * settles about 330 ms after the call.
     */
    public void updateRatesAndAvailabilityRecyclerView(final List<HotelRoomTypeModel> rooms)
    {
        if (rooms.isEmpty())
        {
            setRecyclerTemporaryState(1);
        }
        else
        {
            availabilityRecyclerView.initRecyclerView(rooms, RoomRatesAndAvailabilityRecyclerAdapter.VIEW_TYPE_ROOMRATE);
            requestCancellationPolicies(rooms);
        }

        // The delay runs after either branch. If updateHotelModel parked the recycler at a
        // measured width of 1080 px, the animator moves translationX from 1080 to 0 within the 180
        // ms.
        availabilityRecyclerView.postDelayed(new Runnable() {

            @Override
            public void run()
            {
                // SET RECYCLER TO VISIBLE
                availabilityRecyclerView.setVisibility(View.VISIBLE);

                // ANIMATE THE RECYCLER INTO POSITION
                ObjectAnimator recyclerAnimator = ObjectAnimator.ofFloat(availabilityRecyclerView, View.TRANSLATION_X, 0f);
                recyclerAnimator.setDuration(180L);
                recyclerAnimator.start();
            }
        }, 150L);
    }

    /**
     * Also replaces hotelModel, so later setupAmenities, loadGallery and
     * requestCancellationPolicies calls use this model.
     */
    public void setUpHotelDescription(HotelModel hotel)
    {
        hotelModel = hotel;
        descriptionView.setUpDescription(hotelModel);
    }

    /**
     * Uses one blank room model with view type VIEW_TYPE_HOTEL_CALL_ONLY. The post runs the reset to translationX 0 after
     * the current layout pass. Unlike the rooms path, this one has no slide animation.
     */
    public void setRecyclerCallOnlyState()
    {
        HotelRoomTypeModel model = new HotelRoomTypeModel();

        List<HotelRoomTypeModel> roomTypes = new ArrayList<>();
        roomTypes.add(model);

        availabilityRecyclerView.initRecyclerView(roomTypes, RoomRatesAndAvailabilityRecyclerAdapter.VIEW_TYPE_HOTEL_CALL_ONLY);

        availabilityRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                availabilityRecyclerView.setTranslationX(0);
                availabilityRecyclerView.setVisibility(VISIBLE);
            }
        });

    }

    /**
     * Gives the adapter a single default-constructed room so it renders exactly one row of the
     * given view type. Callers here pass 1 for an empty room list and 3 for a new request.
     */
    private void setRecyclerTemporaryState(int viewType)
    {
        HotelRoomTypeModel model = new HotelRoomTypeModel();

        List<HotelRoomTypeModel> roomTypes = new ArrayList<>();
        roomTypes.add(model);

        availabilityRecyclerView.initRecyclerView(roomTypes, viewType);
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this RelativeLayout,
     * which lets findViews locate them by id.
     */
    public final void inflateLayout()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.view_hotel_details_content, this, true);
        findViews();
    }

    /**
     * An id missing from the layout leaves its field null; a view of another class at that id
     * throws ClassCastException. The gallery view is not looked up here but in loadGallery.
     */
    public final void findViews()
    {
        scrollView = (HotelDetailsScrollView) findViewById(R.id.hotel_scroll_view);
        headerView = (HotelDetailsHeaderView) findViewById(R.id.hotel_details_header_view);
        floatingHeaderView = (HotelDetailsHeaderView) findViewById(R.id.hotel_detail_floating_header_view);
        floatingHeaderShadowView = findViewById(R.id.hotel_detail_floating_header_shadow_view);
        descriptionView = (HotelDetailsDescriptionView) findViewById(R.id.hotel_details_description_view);
        availabilityRecyclerView = (RoomRatesAndAvailabilityRecyclerView) findViewById(R.id.hotel_details_availability_recycler);
        transientView = (HotelDetailsTransientView) findViewById(R.id.hotel_details_scroll_transparent_view);
        amenityRecyclerView = (RecyclerView) findViewById(R.id.amenity_recycler_view);
        yapqVibesView = (HotelYapqVibesView) findViewById(R.id.hotel_details_yapq_vibes_view);
        toastView = (HotelDetailsToastView) findViewById(R.id.toast_latest_bookings);

    }

    /**
     * Sets the map container and callbacks first, then calls init(this), which hands this view to
     * the scroll view a second time.
     */
    public final void initScrollView()
    {
        scrollView.setMapContainer(getActivity().getMapContainer());
        scrollView.setCallbacks(this);
        scrollView.init(this);
    }

    public final void bindHeader()
    {
        headerView.setViewModel(hotelModel);
    }

    public final void bindFloatingHeader()
    {
        floatingHeaderView.setViewModel(hotelModel);
    }

    /**
     * Looks the gallery up by id on each call and silently skips it when absent. It uses the
     * current hotelModel, which on the deep-link path is the one set by updateHotelModel.
     */
    public final void loadGallery(int imageIndex)
    {
        this.galleryView = (HotelDetailsGalleryView) findViewById(R.id.hotel_details_gallery_view);
        if (this.galleryView != null)
        {
            this.galleryView.setHotelAndTargetImageIndex(hotelModel, imageIndex);

        }
    }

    /**
     * This is a plain cast; any context other than HotelDetailsActivity throws ClassCastException.
     */
    public HotelDetailsActivity getActivity()
    {
        return (HotelDetailsActivity) getContext();
    }

    public RoomRatesAndAvailabilityRecyclerView getAvailabilityRecyclerView()
    {
        return availabilityRecyclerView;
    }

    public HotelDetailsDescriptionView getDescriptionView()
    {
        return descriptionView;
    }

    public HotelDetailsHeaderView getHeaderView()
    {
        return headerView;
    }

    public HotelDetailsHeaderView getFloatingHeaderView()
    {
        return floatingHeaderView;
    }

    public HotelDetailsGalleryView getGalleryView()
    {
        return galleryView;
    }

    /**
     * Null-guarded, so a layout without the vibes view turns both data and visibility calls into
     * no-ops.
     */
    public void setYapqData(YapqVibeModel yapqData)
    {
        if (yapqVibesView != null)
        {
            yapqVibesView.setData(yapqData);
        }
    }

    public void setYapqVisibility(boolean shouldShowYapqVibes)
    {
        if (yapqVibesView != null)
        {
            yapqVibesView.setYapqVisibility(shouldShowYapqVibes);
        }
    }

    /**
     * Headers are refreshed first. Then the recycler is shifted right by its measured width: at
     * 1080 px it sits at translationX 1080. If it has not been measured yet, the width is 0 and
     * there is no offset. The delayed animation in updateRatesAndAvailabilityRecyclerView brings
     * it back to 0.
     */
    public void updateHotelModel(HotelModel model)
    {
        this.hotelModel = model;
        headerView.updateViewModel(hotelModel);
        floatingHeaderView.updateViewModel(hotelModel);
        availabilityRecyclerView.setTranslationX(availabilityRecyclerView.getMeasuredWidth());
        if (getActivity().isDeepLink())
        {
            loadGallery(imageIndex); // deep links load the gallery here instead of in onScrollViewSet
        }

        setupAmenities();
    }

    /**
     * No amenities hides the list with GONE. Otherwise it fades from alpha 0 to 1, becoming
     * VISIBLE when the fade starts. A new horizontal layout manager and adapter replace the old
     * ones on every call.
     */
    public final void setupAmenities()
    {
        if (hotelModel.getAmenities().isEmpty())
        {
            amenityRecyclerView.setVisibility(View.GONE);
        }
        else
        {
            amenityRecyclerView.setAlpha(0f);
            amenityRecyclerView.animate().alpha(1f).withStartAction(new Runnable() {
                @Override
                public void run() {
                    amenityRecyclerView.setVisibility(View.VISIBLE);
                }
            }).start();

            LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            amenityRecyclerView.setLayoutManager(manager);
            // Tells RecyclerView that adapter changes do not alter its own size, so it can skip a
            // relayout on item changes.
            amenityRecyclerView.setHasFixedSize(true);
            HotelAmenityRecyclerAdapter adapter = new HotelAmenityRecyclerAdapter(hotelModel.getAmenities());
            amenityRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * Builds the request from the current hotelModel id, the given room ids in input order, and
     * the activity's UTC check-in and check-out dates. Each call runs the routine, and the result
     * goes to cancellationPoliciesCallbacks.
     */
    public final void requestCancellationPolicies(List<HotelRoomTypeModel> roomTypes)
    {
        HotelCancellationPoliciesPostModel postModel = new HotelCancellationPoliciesPostModel();
        postModel.setHotelId(Integer.valueOf(hotelModel.getId()));

        List<Integer> roomTypeIds = new ArrayList<>();
        for (HotelRoomTypeModel h : roomTypes) roomTypeIds.add(h.getId());
        postModel.setRoomTypeIds(roomTypeIds);

        // first is used as check-in and second as check-out.
        Pair<String, String> dates = getActivity().getHotelParamsModel().getTime().getUTCFormattedDates();
        postModel.setCheckInDate(dates.first);
        postModel.setCheckOutDate(dates.second);

        if (cancellationPoliciesRoutine == null)
        {
            cancellationPoliciesRoutine = new HotelCancellationPoliciesRoutine(getActivity().getRoutineManager(), cancellationPoliciesCallbacks, postModel);
        }
        else
        {
            cancellationPoliciesRoutine.updatePostModel(postModel);
        }

        cancellationPoliciesRoutine.run();
    }

    /**
     * Returns the field itself rather than a copy.
     */
    public List<HotelRoomCancellationPolicyModel> getCPolicies(){
        return cancellationPolicies;
    }

}
