/*
 * Shows a flight reservation summary: reservation number, booking reference, record locator,
 * booking status, total price and billing details. setData stores a ReservationDetailsModel and
 * calls updateViews. updateViews reads only the first entry of the flight reservation list plus
 * the rg info, and writes localized labels with their values into the text views found by
 * initViews. The model must hold at least one flight reservation with a status and a payment, and
 * rg info with a currency, because updateViews dereferences these without null checks. The status
 * text is matched against known BookingStatus values and colored by result. The payment line is
 * hidden when its text is empty.
 */
package com.renrovan.systems.ui.views.flight;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.garvidor.lmtcore.model.common.ReservationDetailsModel;
import com.garvidor.lmtcore.model.enums.BookingStatus;
import com.garvidor.lmtcore.model.flight.FlightReservationDetailsModel;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.utils.Display;

/**
 * Flight reservation details info view
 * Displays:
 * Reservation ID,
 * Reservation Booking reference,
 * Reservation Record locator,
 * Booking status,
 * Total price,
 * Payment type,
 * Names on billing
 */
public class FlightReservationDetailsInfoView extends RelativeLayout {

    public AppCompatTextView reservationIdView;

    public AppCompatTextView bookingReferenceView;

    public AppCompatTextView recordLocatorView;

    public AppCompatTextView statusStateView;

    public AppCompatTextView totalPriceView;

    public AppCompatTextView paymentTypeView;

    public AppCompatTextView billingNameView;

    /**
     * Label view for the status row; updateViews fills it and makes it visible, as it does for
     * totalView below.
     */
    public AppCompatTextView statusView;

    public AppCompatTextView totalView;

    /**
     * Data source for updateViews; assigned through setData before any update.
     */
    public ReservationDetailsModel reservation;

    /**
     * Constructor
     * @param context - Context
     */
    public FlightReservationDetailsInfoView(Context context){
        super(context);
        initViews();
    }

    /**
     * Constructor
     * @param context - Context
     * @param attrs - AttributeSet
     */
    public FlightReservationDetailsInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Constructor
     * @param context - Context
     * @param attrs - AttributeSet
     * @param defStyleAttr - int
     */
    public FlightReservationDetailsInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Initialize views
     */
    public final void initViews(){
        // Inflating with this as the parent attaches the layout, so the lookups below find
        // children of this view.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_flight_res_details_info, this);
        reservationIdView = (AppCompatTextView) rootView.findViewById(R.id.info_reservation_id);
        bookingReferenceView = (AppCompatTextView) rootView.findViewById(R.id.info_booking_reference);
        recordLocatorView = (AppCompatTextView) rootView.findViewById(R.id.info_record_locator);
        statusStateView = (AppCompatTextView) rootView.findViewById(R.id.info_status_state);
        totalPriceView = (AppCompatTextView) rootView.findViewById(R.id.info_total_price);
        paymentTypeView = (AppCompatTextView) rootView.findViewById(R.id.billing_payment_type);
        billingNameView = (AppCompatTextView) rootView.findViewById(R.id.billing_name);
        statusView = (AppCompatTextView) rootView.findViewById(R.id.info_status);
        totalView = (AppCompatTextView) rootView.findViewById(R.id.info_total);

    }

    /**
     * Update views when reservation has been selected
     */
    public final void updateViews() {
        SpannableString totalPriceStringString;


        // Each line is the localized label, then ": ", then the value taken from the first flight
        // reservation or the rg info.
        reservationIdView.setText(getContext().getResources().getString(R.string.str_reservation_number) +
                ": " + reservation.getFlightReservations().get(0).getReservationId());
        // A null confirmation number leaves the value empty instead of printing null.
        bookingReferenceView.setText(getContext().getResources().getString(R.string.str_booking_reference) +
                ": " + ((reservation.getFlightReservations().get(0).getConfirmationNumber() != null) ?
                 reservation.getFlightReservations().get(0).getConfirmationNumber() : ""));
        recordLocatorView.setText(getContext().getResources().getString(R.string.str_record_locator) +
                ": " +  reservation.getRgInfo().getRgId());
        statusView.setText(getContext().getResources().getString(R.string.str_status) + ": ");
        // Matching is by containment: the known status value, lower-cased, must contain the
        // reservation's status, lower-cased. A differently cased or partial status therefore maps
        // to the canonical BookingStatus text. Checks run in the order Confirmed, Cancelled,
        // SoldOut, StandBy. An empty status matches Confirmed, because every string contains the
        // empty string.
        if(BookingStatus.Confirmed.getValue().toLowerCase().contains(reservation.getFlightReservations().get(0).getStatus().toLowerCase())) {
            statusStateView.setText(BookingStatus.Confirmed.getValue());
        } else if (BookingStatus.Cancelled.getValue().toLowerCase().contains(reservation.getFlightReservations().get(0).getStatus().toLowerCase())) {
            statusStateView.setText(BookingStatus.Cancelled.getValue());
            // Cancelled and SoldOut use the error color and StandBy uses the main color. Confirmed
            // and unmatched statuses keep whatever color the view already has.
            statusStateView.setTextColor(Display.getColor(getContext(), R.color.colorError));
        } else if(BookingStatus.SoldOut.getValue().toLowerCase().contains(reservation.getFlightReservations().get(0).getStatus().toLowerCase())) {
            statusStateView.setText(BookingStatus.SoldOut.getValue());
            statusStateView.setTextColor(Display.getColor(getContext(), R.color.colorError));
        } else if(BookingStatus.StandBy.getValue().toLowerCase().contains(reservation.getFlightReservations().get(0).getStatus().toLowerCase())) {
            statusStateView.setText(BookingStatus.StandBy.getValue());
            statusStateView.setTextColor(Display.getColor(getContext(), R.color.colorMain));
        } else {
            // An unmatched status is shown exactly as received.
            statusStateView.setText(reservation.getFlightReservations().get(0).getStatus());
        }
        statusView.setVisibility(View.VISIBLE);
        totalView.setText(getContext().getResources().getString(R.string.str_total) + ": ");
        totalView.setVisibility(View.VISIBLE);

        totalPriceStringString = new SpannableString(reservation.getRgInfo().getCurrency() + " " + Display.getPriceFormattedString(reservation.getRgInfo().getTotalPrice()));
        int unitTextSize = getContext().getResources().getDimensionPixelSize(R.dimen.small);
        // The span covers the currency and the space after it, e.g. 0 to 4 for a three-letter
        // code. That prefix is drawn at the small dimension, while the formatted total keeps the
        // default size.
        totalPriceStringString.setSpan(new AbsoluteSizeSpan(unitTextSize), 0, reservation.getRgInfo().getCurrency().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalPriceView.setText(totalPriceStringString);
        // Empty text hides the payment line. getPaymentTypeString is called once to test and again
        // to set the text.
        if(!Objects.stringIsNullOrEmpty(getPaymentTypeString())) {
            paymentTypeView.setText(getPaymentTypeString());
        } else {
            paymentTypeView.setVisibility(GONE);
        }
        if(!Objects.stringIsNullOrEmpty(getBillingNameString())) {
            billingNameView.setText(getBillingNameString());
        } else {
            billingNameView.setVisibility(GONE);
        }
    }

    /**
     * Return payment type in "card type (card number)" format
     * @return String
     */
    private String getPaymentTypeString(){
        // Card type and card number must both be non-empty. Otherwise the empty result tells
        // updateViews to hide the line. A full result is the label, a space, the card type, then
        // the number in parentheses.
        if(!Objects.stringIsNullOrEmpty(reservation.getFlightReservations().get(0).getPayment().getCCType()) && !Objects.stringIsNullOrEmpty(reservation.getFlightReservations().get(0).getPayment().getCCNumber())) {
            return getContext().getResources().getString(R.string.str_billing_paid_with) + " " + reservation.getFlightReservations().get(0).getPayment().getCCType() + " (" + reservation.getFlightReservations().get(0).getPayment().getCCNumber() + ")";
        } else {
            return "";
        }
    }

    /**
     * Return Billing name in "First name Last name" format
     * @return String
     */
    private String getBillingNameString(){
        // Joins the label, ": ", the first name, a space and the last name from the first
        // reservation's payment.
        return getContext().getResources().getString(R.string.str_billing_name) + ": " + reservation.getFlightReservations().get(0).getPayment().getFirstName() + " " + reservation.getFlightReservations().get(0).getPayment().getLastName();
    }

    /**
     * Sets data to variable that holds it, and calls updateViews(), which will update UI
     * @param reservation - ReservationDetailsModel
     */
    public void setData(ReservationDetailsModel reservation){
        // Stored first because updateViews and its helpers read the field, not a parameter.
        this.reservation = reservation;
        updateViews();
    }
}
