/*
 * Edits hotel occupancy as a vertical list of room editors, one OccupancySelectionView per room in
 * mRoomsContainer, with at most ROOMS_MAX_VALUE rooms. onCreate reads an optional
 * HotelOccupancyModel from the arguments, initViewModel builds one editor per stored room (or one
 * empty room), and onActivityCreated takes the activity as the confirm callback. The rooms hold
 * the data, and getOccupancy rebuilds a fresh model from them each time it is called. Room views
 * report edits, removals and resizing through IOccupancyHandler, which refreshes the summary text
 * in an edit text supplied by setEditText and keeps the scroll position steady.
 */
package com.renrovan.systems.ui.fragments.base;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.garvidor.lmtcore.model.common.BaseOccupancyModel;
import com.garvidor.lmtcore.model.hotel.HotelOccupancyModel;
import com.renrovan.systems.LMTApplication;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.interfaces.hotel.IHotelOccupancyCallbacks;
import com.renrovan.systems.ui.views.common.OccupancySelectionView;
import com.renrovan.systems.utils.Display;

public class BaseHotelOccupancyFragment extends BaseFragment implements OccupancySelectionView.IOccupancyHandler,
        View.OnClickListener
{
    public static final String PARAMETERS = "PARAMETERS";

    public AppCompatTextView mAddRoomTv;

    /**
     * The hosting activity, cast in onActivityCreated; the cast fails if the activity does not
     * implement IHotelOccupancyCallbacks.
     */
    public IHotelOccupancyCallbacks mCallbacks;

    public Button mCancel;

    /**
     * Summary field owned by the caller and passed in through setEditText; while it is null,
     * updateOccupancyText does nothing.
     */
    public AppCompatEditText mEditText;

    public LinearLayout mRoomsContainer;

    /**
     * Occupancy passed in the arguments, used only to build the first set of rooms; later edits
     * live in the room views, not here.
     */
    public HotelOccupancyModel mOccupancy;

    public Button mConfirm;

    public ScrollView mScrollView;

    private Display mDisplay = new Display();

    /**
     * Scroll offset saved by scrollToRoom before a layout change and restored once the next layout
     * pass finishes.
     */
    public int savedScrollY = 0;

    public static final int ROOMS_MAX_VALUE = 9;

    public static BaseHotelOccupancyFragment newInstance(Bundle bundle)
    {
        BaseHotelOccupancyFragment baseViewModel = new BaseHotelOccupancyFragment();
        baseViewModel.setArguments(bundle);
        return baseViewModel;
    }

    /**
     * Appends an empty room numbered from the current count, so with 2 rooms the new one is room
     * 3. It then refreshes the remove buttons and scrolls to the bottom once layout has run.
     */
    public void addRoom()
    {
        if (mRoomsContainer != null)
        {
            OccupancySelectionView view = new OccupancySelectionView(getActivity());

            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            view.initRoom(mRoomsContainer.getChildCount() + 1, this);

            mRoomsContainer.addView(view, mRoomsContainer.getChildCount());

            updateRemoveButtons();

            scrollToBottom();
        }
    }

    /**
     * With stored rooms, each one is rebuilt through addRoom(BaseOccupancyModel), and the add-room
     * link is hidden when there are exactly ROOMS_MAX_VALUE of them. With no model or an empty
     * room list, one blank room is added instead.
     */
    public void addRoomsByParams()
    {
        if (mOccupancy != null && mOccupancy.getRooms() != null && mOccupancy.getRooms().size() > 0)
        {
            if (mOccupancy.getRooms().size() == ROOMS_MAX_VALUE && mAddRoomTv.getVisibility() == View.VISIBLE)
                mAddRoomTv.setVisibility(View.GONE);

            for (BaseOccupancyModel occupancyModel : mOccupancy.getRooms())
            {
                addRoom(occupancyModel);
            }
        }
        else
        {
            addRoom();
        }
    }

    /**
     * Builds the summary from the counts, each followed by its plural label, such as 2 rooms, 3
     * adults, 1 child in the resource wording; the children part is added only when the total is
     * above 0. getOccupancy rebuilds the model on every call it makes here.
     */
    public final void updateOccupancyText()
    {
        if (mEditText != null)
        {
            StringBuilder stringBuilder = new StringBuilder()
                    .append(getOccupancy().getRooms().size())
                    .append(" ")
                    .append(getResources().getQuantityString(R.plurals.plural_rooms, getOccupancy().getRooms().size()))
                    .append(", ")
                    .append(getOccupancy().getAdultsTotal())
                    .append(" ")
                    .append(getResources().getQuantityString(R.plurals.plural_adults, getOccupancy().getAdultsTotal()))
                    .append(getOccupancy().getChildrenTotal() > 0 ? ", " : "")
                    .append(getOccupancy().getChildrenTotal() > 0 ? getOccupancy().getChildrenTotal() : "")
                    .append(getOccupancy().getChildrenTotal() > 0 ? " " : "")
                    .append(getOccupancy().getChildrenTotal() > 0 ? getResources().getQuantityString(R.plurals.plural_children, getOccupancy().getChildrenTotal
                            ()) : "");

            if (mEditText != null)
                mEditText.setText(stringBuilder.toString());
        }
    }

    /**
     * Reads each child of mRoomsContainer in order, so the container must exist (initViewModel has
     * run) and hold only OccupancySelectionView children; a new model is returned on every call.
     */
    public HotelOccupancyModel getOccupancy()
    {

        HotelOccupancyModel hotelOccupancyModel = new HotelOccupancyModel();

        for (int i = 0; i < mRoomsContainer.getChildCount(); i++)
        {
            OccupancySelectionView selectionView = (OccupancySelectionView) mRoomsContainer.getChildAt(i);
            hotelOccupancyModel.addRoom(selectionView.getOccupancy());
        }

        return hotelOccupancyModel;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_hotel_occupancy;
    }

    /**
     * Views are found before addRoomsByParams, because adding rooms needs the container and the
     * add-room link.
     */
    @Override
    public void initViewModel(View view)
    {
        mScrollView = (ScrollView) view.findViewById(R.id.rooms_scrollview);
        mRoomsContainer = (LinearLayout) view.findViewById(R.id.rooms_container);
        mAddRoomTv = (AppCompatTextView) view.findViewById(R.id.add_room);
        mConfirm = (Button) view.findViewById(R.id.ok_btn);
        mCancel = (Button) view.findViewById(R.id.cancel_btn);

        addRoomsByParams();

        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mAddRoomTv.setOnClickListener(this);
    }

    /**
     * The callback is set here, not in onCreate, so that getActivity returns the host.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() != null)
            mCallbacks = ((IHotelOccupancyCallbacks) getActivity());
    }

    /**
     * Adds a room only below the limit. When the count reaches ROOMS_MAX_VALUE the link is hidden,
     * so going from 8 to 9 rooms hides it, and otherwise it stays visible.
     */
    public void onAddRoomClick()
    {
        if (mRoomsContainer != null && mRoomsContainer.getChildCount() < ROOMS_MAX_VALUE)
        {
            addRoom();

            if (mRoomsContainer.getChildCount() == ROOMS_MAX_VALUE && mAddRoomTv.getVisibility() == View.VISIBLE)
                mAddRoomTv.setVisibility(View.GONE);
            else
                mAddRoomTv.setVisibility(View.VISIBLE);

            updateOccupancyText();
        }
    }

    public void onCancelClicked()
    {
        getActivity().onBackPressed();
    }

    /**
     * roomId is the 1-based number the room was given by initRoom, as scrollToRoom expects.
     */
    @Override
    public void onChildrenViewChanged(int roomId)
    {
        scrollToRoom(roomId);
    }

    @Override
    public void onClick(View v)
    {
        if (v.equals(mConfirm))
        {
            onOkClicked();
        }
        else if (v.equals(mCancel))
        {
            onCancelClicked();
        }
        else if (v.equals(mAddRoomTv))
        {
            onAddRoomClick();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null && getArguments().containsKey(PARAMETERS))
        {
            mOccupancy = (HotelOccupancyModel) getArguments().get(PARAMETERS);
        }
    }

    /**
     * Custom handling applies only on phones when a transition animation resource is given. The
     * summary is refreshed when the animation starts, and after an entering animation the colour
     * goes from transparent to the dim colour over 300 ms.
     */
    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim)
    {

        if (!LMTApplication.isTablet() && nextAnim != 0)
        {
            Animation animation = AnimationUtils.loadAnimation(getContext(), nextAnim);

            animation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                    updateOccupancyText();
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    if (enter)
                    {
                        animateBackgroundColor(android.R.color.transparent, R.color.colorWindowBackgroundDim, 300);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }
            });

            return animation;
        }
        else
        {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    @Override
    public void onOccupancyChanged()
    {
        updateOccupancyText();
    }

    public void onOkClicked()
    {
        if (mCallbacks != null)
        {
            mCallbacks.onHotelOccupancyConfirmed(getOccupancy());
        }
    }

    /**
     * Passing -1 to scrollToRoom only keeps the current scroll offset through the layout change. A
     * room is removed only when at least 2 exist, so the last room can never be removed.
     */
    @Override
    public void removeRoom(View roomView)
    {
        scrollToRoom(-1);

        if (mRoomsContainer != null && mRoomsContainer.getChildCount() >= 2)
        {
            mRoomsContainer.removeView(roomView);

            if (mAddRoomTv.getVisibility() == View.GONE)
            {
                mAddRoomTv.setVisibility(View.VISIBLE);
            }

            // After a removal the remaining rooms are numbered again as 1..n, so removing room 2
            // of 3 turns old room 3 into room 2.
            if (mRoomsContainer.getChildCount() >= 1)
            {
                for (int i = 0; i < mRoomsContainer.getChildCount(); i++)
                {
                    OccupancySelectionView selectionView = (OccupancySelectionView) mRoomsContainer.getChildAt(i);
                    selectionView.initRoom(i + 1, this);
                }
            }

            updateRemoveButtons();
            updateOccupancyText();
        }
    }

    /**
     * @param editText: field which should invoke the occupancy fragment
     */
    public void setEditText(AppCompatEditText editText)
    {
        mEditText = editText;
    }

    /**
     * Scrolling waits for the next layout pass, when the new room's height is included in the
     * content; the listener removes itself so it runs once.
     */
    public final void scrollToBottom()
    {
        if (mScrollView != null)
        {
            mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    mScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mScrollView.smoothScrollTo(0, mScrollView.getChildAt(0).getHeight());
                }
            });
        }
    }

    /**
     * index is 1-based and -1 means no target room. The saved offset is restored first, and if the
     * room's bottom falls below the scroll view's bottom, the view scrolls by just enough to show
     * it.
     */
    public final void scrollToRoom(final int index)
    {
        if (mScrollView != null)
        {
            savedScrollY = mScrollView.getScrollY();

            mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    mScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    mScrollView.scrollTo(0, savedScrollY);

                    if (index != -1 && mRoomsContainer.getChildAt(index - 1) != null)
                    {
                        View view = mRoomsContainer.getChildAt(index - 1);
                        int scrollViewVisibleBottom = mScrollView.getBottom();

                        Rect firstViewVisibleBounds = new Rect();

                        view.getGlobalVisibleRect(firstViewVisibleBounds);

                        // The bottom is computed from the visible top plus the full view height,
                        // so it covers a room whose lower part is clipped.
                        int viewVisibleTop = firstViewVisibleBounds.top;
                        int viewVisibleBottom = viewVisibleTop + view.getHeight();

                        Display display = new Display();
                        // getBottom is measured in the parent's coordinates while the visible rect
                        // is global, so status bar plus toolbar height is taken off. For example,
                        // top 900 and height 300 give bottom 1200; with a scroll view bottom of
                        // 1000 and 80 px of bars, the scroll is 120.
                        int toolbarHeight = display.getStatusBarHeight(getContext()) + display.getToolbarHeight(getContext());

                        // If the scrollview is cutting off bottom part of the view we scroll to it
                        if (scrollViewVisibleBottom < firstViewVisibleBounds.bottom)
                        {
                            int scrollAmount = viewVisibleBottom - scrollViewVisibleBottom - toolbarHeight;

                            if (scrollAmount > 0)
                            {
                                mScrollView.scrollBy(0, scrollAmount);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * With one room its remove control is hidden; with more, every room shows it along with its
     * 1-based number. An empty container is left as it is.
     */
    public final void updateRemoveButtons()
    {
        if (mRoomsContainer != null && mRoomsContainer.getChildCount() == 1)
        {
            ((OccupancySelectionView) mRoomsContainer.getChildAt(0)).showRemoveRoom(false, 1);
        }
        else if (mRoomsContainer != null && mRoomsContainer.getChildCount() > 1)
        {
            for (int i = 0; i < mRoomsContainer.getChildCount(); i++)
            {
                OccupancySelectionView view = (OccupancySelectionView) mRoomsContainer.getChildAt(i);
                view.showRemoveRoom(true, i + 1);
            }
        }
    }

    /**
     * Same as addRoom() but fills the room from a stored model; it neither scrolls nor refreshes
     * the summary text.
     */
    public void addRoom(BaseOccupancyModel room)
    {
        if (mRoomsContainer != null)
        {
            OccupancySelectionView view = new OccupancySelectionView(getActivity());

            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            view.initRoom(mRoomsContainer.getChildCount() + 1, this, room.getAdults(), room.getChildren(), room.getChildrenAges());

            mRoomsContainer.addView(view, mRoomsContainer.getChildCount());

            updateRemoveButtons();
        }
    }

    /**
     * Resolves both colour resources and interpolates between them in ARGB space over duration
     * milliseconds.
     */
    public final void animateBackgroundColor(int from, int to, int duration)
    {
        int startColor = Display.getColor(getContext(), from);
        int endColor = Display.getColor(getContext(), to);

        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
        colorAnimation.setDuration(duration);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animator)
            {
            }
        });
        colorAnimation.start();
    }

    /**
     * Fixed tag string, so callers can find this fragment in the fragment manager.
     */
    public static String getFragmentTag()
    {
        return "ViewModelOccupancyFragment";
    }

    /**
     * Left empty, so the BaseActivity back-press hook does nothing for this fragment.
     */
    @Override
    public void onBackPressed()
    {
    }

}
