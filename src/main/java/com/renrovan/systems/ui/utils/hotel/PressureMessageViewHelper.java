package com.renrovan.systems.ui.utils.hotel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garvidor.lmtcore.model.hotel.HotelBiData;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.views.hotel.PressureMessageView;
import com.renrovan.systems.utils.Display;

/**
 * Fills a vertical container with up to two pressure messages. A "booked" message is placed above
 * a "considering" message, and each is added only when its count is positive.
 */
public class PressureMessageViewHelper {
    public void addPressureMessages(Context context, LinearLayout pressureMessagesContainerLinearLayout, HotelBiData biData) {
        // With any null argument the container is left exactly as it was, including stale messages
        // and its visibility.
        if (context == null || pressureMessagesContainerLinearLayout == null || biData == null) {
            return;
        }

        // Clears earlier messages so that repeated calls for the same container do not stack
        // duplicates.
        if (pressureMessagesContainerLinearLayout.getChildCount() > 0) {
            pressureMessagesContainerLinearLayout.removeAllViews();
        }

        int doubleDefaultMargin = context.getResources().getDimensionPixelSize(R.dimen.default_16);
        int defaultMargin = context.getResources().getDimensionPixelSize(R.dimen.default_8);
        if (biData.getmViewed() > 0) {
            PressureMessageView consideredMessageView = new PressureMessageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMarginStart(doubleDefaultMargin);
            layoutParams.setMarginEnd(doubleDefaultMargin);
            // The first view added gets the larger bottom margin. The booked view is later
            // inserted above it, so the bottom-most message always keeps the wider gap.
            if (pressureMessagesContainerLinearLayout.getChildCount() == 0) {
                layoutParams.bottomMargin = doubleDefaultMargin;
            } else {
                layoutParams.bottomMargin = defaultMargin;
            }
            consideredMessageView.setLayoutParams(layoutParams);
            consideredMessageView.setVisibility(View.GONE);
            pressureMessagesContainerLinearLayout.addView(consideredMessageView);
            consideredMessageView.show(biData.getmViewed()
                    , context.getString(R.string.str_considering)
                    , Display.getDrawable(context, R.drawable.ic_pressure_people));
        }

        if (biData.getmBooked() > 0) {
            PressureMessageView bookedMessageView = new PressureMessageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMarginStart(doubleDefaultMargin);
            layoutParams.setMarginEnd(doubleDefaultMargin);
            if (pressureMessagesContainerLinearLayout.getChildCount() == 0) {
                layoutParams.bottomMargin = doubleDefaultMargin;
            } else {
                layoutParams.bottomMargin = defaultMargin;
            }
            bookedMessageView.setLayoutParams(layoutParams);
            bookedMessageView.setVisibility(View.GONE);
            // Index 0 puts the booked message above the considering one, whatever order they were
            // added in.
            pressureMessagesContainerLinearLayout.addView(bookedMessageView, 0);
            bookedMessageView.show(biData.getmBooked()
                    , context.getString(R.string.str_booked_recently)
                    , Display.getDrawable(context, R.drawable.ic_pressure_bookings));
        }
        // The container is only ever made visible here, never hidden. Hiding an empty container is
        // left to the caller.
        if(pressureMessagesContainerLinearLayout.getChildCount() > 0){
            pressureMessagesContainerLinearLayout.setVisibility(View.VISIBLE);
        }
    }
}
