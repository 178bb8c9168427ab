/*
 * Shows one flight leg on a booking confirmation. The constructor inflates the row layout into
 * this LinearLayout once. bindData then finds the child views and fills them: the airline icon and
 * flight number, the departure and arrival airports, the formatted times, the class, and an
 * optional operated-by line.
 */
package com.renrovan.systems.ui.views.flight;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.garvidor.lmtcore.model.flight.FlightLegModel;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.utils.flight.FlightDisplayUtils;

public class FlightThankYouLegView extends LinearLayout {

    public FlightThankYouLegView(Context context) {
        super(context);
        initViews();
    }

    public final void initViews() {
        // With attachToRoot true, the inflated children become children of this view, which is
        // where bindData's findViewById calls search.
        LayoutInflater.from(getContext()).inflate(R.layout.view_item_thank_you_flight_leg, this, true);
    }

    public void bindData(FlightLegModel leg) {

        // The views are looked up again on each bindData call rather than kept in fields.
        AppCompatImageView mAirlineIcon = (AppCompatImageView) this.findViewById(R.id.airlineIcon);
        AppCompatTextView mAirlineName= (AppCompatTextView) this.findViewById(R.id.airlineName);
        AppCompatTextView mFlightFromText = (AppCompatTextView) this.findViewById(R.id.fromText);
        AppCompatTextView mFlightToText = (AppCompatTextView) this.findViewById(R.id.toText);
        AppCompatTextView mFlightDepartText = (AppCompatTextView) this.findViewById(R.id.departText);
        AppCompatTextView mFlightArriveText = (AppCompatTextView) this.findViewById(R.id.arriveText);
        AppCompatTextView mFlightClassText = (AppCompatTextView) this.findViewById(R.id.flightClassText);
        AppCompatTextView mFlightOperatedByText = (AppCompatTextView) this.findViewById(R.id.operatedByText);

        Context context = getContext();
        // Glide loads the leg's airline icon into the image view, and the generic airline drawable
        // shows if the load fails.
        Glide.with(context)
                .load(leg.getAirline().getIconUrl())
                .error(R.drawable.ic_airline_generic)
                .into(mAirlineIcon);

        // Airline name, a space, then code and flight number with no space between them, e.g.
        // name, "AB" and "123" give "name AB123".
        mAirlineName.setText(leg.getAirline().getName()+" "+leg.getAirline().getAirlineCode()+leg.getFlightNumber());
        // City and airport code joined by " - ". The arrival line below uses the same form.
        mFlightFromText.setText(leg.getDepartureAirport().getCity() + " - " + leg.getDepartureAirport().getCode());
        mFlightToText.setText(leg.getArrivalAirport().getCity() + " - " + leg.getArrivalAirport().getCode());
        mFlightDepartText.setText(FlightDisplayUtils.getFormattedFlightDateTime(leg.getDepartureTime()));
        mFlightArriveText.setText(FlightDisplayUtils.getFormattedFlightDateTime(leg.getArrivalTime()));
        mFlightClassText.setText(leg.getFlightClassCode());


        // When operated-by is null or empty, both the label view and the value view are hidden.
        // Otherwise only the value text is set, and visibility is left as inflated.
        if (!Objects.stringIsNullOrEmpty(leg.getOperatedBy())) {
            mFlightOperatedByText.setText(leg.getOperatedBy());

        } else {
            ((AppCompatTextView) this.findViewById(R.id.operatedBy)).setVisibility(GONE);
            mFlightOperatedByText.setVisibility(GONE);

        }


    }
}
