/*
 * Shows a booked stay's summary (record locator, rooms and guests, dates, total, payment and
 * billing name, supplements due at the property) and decides whether the cancel link appears.
 * Every constructor calls init, which inflates the layout into this view and finds the child
 * views. updateViews stores the model, fills each row through the private string helpers, and adds
 * the supplement line. It then compares the first hotel reservation's check-in with today and
 * reads its first room's status to set the links' visibility. Clicks on those links are passed to
 * the IReservationCancellationInfo callback, which updateViews stores.
 */
package com.renrovan.systems.ui.views.common;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garvidor.lmtcore.model.common.ReservationDetailsModel;
import com.garvidor.lmtcore.model.enums.BookingStatus;
import com.garvidor.lmtcore.model.hotel.HotelReservationDetailsModel;
import com.garvidor.lmtcore.model.hotel.HotelReservationDetailsRoomModel;
import com.garvidor.lmtcore.model.hotel.HotelRoomSupplementModel;
import com.garvidor.lmtcore.utils.Dates;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.utils.Display;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ReservationDetailsInfoView extends LinearLayout implements View.OnClickListener {

    /* *********************************************************************************************
     * VARIABLES
     **********************************************************************************************/
    public AppCompatTextView recordLocatorText;
    public AppCompatTextView dateText;
    public AppCompatTextView roomsText;
    public AppCompatTextView totalText;
    public AppCompatTextView paymentTypeText;
    public AppCompatTextView billingNameText;
    public LinearLayout supplementsContainer;
    public IReservationCancellationInfo cancellationCallback;
    public AppCompatTextView additionalDetailsText;
    public AppCompatTextView cancelText;
    /**
     * Model set by updateViews and read by every string helper and by addSupplementViews, which
     * all take their data from the first hotel reservation in it.
     */
    public ReservationDetailsModel reservationDetails;

    /* *********************************************************************************************
     * PUBLIC METHODS
     **********************************************************************************************/
    public void updateViews(ReservationDetailsModel reservationDetails, IReservationCancellationInfo callback) {
        // Only a non-null model replaces the stored one and refreshes the texts. The cancellation
        // logic below always reads whatever model is currently stored.
        if (reservationDetails != null) {
            this.reservationDetails = reservationDetails;
            // Record locator
            recordLocatorText.setText(getRecordLocatorString());
            // Room Occupancy
            roomsText.setText(getRoomOccupancyString());
            roomsText.setVisibility(View.VISIBLE);
            // Check-in & Check-out Dates
            dateText.setText(getFormattedDateString());
            dateText.setVisibility(View.VISIBLE);
            // Total price
            totalText.setText(getTotalPriceString());
            // Payment type
            if (!getPaymentTypeString().isEmpty()) {
                paymentTypeText.setText(getPaymentTypeString());
            } else {
                paymentTypeText.setVisibility(View.GONE);
            }
            // Billing Name
            if (!getBillingNameString().isEmpty()) {
                billingNameText.setText(getBillingNameString());
            } else {
                billingNameText.setVisibility(View.GONE);
            }
            // Supplements
            addSupplementViews();
        }
        // Callback
        this.cancellationCallback = callback;

        // The parser expects only the date part. A check-in value longer than ten characters, such
        // as one in the form yyyy-MM-ddTHH:mm:ss, is cut to its first ten characters before
        // parsing.
        SimpleDateFormat dateF = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar checkIn = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        // Today and the check-in date both go through the same Dates.flattenDownCalendar call, so
        // before() compares them on the same basis.
        Dates.flattenDownCalendar(today);

        // Extracting checkin date and removing time
        String checkInDate = this.reservationDetails.getHotelReservations().get(0).getCheckInDate();
        checkInDate = checkInDate.length() > 10 ? checkInDate.substring(0, 10) : checkInDate;
        try {
            Date date = dateF.parse(checkInDate);
            checkIn.setTime(date);
            Dates.flattenDownCalendar(checkIn);

            // Only the first room of the first hotel reservation decides whether cancelling is
            // offered.
            HotelReservationDetailsRoomModel details = this.reservationDetails.getHotelReservations().get(0).getRooms().get(0);

            // Both links are hidden when check-in is before today, or when the status is neither
            // Confirmed nor StandBy. Each status test asks whether the lowercased room status
            // appears inside the lowercased enum value, so a status that equals that value in any
            // letter case passes.
            if (checkIn.before(today) || (!BookingStatus.Confirmed.getValue().toLowerCase().contains(details.getStatus().toLowerCase()) &&
                    !BookingStatus.StandBy.getValue().toLowerCase().contains(details.getStatus().toLowerCase()))) {
                this.additionalDetailsText.setVisibility(View.GONE);
                this.cancelText.setVisibility(View.GONE);
            } else {
                // Reaching this branch already means the status matched, so the cancel link is
                // shown. The additional-details link keeps its current visibility.
                if (BookingStatus.Confirmed.getValue().toLowerCase().contains(details.getStatus().toLowerCase()) ||
                        BookingStatus.StandBy.getValue().toLowerCase().contains(details.getStatus().toLowerCase())) {
                    this.cancelText.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            this.additionalDetailsText.setVisibility(View.GONE);
            this.cancelText.setVisibility(View.GONE);
        }
    }

    /* *********************************************************************************************
     * LOCAL METHODS
     **********************************************************************************************/
    public final void addSupplementViews() {
        if (Objects.listNotNullOrEmpty(reservationDetails.getHotelReservations().get(0).getRooms())) {
            supplementsContainer.removeAllViews();
            float totalSupplements = 0.f;

            for (HotelReservationDetailsRoomModel roomModel : reservationDetails.getHotelReservations().get(0).getRooms()) {
                if (Objects.listNotNullOrEmpty(roomModel.getSupplements())) {
                    for (HotelRoomSupplementModel supplement : roomModel.getSupplements()) {
                        if (supplement.getMandatory() && supplement.getChargeType().equals("AT_PROPERTY")) {
                            totalSupplements += supplement.getPrice();
                        }
                    }
                }
            }
            // A total of zero, when no supplement qualifies, adds no line.
            if (totalSupplements > 0) {
                String priceText = reservationDetails.getRgInfo().getCurrency() + " " + Display.getPriceFormattedString(totalSupplements);
                String totalSupplementsStr = "* " + priceText + " " + getContext().getResources().getString(R.string.supplement_payable_at_property);

                AppCompatTextView supplement = new AppCompatTextView(getContext());
                // The single-argument setTextAppearance exists only from API 23 (M). Older devices
                // need the Context overload.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    supplement.setTextAppearance(getContext(), R.style.AppTheme_TextStyleSmall);
                } else {
                    supplement.setTextAppearance(R.style.AppTheme_TextStyleSmall);
                }

                supplement.setTextColor(Display.getColor(getContext(), R.color.colorText));
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                p.setMargins(0, (int) getContext().getResources().getDimension(R.dimen.default_8), 0, 0);
                supplement.setLayoutParams(p);
                supplement.setText(totalSupplementsStr);
                // Passing the child count as the index appends the line at the end of the
                // container.
                supplementsContainer.addView(supplement, supplementsContainer.getChildCount());
            }
        }
    }

    /**
     * Inflating with this as root attaches the layout's views to this LinearLayout. This view
     * handles clicks on both links and routes them in onClick.
     */
    public final void init() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_res_details_info, this);
        // UI components
        recordLocatorText = (AppCompatTextView) root.findViewById(R.id.info_record_locator);
        dateText = (AppCompatTextView) root.findViewById(R.id.info_date);
        roomsText = (AppCompatTextView) root.findViewById(R.id.info_rooms);
        totalText = (AppCompatTextView) root.findViewById(R.id.info_total);
        paymentTypeText = (AppCompatTextView) root.findViewById(R.id.billing_payment_type);
        billingNameText = (AppCompatTextView) root.findViewById(R.id.billing_name);
        supplementsContainer = (LinearLayout) root.findViewById(R.id.info_supplements);
        additionalDetailsText = (AppCompatTextView) root.findViewById(R.id.reservation_additional_details);
        cancelText = (AppCompatTextView) root.findViewById(R.id.reservation_cancel);

        cancelText.setOnClickListener(this);
        additionalDetailsText.setOnClickListener(this);
    }
    
    private String getRecordLocatorString() {
        // Produces "label: id", with the id taken from the rgInfo record.
        return String.format("%s: %s", getContext().getResources().getString(R.string.str_record_locator), reservationDetails.getRgInfo().getRgId());
    }

    /**
     * Builds a text such as "2 rooms, 4 adults, 2 children" for two rooms holding two adults and
     * one child each. Adult and child counts are summed over every room. Each noun comes from a
     * plurals resource using its count. The room part is always present, even with zero rooms,
     * while zero adults or zero children are left out.
     */
    private String getRoomOccupancyString() {

        int roomCount = 0;
        int adultsCount = 0;
        int childrenCount = 0;

        HotelReservationDetailsModel hotelReservation = reservationDetails.getHotelReservations().get(0);

        if (Objects.listNotNullOrEmpty(hotelReservation.getRooms())) {
            roomCount = hotelReservation.getRooms().size();
            for (int i = 0; i < hotelReservation.getRooms().size(); i++) {
                adultsCount += hotelReservation.getRooms().get(i).getNumOfAdults();
                childrenCount += hotelReservation.getRooms().get(i).getNumOfChildren();
            }
        }

        String childrenString = "";
        if (childrenCount > 0) {
            childrenString = ", " + childrenCount + " " + (getContext().getResources().getQuantityString(R.plurals.plural_children, childrenCount));
        }

        StringBuilder builder = new StringBuilder();
        builder.append(roomCount).append(" ").append(getContext().getResources().getQuantityString(R.plurals.plural_rooms, roomCount));
        if (adultsCount > 0) {
            builder.append(", ").append(adultsCount).append(" ").append(getContext().getResources().getQuantityString(R.plurals.plural_adults, adultsCount));
        }
        if (childrenCount > 0) {
            builder.append(childrenString);
        }

        return builder.toString();
    }
    
    private String getFormattedDateString() {
        String checkInOld = reservationDetails.getHotelReservations().get(0).getCheckInDate();
        String checkOutOld = reservationDetails.getHotelReservations().get(0).getCheckOutDate();
        // Formatting of the check-in and check-out range is left to
        // Dates.getShortFromToFormattedString.
        return new Dates().getShortFromToFormattedString(checkInOld, checkOutOld);
    }

    private String getTotalPriceString() {
        StringBuilder builder = new StringBuilder();
        builder.append(getContext().getResources().getString(R.string.str_total)).append(": ");
        // When points were used, the total shows the points amount with the points label instead
        // of the currency price.
        if (reservationDetails.getRgInfo() != null && reservationDetails.getRgInfo().getPointsUsed() > 0) {
            builder.append(Display.getPriceFormattedString(reservationDetails.getRgInfo().getPointsUsed(), 0)).append(" ").append(getContext().getResources().getString(R.string.str_triple_dip_points));
        } else {
            builder.append(reservationDetails.getRgInfo().getCurrency()).append(" ").append(Display.getPriceFormattedString(reservationDetails.getRgInfo().getTotalPrice()));
        }
        return builder.toString();
    }

    /**
     * The payment line needs both card type and card number, and is suppressed whenever any points
     * were used.
     */
    private String getPaymentTypeString() {
        if (!Objects.stringIsNullOrEmpty(reservationDetails.getHotelReservations().get(0).getPayment().getCCType()) &&
                !Objects.stringIsNullOrEmpty(reservationDetails.getHotelReservations().get(0).getPayment().getCCNumber()) &&
                reservationDetails.getRgInfo().getPointsUsed() == 0) {
            return getContext().getResources().getString(R.string.str_billing_paid_with) + " " + reservationDetails.getHotelReservations().get(0).getPayment().getCCType() + " (" + reservationDetails.getHotelReservations().get(0).getPayment().getCCNumber() + ")";
        } else {
            return "";
        }
    }

    /**
     * The billing name is shown only when card data is present and the total price is above zero.
     */
    private String getBillingNameString() {
        if (!Objects.stringIsNullOrEmpty(reservationDetails.getHotelReservations().get(0).getPayment().getCCNumber()) &&
                !Objects.stringIsNullOrEmpty(reservationDetails.getHotelReservations().get(0).getPayment().getCCType()) &&
                reservationDetails.getRgInfo().getTotalPrice() > 0) {
            return getContext().getResources().getString(R.string.str_billing_name) + ": " + reservationDetails.getHotelReservations().get(0).getPayment().getFirstName() + " " + reservationDetails.getHotelReservations().get(0).getPayment().getLastName();
        } else {
            return "";
        }
    }

    /**
     * Each link forwards to its own callback method. Clicks are ignored until updateViews has
     * stored a callback.
     */
    @Override
    public void onClick(View v) {
        // Additional details
        if (v.equals(additionalDetailsText)) {
            if (cancellationCallback != null) {
                cancellationCallback.showCancellationPolicy();
            }
        }
        // Cancel reservation
        if (v.equals(cancelText)) {
            if (cancellationCallback != null) {
                cancellationCallback.onCancelReservationClicked();
            }
        }
    }

    /* ********************************************************************************************
     * CONSTRUCTORS
     *********************************************************************************************/
    public ReservationDetailsInfoView(Context context) {
        super(context);
        init();
    }

    public ReservationDetailsInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReservationDetailsInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Implemented by the screen hosting this view, to show the cancellation policy and to start a
     * cancellation.
     */
    public interface IReservationCancellationInfo {
        void showCancellationPolicy();

        void onCancelReservationClicked();
    }
}
