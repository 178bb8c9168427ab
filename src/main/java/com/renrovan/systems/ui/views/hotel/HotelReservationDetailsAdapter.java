/*
 * Binds a list of hotel reservation room models into RecyclerView rows, one row per room. Each row
 * shows a room label, reservation number, optional price, guest, room type, board basis, special
 * requests and a coloured status label. onCreateViewHolder inflates the row layout into the inner
 * ViewHolder, which caches the text views, and onBindViewHolder casts to that holder and hands off
 * to bindRoomItem. Each optional line is set either visible or GONE on every bind, so a recycled
 * row never shows a previous room's line. The rooms list is shared by reference through the public
 * field and getDataSet, and getItemCount reads its size directly.
 */
package com.renrovan.systems.ui.views.hotel;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvidor.lmtcore.model.enums.BookingStatus;
import com.garvidor.lmtcore.model.hotel.HotelReservationDetailsRoomModel;
import com.garvidor.lmtcore.utils.Dates;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.utils.Display;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class HotelReservationDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing data, read by position in bindRoomItem; it must not be null, because getItemCount
     * calls size() on it.
     */
    public List<HotelReservationDetailsRoomModel> rooms;
    /**
     * When true, the room cost line stays hidden even for a confirmed room with a positive price.
     */
    public boolean hidePrice = false;


    public HotelReservationDetailsAdapter(List<HotelReservationDetailsRoomModel> rooms, boolean hidePrice) {
        this.rooms = rooms;
        this.hidePrice = hidePrice;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_hotel_room_reservation, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates this adapter's own ViewHolder.
        bindRoomItem((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    /**
     * position must be a valid index into rooms; the label uses position + 1, so the first row
     * reads as room 1.
     */
    public final void bindRoomItem(ViewHolder holder, final int position) {
        HotelReservationDetailsRoomModel room = rooms.get(position);

        String roomTitle = holder.itemNumber.getContext().getResources().getString(R.string.str_room);
        holder.itemNumber.setText(roomTitle + " " + (position+1));

        String reservationTitle = holder.reservationNumber.getContext().getResources().getString(R.string.str_reservation_number);
        String resId = room.getReservationId();
        holder.reservationNumber.setText(reservationTitle + ": " + resId);

        // The cost line needs an exact match with the confirmed status value, unlike the status
        // label below, which uses a substring test; a price of 0 or less hides the line.
        if (room.getStatus().equals(BookingStatus.Confirmed.getValue()) && !hidePrice && room.getPrice() > 0) {
            String roomCostBaseText = holder.roomCost.getContext().getResources().getString(R.string.str_room_cost);
            SpannableString roomCostPrice = getSpannablePriceText(holder.roomCost, room.getPrice(), room.getCurrency());
            holder.roomCost.setText(TextUtils.concat(roomCostBaseText + ": ", roomCostPrice));
            holder.roomCost.setVisibility(View.VISIBLE);
        } else {
            holder.roomCost.setVisibility(View.GONE);
        }

        // Both first and last name are required; each is trimmed before the two are joined with
        // one space.
        if (room.getTraveler() != null && !Objects.stringIsNullOrEmpty(room.getTraveler().getFirstName()) && !Objects.stringIsNullOrEmpty(room.getTraveler().getLastName())) {
            String firstName = room.getTraveler().getFirstName().trim();
            String lastName = room.getTraveler().getLastName().trim();
            holder.guestName.setText(firstName + " " + lastName);
            holder.guestName.setVisibility(View.VISIBLE);
        } else {
            holder.guestName.setVisibility(View.GONE);
        }

        if (!Objects.stringIsNullOrEmpty(room.getRoomName())) {
            holder.roomTypeName.setText(room.getRoomName() != null ? room.getRoomName().trim() : "");
            holder.roomTypeName.setVisibility(View.VISIBLE);
        } else {
            holder.roomTypeName.setVisibility(View.GONE);
        }


        // A board basis with an empty name hides the line, as a missing board basis does.
        if (room.getBoardBase() != null && !room.getBoardBase().getName().isEmpty()) {
            holder.boardBase.setText(room.getBoardBase().getName().trim());
            holder.boardBase.setVisibility(View.VISIBLE);
        } else {
            holder.boardBase.setVisibility(View.GONE);
        }

        // The note shows only if text remains once the client e-mail part is removed, so a note of
        // just "Client email: ..." hides the line, while "Late arrival Client email: ..." shows
        // "Late arrival".
        if (room.getNote() != null && !stripClientEmail(room.getNote().trim()).isEmpty()) {
            String specialRequestsHeader = holder.specialRequest.getContext().getResources().getString(R.string.str_special_requests);
            String notes = stripClientEmail(room.getNote());
            holder.specialRequest.setText(specialRequestsHeader + ": " + notes);
            holder.specialRequest.setVisibility(View.VISIBLE);
        } else {
            holder.specialRequest.setVisibility(View.GONE);
        }

        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        Dates.flattenDownCalendar(calendar);
        Calendar checkInDate = Calendar.getInstance();
        String dateString = room.getCheckInDate();
        // Cuts a longer value down to its first ten characters, the length of the yyyy-MM-dd
        // pattern above.
        if (dateString.length() > 10) {
            dateString = dateString.substring(0, 10);
        }

        // Each test asks whether the lowercased room status is contained in the lowercased enum
        // value, so a fragment of that value also matches and an empty status matches this first
        // branch. Unknown statuses fall through to show the raw text in the error colour.
        if (BookingStatus.Confirmed.getValue().toLowerCase().contains(room.getStatus().toLowerCase())) {
            holder.roomStatus.setText(holder.roomStatus.getContext().getResources().getString(R.string.str_status_confirmed));
            holder.roomStatus.setTextColor(Display.getColor(holder.roomStatus.getContext(), R.color.colorPositiveMessage));
            holder.roomStatus.setVisibility(View.VISIBLE);
        } else if (BookingStatus.Cancelled.getValue().toLowerCase().contains(room.getStatus().toLowerCase())) {
            holder.roomStatus.setText(holder.roomStatus.getContext().getResources().getString(R.string.str_status_cancelled));
            holder.roomStatus.setTextColor(Display.getColor(holder.roomStatus.getContext(), R.color.colorError));
            holder.roomStatus.setVisibility(View.VISIBLE);
        } else if (BookingStatus.StandBy.getValue().toLowerCase().contains(room.getStatus().toLowerCase())) {
            holder.roomStatus.setText(holder.roomStatus.getContext().getResources().getString(R.string.str_status_standby));
            holder.roomStatus.setTextColor(Display.getColor(holder.roomStatus.getContext(), R.color.colorSecondaryText));
            holder.roomStatus.setVisibility(View.VISIBLE);
        } else if (BookingStatus.SoldOut.getValue().toLowerCase().contains(room.getStatus().toLowerCase())) {
            holder.roomStatus.setText(holder.roomStatus.getContext().getResources().getString(R.string.str_status_sold_out));
            holder.roomStatus.setTextColor(Display.getColor(holder.roomStatus.getContext(), R.color.colorError));
            holder.roomStatus.setVisibility(View.VISIBLE);
        }  else {
            holder.roomStatus.setText(room.getStatus());
            holder.roomStatus.setTextColor(Display.getColor(holder.roomStatus.getContext(), R.color.colorError));
            holder.roomStatus.setVisibility(View.VISIBLE);
        }

    }

    public List<HotelReservationDetailsRoomModel> getDataSet() {
        return rooms;
    }

    /**
     * Builds "currency amount" and shrinks only the currency code and the following space to
     * R.dimen.small. For currency "EUR" the span covers indices 0 to 4 (exclusive), leaving the
     * formatted number at the view's own size.
     */
    public SpannableString getSpannablePriceText(View item, float total, String currency) {
        String totalPrice = currency + " " + Display.getPriceFormattedString(total);
        SpannableString spannableString = new SpannableString(totalPrice);
        int textSize = item.getContext().getResources().getDimensionPixelSize(R.dimen.small);
        spannableString.setSpan(new AbsoluteSizeSpan(textSize), 0, currency.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Returns the note text before the last "Client email:" marker, trimmed. A null note, or one
     * starting with the marker, yields an empty string, and a note without the marker comes back
     * trimmed.
     */
    public final String stripClientEmail(String notes){
        String clientEmail = "Client email:";
        if (notes == null || notes.startsWith(clientEmail)) return "";
        int indexToRemove = notes.lastIndexOf(clientEmail);
        if (indexToRemove != -1) {
            // Keep only the text before the client e-mail part
            return notes.substring(0, indexToRemove).trim();
        }
        return notes.trim();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        /**
         * Views are looked up once per holder, so each bind reuses them instead of calling
         * findViewById again.
         */
        public AppCompatTextView itemNumber, roomStatus, reservationNumber, roomCost, guestName, roomTypeName, boardBase, specialRequest;

        public ViewHolder(View itemView) {
            super(itemView);
            itemNumber = itemView.findViewById(R.id.item_number);
            roomStatus = itemView.findViewById(R.id.room_status);
            reservationNumber = itemView.findViewById(R.id.room_reservation_number);
            roomCost = itemView.findViewById(R.id.room_cost);
            guestName = itemView.findViewById(R.id.room_guest_name);
            roomTypeName = itemView.findViewById(R.id.room_type_name);
            boardBase = itemView.findViewById(R.id.room_boardbase);
            specialRequest = itemView.findViewById(R.id.room_special_request);
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Callbacks keyed by an integer reservation number, for showing the amend, cancel and
     * cancellation policy dialogs.
     */
    public interface IHotelReservationDetails {
        void presentAmendReservationDialogFragment(int reservationNumber);
        void presentCancelReservationDialogFragment(int reservationNumber);
        void presentCancellationPolicyDialogFragment(int reservationNumber);
    }
}
