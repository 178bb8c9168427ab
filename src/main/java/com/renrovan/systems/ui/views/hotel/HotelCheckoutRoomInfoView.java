/*
 * Shows the hotel and room summary of a checkout: name, address, stay dates, occupancy, room name,
 * board base and an on-request note. setData stores the checkout and, when it is non-null,
 * bindData writes the texts. Tapping the cancellation policy text builds a
 * FacilitiesAndCancellationPolicyFragment for the room type and shows it through the hosting
 * activity's fragment manager, which requires the view's context to be a BaseActivity.
 */
package com.renrovan.systems.ui.views.hotel;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.garvidor.lmtcore.model.enums.AvailabilityStatus;
import com.garvidor.lmtcore.model.hotel.HotelCheckoutModel;
import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.model.hotel.rest.post.HotelSearchByRegionPostModel;
import com.garvidor.lmtcore.utils.Dates;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.LMTApplication;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.fragments.hotel.FacilitiesAndCancellationPolicyFragment;

import java.util.ArrayList;

public class HotelCheckoutRoomInfoView extends RelativeLayout implements View.OnClickListener{

    public AppCompatTextView nameText;
    public AppCompatTextView addressText;
    public AppCompatTextView datesText;
    public AppCompatTextView occupancyText;
    public AppCompatTextView roomText;
    public AppCompatTextView boardBaseText;
    public AppCompatTextView cancellationPolicyText;
    public AppCompatTextView standbyText;
    /**
     * Checkout on display; bindData and showCancellationPolicy read it without a null check, so
     * setData must run first.
     */
    public HotelCheckoutModel checkout;

    public HotelCheckoutRoomInfoView(Context context) {
        super(context);
        findViews();
    }

    public HotelCheckoutRoomInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViews();
    }

    public HotelCheckoutRoomInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        findViews();
    }

    public final void findViews() {
    	final View view = LayoutInflater.from(getContext())
    			.inflate(R.layout.view_item_hotel_checkout_room_info, this);
        nameText = view.findViewById(R.id.hotel_checkout_name_tv);
        addressText = view.findViewById(R.id.hotel_checkout_address_tv);
        datesText = view.findViewById(R.id.hotel_checkout_dates_tv);
        occupancyText = view.findViewById(R.id.hotel_checkout_occupancy_tv);
        roomText = view.findViewById(R.id.hotel_checkout_room_tv);
        boardBaseText = view.findViewById(R.id.hotel_checkout_boardbase_tv);
        cancellationPolicyText = view.
				findViewById(R.id.hotel_checkout_cancellation_policy_tv);
        standbyText = view.findViewById(R.id.hotel_checkout_standby_tv);
        
        cancellationPolicyText.setOnClickListener(this);
    }

    /**
     * On tablets the name and address rows are hidden, yet their texts are still set below.
     */
    public final void bindData() {
        if(LMTApplication.isTablet()) {
            nameText.setVisibility(GONE);
            addressText.setVisibility(GONE);
        }

        nameText.setText(checkout.getHotelName());
        addressText.setText(checkout.getHotelAddress());
        datesText.setText(getFormattedDateString());

        // The children part is appended only when there are children, e.g. 2 rooms, 3 adults and 1
        // child give "2 <rooms>, 3 <adults>, 1 <child>", while with 0 children the text ends after
        // the adults.
        String childrenText = checkout.getChildrenTotal() > 0 ?
                ", " + checkout.getChildrenTotal() + " " + getContext().getResources()
                        .getQuantityString(R.plurals.plural_children, checkout.getChildrenTotal())
                : "";

        String occupancy = checkout.getRoomsTotal() + " " + getContext().getResources()
                .getQuantityString(R.plurals.plural_rooms, checkout.getRoomsTotal())
                + ", " + checkout.getAdultsTotal() + " " + getContext().getResources()
                .getQuantityString(R.plurals.plural_adults, checkout.getAdultsTotal())
                + childrenText;

        occupancyText.setText(occupancy);
        // The room type may be null; each use below checks it.
        if(checkout.getRoomType() != null) {
            roomText.setText(checkout.getRoomType().getName());
        }
        // The board base row is hidden when the room type or its board base is missing, or when
        // the board base name is empty.
        if(checkout.getRoomType() != null && checkout.getRoomType().getBoardBase() != null
        		&& !checkout.getRoomType().getBoardBase().getName().isEmpty()) {
        	boardBaseText.setText(checkout.getRoomType().getBoardBase().getName());
        } else {
        	boardBaseText.setVisibility(GONE);
        }

		// The standby note is made visible when the room's availability string equals the
		// OnRequest value; otherwise its visibility is whatever the layout gives it.
		if(checkout.getRoomType() != null
				&& !Objects.stringIsNullOrEmpty(checkout.getRoomType().getAvailable())
				&& checkout.getRoomType().getAvailable().equals(AvailabilityStatus.OnRequest.getValue())) {
			standbyText.setVisibility(VISIBLE);
		}
    }
    
    /**
     * Drops the last 13 characters of the check-in and check-out strings before Dates turns them
     * into a short from-to text, so each string must be at least 13 characters long or substring
     * throws.
     */
    public String getFormattedDateString() {

        String formattedCheckin = checkout.getCheckInDate()
                .substring(0,checkout.getCheckInDate().length()-13);
        String formattedCheckout = checkout.getCheckOutDate()
                .substring(0, checkout.getCheckOutDate().length() - 13);

        return  new Dates().getShortFromToFormattedString(formattedCheckin, formattedCheckout);
    }

	@Override
	public void onClick(View v) {
		if( v.equals(cancellationPolicyText)){
			showCancellationPolicy();
		}
	}

    public void setData(HotelCheckoutModel checkout) {
        this.checkout = checkout;
        if(this.checkout != null) {
            bindData();
        }
    }

    /**
     * The list holds the room type's cancellation policy when there is one and is otherwise empty;
     * it reaches the fragment under the GENERAL_EXTRA key. The room type must be non-null here.
     */
    public void showCancellationPolicy() {
		ArrayList cancellationPolicies = new ArrayList<>();
		if(checkout.getRoomType().getCancellationPolicy() != null) {
			cancellationPolicies.add(checkout.getRoomType().getCancellationPolicy());
		}

		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("GENERAL_EXTRA", cancellationPolicies);
		FacilitiesAndCancellationPolicyFragment dialog =
				FacilitiesAndCancellationPolicyFragment.newInstance(bundle);

		dialog.showOnlyCancellationPolicy();

		final HotelModel hotel = new HotelModel();
		hotel.setId(String.valueOf(checkout.getHotelId()));

		// Besides the room type, the fragment receives the hotel id as a string and the stay dates
		// and currency packed into a search request.
		HotelSearchByRegionPostModel requestParams = new HotelSearchByRegionPostModel();
		requestParams.setCheckInDate(checkout.getCheckInDate());
		requestParams.setCheckOutDate(checkout.getCheckOutDate());
		requestParams.setCurrency(checkout.getCurrency());
		dialog.setData(checkout.getRoomType(), String.valueOf(checkout.getHotelId()), requestParams);
		// Any fragment already shown under the same tag is removed in the same transaction, so
		// repeated taps replace the dialog rather than stacking copies. Adding to the back stack
		// lets the back action undo the transaction.
		FragmentTransaction fragmentTransaction =
				((BaseActivity) getContext()).getSupportFragmentManager().beginTransaction();
		Fragment prev = ((BaseActivity)getContext()).getSupportFragmentManager()
				.findFragmentByTag(FacilitiesAndCancellationPolicyFragment.getFragmentTag());

		if(prev != null) {
			fragmentTransaction.remove(prev);
		}

		fragmentTransaction.addToBackStack(null);
		dialog.show(fragmentTransaction, FacilitiesAndCancellationPolicyFragment.getFragmentTag());
	}
}
