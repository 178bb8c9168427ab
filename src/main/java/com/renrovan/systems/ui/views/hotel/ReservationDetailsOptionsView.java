/*
 * A pair of actions for a reservation's hotel: one dials the hotel phone, the other opens an
 * activities app or its web page. onClick picks the action by the clicked view. setData must
 * supply the hotel first, because the call button is ignored while hotel is null. The view's
 * Context is cast to BaseActivity to start intents and to show the fallback call dialog.
 */
package com.renrovan.systems.ui.views.hotel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.LMTApplication;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.activities.base.BaseActivity;

public class ReservationDetailsOptionsView extends LinearLayout implements View.OnClickListener {

    public HotelModel hotel;

    public AppCompatTextView callButton;
    public AppCompatTextView findActivitiesButton;

    public ReservationDetailsOptionsView(Context context) {
        super(context);
        init();
    }

    public ReservationDetailsOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReservationDetailsOptionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void dialHotelPhone() {
        // A missing phone number becomes an empty string, giving "tel:" with no number. When no
        // app can handle ACTION_DIAL, the activity's call dialog is shown with the same number
        // instead.
        String number = Objects.firstNonNull(hotel.getHotelPhone(), "");
        Uri phone = Uri.parse("tel:" + number);
        Intent dial = new Intent(Intent.ACTION_DIAL, phone);
        if (dial.resolveActivity(getActivity().getPackageManager()) != null) {
            getActivity().startActivity(dial);
        } else {
            getActivity().showCallDialog(number);
        }
    }

    public final void openWhatodo() {
        // Tablets go straight to the web page. Phones try to launch the package and fall back to
        // the page on any exception, including the NullPointerException raised when
        // getLaunchIntentForPackage returns null.
        if (LMTApplication.isTablet()) {
            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getActivity().getString(R.string.url_whatodo))));
        } else {
            try {
                Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.garvidor.whatodo");
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                getActivity().startActivity(launchIntent);
            } catch (Exception e) {
                // app not installed: open the web page instead
                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getActivity().getString(R.string.url_whatodo))));
            }
        }
    }

    public BaseActivity getActivity() {
        // Throws ClassCastException when the view's Context is not a BaseActivity.
        return (BaseActivity) getContext();
    }

    public void init() {
        // Existing children are cleared first, so calling init again does not add a second copy of
        // the layout.
        this.removeAllViewsInLayout();
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_res_detail_options, this);

        this.callButton = root.findViewById(R.id.options_call);
        this.findActivitiesButton = root.findViewById(R.id.options_find_activities);
        callButton.setOnClickListener(this);
        findActivitiesButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(callButton) && hotel != null)
            dialHotelPhone();
        else if (view.equals(findActivitiesButton))
            openWhatodo();
    }

    public void setData(HotelModel hotelData) {
        hotel = hotelData;
    }
}
