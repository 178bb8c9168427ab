/*
 * Renders one booked room as a card. The constructor inflates the room layout into the card and
 * rounds its corners; setUpView then stores a reservation info model and fills the views from it
 * through updateViews. Title, reservation number, traveler name, room name and board basis are
 * each filled from the model or hidden when data is missing. Traveler and supplements come from
 * the first room of the model's room type. Mandatory supplements are turned into text according to
 * their charge type and appended as new bold text views to the layout's container.
 */
package com.renrovan.systems.ui.views.hotel;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garvidor.lmtcore.model.hotel.HotelRoomReservationInfoModel;
import com.garvidor.lmtcore.model.hotel.HotelRoomSupplementModel;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.utils.Display;

public class HotelRoomReservationInfoView extends CardView {

    /**
     * Set by setUpView; updateViews reads it, and when it is null the reservation number,
     * traveler, room name and board basis rows are hidden.
     */
    public HotelRoomReservationInfoModel reservationInfo;
    public Display display = new Display();

    public HotelRoomReservationInfoView(Context context) {
        super(context);
        initView();
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_item_thank_you_hotel, this, true);
        this.setRadius(getResources().getDimensionPixelSize(R.dimen.default_4));
    }

    /**
     * index is the zero-based room position, shown as index + 1 when ignoreRoomType is true.
     */
    public void setUpView(HotelRoomReservationInfoModel model, int index, boolean ignoreRoomType) {
        reservationInfo = model;
        updateViews(index, ignoreRoomType);
    }

    /**
     * Supplement rows are appended to the container, never replaced, so each further call adds
     * another set of rows.
     */
    public final void updateViews(int currentPosition, boolean ignoreRoomType) {
        final LinearLayout container = findViewById(R.id.container);
        //Room Title
        AppCompatTextView roomTitle = findViewById(R.id.roomTitle);
        if(roomTitle != null) {
            if(ignoreRoomType) {
                StringBuilder builder = new StringBuilder("");
                // Quantity 1 picks the singular plural form; its first character is upper-cased
                // and the 1-based position appended, so index 0 gives the singular word followed
                // by " 1".
                builder.append(getContext().getResources().getQuantityString(R.plurals.plural_rooms, 1))
                        .append(Objects.space())
                        .append(String.valueOf(currentPosition + 1));
                builder.setCharAt(0, Character.toUpperCase(builder.charAt(0)));
                roomTitle.setText(builder);
            } else {
                roomTitle.setText(getContext().getString(R.string.str_room_information));
            }
        }

        //Reservation Number
        AppCompatTextView reservationNumberView = findViewById(R.id.reservation_number);
        if(reservationInfo != null && !Objects.stringIsNullOrEmpty(reservationInfo.getReservationId())) {
            if(reservationNumberView != null)
                reservationNumberView.setText(getContext().getString(R.string.str_reservation_number) + ": " + reservationInfo.getReservationId());
        } else {
            reservationNumberView.setVisibility(View.GONE);
        }

        //Traveler Name
        AppCompatTextView travelerNameView = findViewById(R.id.traveler_name);
        // Only the traveler of the first room in the room type is shown, and both names must be
        // present.
        if(reservationInfo != null
                && reservationInfo.getRoomType() != null
                && Objects.listNotNullOrEmpty(reservationInfo.getRoomType().getRooms())
                && reservationInfo.getRoomType().getRooms().get(0).getTraveler() != null
                && !Objects.stringIsNullOrEmpty(reservationInfo.getRoomType().getRooms().get(0).getTraveler().getFirstName())
                && !Objects.stringIsNullOrEmpty(reservationInfo.getRoomType().getRooms().get(0).getTraveler().getLastName())) {
            travelerNameView.setText(reservationInfo.getRoomType().getRooms().get(0).getTraveler().getFirstName()
                    + " " + reservationInfo.getRoomType().getRooms().get(0).getTraveler().getLastName());
        } else {
            if(travelerNameView != null)
                travelerNameView.setVisibility(View.GONE);
        }

        //RoomName
        AppCompatTextView roomNameView = findViewById(R.id.room_name);
        if(reservationInfo != null
                && reservationInfo.getRoomType() != null
                && !Objects.stringIsNullOrEmpty(reservationInfo.getRoomType().getName())) {
            if(roomNameView != null)
                roomNameView.setText(reservationInfo.getRoomType().getName());
        } else {
            roomNameView.setVisibility(View.GONE);
        }

        //Boardbase
        AppCompatTextView boardBaseView = findViewById(R.id.boardbase);
        if(boardBaseView != null
                && reservationInfo != null
                && reservationInfo.getRoomType() != null
                && reservationInfo.getRoomType().getBoardBase() != null
                && !Objects.stringIsNullOrEmpty(reservationInfo.getRoomType().getBoardBase().getName())) {
            boardBaseView.setText(reservationInfo.getRoomType().getBoardBase().getName());
        } else {
            boardBaseView.setVisibility(View.GONE);
        }

        //Mandatory Supplements
        if(reservationInfo != null
                && reservationInfo.getRoomType() != null
                && Objects.listNotNullOrEmpty(reservationInfo.getRoomType().getRooms())
                && Objects.listNotNullOrEmpty(reservationInfo.getRoomType().getRooms().get(0).getSupplements())) {
            for(HotelRoomSupplementModel supplement : reservationInfo.getRoomType().getRooms().get(0).getSupplements()) {
                // Only mandatory supplements with both a name and a charge type get a row. A
                // charge type other than the three cases below leaves just the trimmed name
                // followed by a space.
                if(supplement.getMandatory()
                        && !Objects.stringIsNullOrEmpty(supplement.getName())
                        && !Objects.stringIsNullOrEmpty(supplement.getChargeType())) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(supplement.getName().trim()).append(" ");
                    switch(supplement.getChargeType()) {
                        // AT_PROPERTY clears the name already appended, because getSupplementText
                        // builds the full sentence, name included.
                        case "AT_PROPERTY":
                            builder.setLength(0);
                            builder.append(getSupplementText(supplement));
                            break;
                        case "INCLUDED":
                            builder.append(getContext().getString(R.string.str_included));
                            break;
                        // The price is appended as getPrice returns it, without the currency code
                        // or the formatting that getSupplementText applies.
                        case "ADDITION":
                            //Show the price
                            builder.append(supplement.getPrice());
                            builder.append(getContext().getString(R.string.str_included));
                            break;
                    }
                    // Every supplement row is bold and has no icon, because a drawableId of 0
                    // skips the drawable branch.
                    addSupplementView(container, builder.toString(), 0, true);
                }
            }
        }
    }

    /**
     * Joins an optional "CODE amount" prefix, the trimmed supplement name, the per-room-per-stay
     * price type and the payable-at-property text with single spaces. The currency code comes from
     * the signed-in account's currency setting, not from the supplement. With a price of 0, the
     * prefix and its space are dropped, so the text starts with the name.
     */
    public final String getSupplementText(HotelRoomSupplementModel supplement) {
        String supplementText = "";
        String priceType =  getContext().getResources().getString(R.string.price_type_per_room_per_stay);
        String supplementPrice = "";
        if(!supplement.getMandatory() || supplement.getPrice() == 0)
            supplementPrice = "";
        else {
            supplementPrice = AccountManager.getInstance().getAccountDetails().getUserSettings().getUserCurrency().getCode();
            supplementPrice += " " + Display.getPriceFormattedString(supplement.getPrice());
        }
        supplementText +=
                supplementPrice
                        + (!supplementPrice.isEmpty() ? " " : "")
                        + supplement.getName().trim()
                        + " "
                        + priceType
                        + " "
                        + getContext().getResources().getString(R.string.supplement_payable_at_property);
        return supplementText;
    }

    /**
     * Creates a styled text view and adds it at the end of container at wrap_content size. The
     * text size is applied in pixels from R.dimen.medium, and R.dimen.default_8 top padding
     * separates consecutive rows.
     */
    public final void addSupplementView(final ViewGroup container, String text, int drawableId, boolean isBold) {
        AppCompatTextView supplementTV = new AppCompatTextView(getContext());
        supplementTV.setTypeface(Typeface.create("sans-serif-light", isBold ? Typeface.BOLD : Typeface.NORMAL));
        supplementTV.setTextColor(Display.getColor(getContext(), R.color.colorText));
        supplementTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.medium));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        supplementTV.setText(text);
        supplementTV.setPadding(0, getContext().getResources().getDimensionPixelSize(R.dimen.default_8), 0, 0);

        // A drawableId of 0 means no leading icon.
        if(drawableId != 0) {
            Drawable drawable = Display.getDrawable(getContext(), drawableId);
            supplementTV.setCompoundDrawablePadding(getContext().getResources().getDimensionPixelSize(R.dimen.default_4));
            supplementTV.setCompoundDrawables(drawable, null, null, null);
        }
        container.addView(supplementTV, layoutParams);
    }
}
