/*
 * Shows two tappable text options under a flight reservation and turns a tap into navigation: one
 * opens the app's hotel search, the other opens the activities app or its web page. This view is
 * the click listener for both. Every action goes through getActivity, so the view must be created
 * with a BaseActivity as its context.
 */
package com.renrovan.systems.ui.views.flight;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.renrovan.systems.LMTApplication;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.PresenterFactory;
import com.renrovan.systems.ui.activities.base.BaseActivity;

public class FlightReservationDetailsOptionsView extends LinearLayout implements View.OnClickListener
{
	public AppCompatTextView bookHotelButton;
	public AppCompatTextView findActivitiesButton;
	
	public FlightReservationDetailsOptionsView(Context context)
	{
		super(context);
		initViews();
	}
	
	public FlightReservationDetailsOptionsView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews();
	}
	
	public FlightReservationDetailsOptionsView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initViews();
	}
	
	public final void initViews()
	{
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		View view =  layoutInflater.inflate(R.layout.view_flight_res_detail_options, this);
		
		bookHotelButton = (AppCompatTextView)view.findViewById(R.id.options_book_hotel);
		findActivitiesButton = (AppCompatTextView)view.findViewById(R.id.options_find_activities);
		bookHotelButton.setOnClickListener(this);
		findActivitiesButton.setOnClickListener(this);
	}
	
	public final void openHotelSearch()
	{
		PresenterFactory.presentHotelSearch(getActivity(), null);
	}
	
	public final void openWhatToDo()
	{
		// Tablets always go to the web page from R.string.url_whatodo. Other devices try the
		// installed app first.
		if (LMTApplication.isTablet()) {	
			getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getActivity().getString(R.string.url_whatodo))));
		}
		else {
			try {
				// getLaunchIntentForPackage returns null when the package is not installed, so the
				// next line throws and the catch falls back to the same web page.
				Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.garvidor.whatodo");
				launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				getActivity().startActivity(launchIntent);
			}
			catch (Exception e) {
				//Opens the web browser if WTD isn't installed
				getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getActivity().getString(R.string.url_whatodo))));
			}
		}
	}
	
	/**
	 * Casts the context directly, so a context that is not a BaseActivity throws
	 * ClassCastException.
	 */
	public BaseActivity getActivity() {
		return (BaseActivity)getContext();
	}
	
	@Override
	public void onClick(View v) {
		// Taps from any other view are ignored.
		if (v.equals(bookHotelButton)) {
			openHotelSearch();
		}
		else if (v.equals(findActivitiesButton)) {
			openWhatToDo();
		}
	}
}
