/*
 * Shows and edits the occupancy of one hotel room through plus and minus buttons for adults and
 * children, keeping each count within the BaseOccupancyModel bounds. Every count change goes
 * through updateAdultsUi or updateChildrenUi. These set which buttons are enabled, refresh the
 * plural labels and age pickers, and then call the handler's onOccupancyChanged. Showing or hiding
 * the ages container also calls onChildrenViewChanged with the room number. The handler stays null
 * until initRoom accepts a room number, so updates made during construction notify no one.
 * getOccupancy reads the counts and the first childrenCount age pickers back into a model.
 */
package com.renrovan.systems.ui.views.common;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garvidor.lmtcore.model.common.BaseOccupancyModel;
import com.garvidor.lmtcore.model.hotel.HotelOccupancyModel;
import com.renrovan.systems.lmtdeal.R;

public class OccupancySelectionView extends LinearLayout implements View.OnClickListener {

    /**
     * Callbacks for the owner: onChildrenViewChanged receives this view's roomNumber, and
     * removeRoom receives the view itself so the owner can take it out.
     */
    public interface IOccupancyHandler {

        void onChildrenViewChanged(int roomNumber);
        void onOccupancyChanged();
        void removeRoom(View roomView);
    }

    public AppCompatTextView roomText;
    public AppCompatTextView adultsText;
    public AppCompatTextView childrenText;
    public AgeSelectionView childAge1;
    public AgeSelectionView childAge2;
    public AgeSelectionView childAge3;
    public ImageView addAdultsButton;
    public ImageView removeAdultsButton;
    public ImageView addChildrenButton;
    public ImageView removeChildrenButton;
    public ImageView deleteRoomButton;
    public AppCompatTextView childrenAgeTitle;

    public RelativeLayout childrenAgesContainer;

    public IOccupancyHandler handler;
    public int adultsCount = BaseOccupancyModel.DEFAULT_ADULTS;
    public int childrenCount = BaseOccupancyModel.DEFAULT_CHILDREN;
    /**
     * Stays -1 until initRoom accepts a number from 1 to ROOMS_MAX_VALUE; it is shown in the room
     * label and passed as is to onChildrenViewChanged.
     */
    public int roomNumber = -1;

    /**
     * Set only by showRemoveRoom; while false, a tap on the delete button does nothing even when
     * the button is shown.
     */
    public boolean canRemoveRoom = false;

    public OccupancySelectionView(Context context) {

        super(context);
        initViews();
    }

    public OccupancySelectionView(Context context, AttributeSet attrs) {

        super(context, attrs);
        initViews();
    }

    public OccupancySelectionView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Runs from every constructor, so all lookups below need these ids in the layout with these
     * view types, or a cast or later listener call fails. The two update calls need every field
     * found first; they only sync buttons and labels here, because handler is still null.
     */
    public final void initViews() {

        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_item_searchbar_occupancy, this);
        roomText = (AppCompatTextView)root.findViewById(R.id.occupancy_room);
        deleteRoomButton = (ImageView)root.findViewById(R.id.occupancy_delete_room);
        adultsText = (AppCompatTextView)root.findViewById(R.id.occupancy_adults);
        childrenText = (AppCompatTextView)root.findViewById(R.id.occupancy_children);
        childAge1 = (AgeSelectionView) root.findViewById(R.id.occupancy_child_age_1);
        childAge2 = (AgeSelectionView) root.findViewById(R.id.occupancy_child_age_2);
        childAge3 = (AgeSelectionView) root.findViewById(R.id.occupancy_child_age_3);
        addAdultsButton = (ImageView)root.findViewById(R.id.occupancy_adults_add);
        addChildrenButton = (ImageView)root.findViewById(R.id.occupancy_children_add);
        removeAdultsButton = (ImageView)root.findViewById(R.id.occupancy_adults_remove);
        removeChildrenButton = (ImageView)root.findViewById(R.id.occupancy_children_remove);
        childrenAgesContainer = (RelativeLayout) root.findViewById(R.id.occupancy_children_ages_container);
        childrenAgeTitle = (AppCompatTextView) root.findViewById(R.id.occupancy_children_age_title);
        updateAdultsUi();
        updateChildrenUi();
        setupDeleteListener();

        addAdultsButton.setOnClickListener(this);
        removeAdultsButton.setOnClickListener(this);
        addChildrenButton.setOnClickListener(this);
        removeChildrenButton.setOnClickListener(this);
    }

    /**
     * canRemoveRoom always follows show, but the button's visibility follows show only when
     * exactly one room is active; for example showRemoveRoom(false, 3) keeps it visible while taps
     * are ignored.
     */
    public void showRemoveRoom(boolean show, int activeRoomsCount) {

        canRemoveRoom = show;
        if (activeRoomsCount == 1) {

            deleteRoomButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        } else {

            deleteRoomButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A room number outside 1 to ROOMS_MAX_VALUE is ignored entirely, leaving handler, roomNumber
     * and the label as they were.
     */
    public void initRoom(int roomNumber, IOccupancyHandler handler) {

        if ((roomNumber > 0) && (roomNumber <= HotelOccupancyModel.ROOMS_MAX_VALUE)) {

            this.roomNumber = roomNumber;
            this.handler = handler;
            roomText.setText(getContext().getResources().getString(R.string.str_room) + " " + roomNumber);
        }
    }

    public void initRoom(int roomNumber, IOccupancyHandler handler, int adults, int children, int[] childrenAges) {

        // The room is set first so the handler exists before the updates, which means each
        // accepted count calls onOccupancyChanged. A count outside its bounds is skipped and the
        // previous value stays.
        initRoom(roomNumber, handler);
        if ((adults >= BaseOccupancyModel.DEFAULT_MIN_ADULTS) && (adults <= BaseOccupancyModel.DEFAULT_MAX_ADULTS)) {

            adultsCount = adults;
            updateAdultsUi();
        }

        if ((children >= BaseOccupancyModel.DEFAULT_MIN_CHILDREN) && (children <= BaseOccupancyModel.DEFAULT_MAX_CHILDREN)) {

            childrenCount = children;
            updateChildrenUi();
        }

        // Ages apply only when the array length equals the children argument, not the stored
        // count; for example children 2 with ages {5} leaves every picker untouched. A length
        // above three sets no age but still updates the title.
        if ((childrenAges != null) && (childrenAges.length > 0) && (children == childrenAges.length)) {

            if (childrenAges.length == 1) {

                childAge1.setAge(childrenAges[0]);
            } else if (childrenAges.length == 2) {

                childAge1.setAge(childrenAges[0]);
                childAge2.setAge(childrenAges[1]);
            } else if (childrenAges.length == 3) {

                childAge1.setAge(childrenAges[0]);
                childAge2.setAge(childrenAges[1]);
                childAge3.setAge(childrenAges[2]);
            }

            //  Update the more info title
            childrenAgeTitle.setText(childrenAges.length > 1 ? getContext().getString(R.string.str_age_of_children) : getContext().getString(R.string.str_age_of_child));
        }
    }

    /**
     * Shared by the four count buttons. Each click moves a count by one only while it is inside
     * its bounds, so a click at a limit changes nothing and sends no callback.
     */
    @Override
    public void onClick(View view) {

        if (view.equals(addAdultsButton)) {

            if (adultsCount < BaseOccupancyModel.DEFAULT_MAX_ADULTS) {

                adultsCount++;
                updateAdultsUi();
            }
        } else if (view.equals(removeAdultsButton)) {

            if (adultsCount > BaseOccupancyModel.DEFAULT_MIN_ADULTS) {

                adultsCount--;
                updateAdultsUi();
            }
        } else if (view.equals(addChildrenButton)) {

            if (childrenCount < BaseOccupancyModel.DEFAULT_MAX_CHILDREN) {

                childrenCount++;
                updateChildrenUi();
            }
        } else if (view.equals(removeChildrenButton)) {

            if (childrenCount > BaseOccupancyModel.DEFAULT_MIN_CHILDREN) {

                childrenCount--;
                updateChildrenUi();
            }
        }
    }

    /**
     * The delete button gets its own listener rather than the shared onClick, and it defers to the
     * owner through notifyRemoveRoom only while canRemoveRoom is set.
     */
    public final void setupDeleteListener() {

        deleteRoomButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                if (canRemoveRoom) {

                    notifyRemoveRoom();
                }
            }
        });
    }

    /**
     * At the minimum only add is enabled, at the maximum only remove, and in between both.
     */
    public final void updateAdultsUi() {

        if (adultsCount == BaseOccupancyModel.DEFAULT_MIN_ADULTS) {

            removeAdultsButton.setEnabled(false);
            addAdultsButton.setEnabled(true);
        } else if (adultsCount == BaseOccupancyModel.DEFAULT_MAX_ADULTS) {

            addAdultsButton.setEnabled(false);
            removeAdultsButton.setEnabled(true);
        } else {

            addAdultsButton.setEnabled(true);
            removeAdultsButton.setEnabled(true);
        }
        // getQuantityString picks the plural form from the count, so 1 and 2 adults can get
        // different wording after the number.
        String labelText = adultsCount + " " + getContext().getResources().getQuantityString(R.plurals.plural_adults, adultsCount);
        adultsText.setText(labelText);
        if (handler != null) {

            handler.onOccupancyChanged();
        }
    }

    /**
     * Button states and the label follow the same pattern as for adults, after which the age
     * pickers are matched to the count.
     */
    public final void updateChildrenUi() {

        //  First set the enables of the children buttons
        if (childrenCount == BaseOccupancyModel.DEFAULT_MIN_CHILDREN) {

            removeChildrenButton.setEnabled(false);
            addChildrenButton.setEnabled(true);
        } else if (childrenCount == BaseOccupancyModel.DEFAULT_MAX_CHILDREN) {

            addChildrenButton.setEnabled(false);
            removeChildrenButton.setEnabled(true);
        } else {

            removeChildrenButton.setEnabled(true);
            addChildrenButton.setEnabled(true);
        }
        //  Update the UI with proper selected children count
        String labelText = childrenCount + " " + getContext().getResources().getQuantityString(R.plurals.plural_children, childrenCount);
        childrenText.setText(labelText);

        //  Then we'll make sure proper number of children age controls are visible
        switch (childrenCount) {

            // Zero hides the whole container and always notifies, even when it was already gone,
            // as on the first call from initViews.
            case 0: {

                childrenAgesContainer.setVisibility(View.GONE);
                notifyChildrenViewChanged();
                break;
            }
            case 1: {

                // Going down to one child hides the second picker. INVISIBLE rather than GONE
                // keeps its slot in the RelativeLayout, and the first picker is shown or hidden
                // only with the container.
                if (childAge2.getVisibility() == View.VISIBLE)
                    childAge2.setVisibility(View.INVISIBLE);

                if (childrenAgesContainer.getVisibility() == View.GONE) {

                    childrenAgesContainer.setVisibility(View.VISIBLE);
                    notifyChildrenViewChanged();
                }
                break;
            }
            case 2: {


                if (childAge3.getVisibility() == View.VISIBLE)
                    childAge3.setVisibility(View.INVISIBLE);

                if (childAge2.getVisibility() == View.INVISIBLE)
                    childAge2.setVisibility(View.VISIBLE);

                // onChildrenViewChanged fires only when the container goes from GONE to VISIBLE,
                // so a step from 1 to 2 children changes the pickers without that callback.
                if (childrenAgesContainer.getVisibility() == View.GONE) {

                    childrenAgesContainer.setVisibility(View.VISIBLE);
                    notifyChildrenViewChanged();
                }
                break;
            }
            case 3: {
                //  No need to hide any children age views
                if (childAge3.getVisibility() == View.INVISIBLE)
                    childAge3.setVisibility(View.VISIBLE);

                if (childAge2.getVisibility() == View.INVISIBLE)
                    childAge2.setVisibility(View.VISIBLE);

                if (childrenAgesContainer.getVisibility() == View.GONE) {

                    childrenAgesContainer.setVisibility(View.VISIBLE);
                    notifyChildrenViewChanged();
                }
                break;
            }
        }

        //  Update the more info title
        childrenAgeTitle.setText(childrenCount > 1 ? getContext().getString(R.string.str_age_of_children) : getContext().getString(R.string.str_age_of_child));
        // The occupancy callback comes after all label and visibility changes, so the handler sees
        // the final state.
        if (handler != null) {

            handler.onOccupancyChanged();
        }
    }

    public final void notifyRemoveRoom() {

        if (handler != null) {

            handler.removeRoom(this);
        }
    }

    public final void notifyChildrenViewChanged() {

        if (handler != null) {

            handler.onChildrenViewChanged(roomNumber);
        }
    }

    public int getAdultsCount() {

        return adultsCount;
    }

    /**
     * The array is sized to childrenCount and filled in order from the first pickers; zero
     * children gives an empty array rather than null, and a count above three matches no case and
     * stays all zeros.
     */
    public int[] getChildrenAges() {

        int[] childrenAges = new int[childrenCount];
        switch (childrenCount) {

            case 1 : {

                childrenAges[0] = childAge1.getAge();
                break;
            }
            case 2: {

                childrenAges[0] = childAge1.getAge();
                childrenAges[1] = childAge2.getAge();
                break;
            }
            case 3: {

                childrenAges[0] = childAge1.getAge();
                childrenAges[1] = childAge2.getAge();
                childrenAges[2] = childAge3.getAge();
                break;
            }
        }
        return childrenAges;
    }

    public int getChildrenCount() {

        return childrenCount;
    }

    /**
     * A new model is built on each call from the current counts and ages; later edits in the view
     * do not change a model already returned.
     */
    public BaseOccupancyModel getOccupancy() {

        BaseOccupancyModel occupancy = new BaseOccupancyModel();
        occupancy.setAdults(getAdultsCount());
        occupancy.setChildren(getChildrenCount());
        occupancy.setChildrenAges(getChildrenAges());
        return occupancy;
    }
}
