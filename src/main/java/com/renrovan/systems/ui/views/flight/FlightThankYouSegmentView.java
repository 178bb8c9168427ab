/*
 * A card for one flight segment on the booking confirmation. setData passes the segment to
 * initCardWithData. That sets the title from the segment's from–to string and appends one
 * FlightThankYouLegView per leg to the container, with a thin separator line between consecutive
 * legs. setSegmentHeaderImage sets the header picture on its own.
 */
package com.renrovan.systems.ui.views.flight;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;

import com.garvidor.lmtcore.model.flight.FlightLegModel;
import com.garvidor.lmtcore.model.flight.FlightSegmentModel;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.utils.flight.FlightDisplayUtils;
import com.renrovan.systems.ui.views.base.BaseCardView;
import com.renrovan.systems.utils.Display;

import java.util.List;

public class FlightThankYouSegmentView extends BaseCardView {

    public FlightThankYouSegmentView(Context context) {
        super(context);
    }

    @Override
    public void initCardWithData(Object data) {
        // The data must be a FlightSegmentModel; any other type fails this cast.
        FlightSegmentModel segment = (FlightSegmentModel) data;

        ((AppCompatTextView) this.findViewById(R.id.title)).setText(FlightDisplayUtils.getFromToDisplayString(segment));
        // Legs are appended to whatever the container already holds; nothing is removed first.
        addLegViews(segment.getFlightLegs());
    }

    public void setData(FlightSegmentModel data) {
        initCardWithData(data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_item_thank_you_flight_segment;
    }

    public void setSegmentHeaderImage(int resourceId){
        AppCompatImageView imageView = (AppCompatImageView)findViewById(R.id.headerImage);
        imageView.setImageResource(resourceId);
    }

    public final void addLegViews(List<FlightLegModel> legs) {
        LinearLayout container = (LinearLayout) this.findViewById(R.id.container);
        for (int i = 0; i < legs.size(); i++) {
            // Using the current child count as the index appends at the end, keeping legs in list
            // order.
            container.addView(createLegView(legs.get(i)), container.getChildCount());

            // A separator goes only between legs: three legs give leg, line, leg, line, leg, and a
            // single leg gives no line.
            if (i < legs.size() - 1) {
                View spacer = new View(getContext());
                spacer.setBackgroundColor(Display.getColor(getContext(), R.color.colorLineSeparator));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) new Display().convertDpToPixel(1, getContext()));
                int topPadding = (int) new Display().convertDpToPixel(20, getContext());
                int bottomPadding = (int) new Display().convertDpToPixel(8, getContext());
                lp.setMargins(0, topPadding, 0, bottomPadding);
                spacer.setLayoutParams(lp);
                container.addView(spacer, container.getChildCount());
            }

        }
    }

    public final View createLegView(FlightLegModel leg) {
        // Each leg gets a new view that is bound at once, so the views are never reused between
        // legs.
        FlightThankYouLegView view = new FlightThankYouLegView(getContext());
        view.bindData(leg);
        return view;
    }
}
