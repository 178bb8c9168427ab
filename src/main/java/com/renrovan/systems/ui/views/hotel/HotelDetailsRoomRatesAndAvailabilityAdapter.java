/*
 * Fills a RecyclerView with a hotel's room types and their prices, or with a placeholder state: no
 * results, no connection, loading, error, or call-to-book. A single adapter-wide view type, set by
 * the constructor or updateDataset, decides for every row which layout onCreateViewHolder inflates
 * and which bind method onBindViewHolder runs, so rows never mix kinds. Room rows read the shared
 * dataSet and a recommendedIndex that PressureMessagesResolver computes whenever the type is the
 * item type. Clicks inside the holders look up the room at the holder's current adapter position.
 * They then pass it to the callbacks set through setCallback, or open dialogs or the phone dialer
 * directly.
 */
package com.renrovan.systems.ui.views.hotel;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bumptech.glide.Glide;
import com.garvidor.lmtcore.model.enums.AvailabilityStatus;
import com.garvidor.lmtcore.model.enums.MembershipType;
import com.garvidor.lmtcore.model.hotel.HotelRoomTypeModel;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.model.hotel.HotelDisplayUtils;
import com.renrovan.systems.system.ClientConfigurationManager;
import com.renrovan.systems.ui.interfaces.hotel.IHotelDetailsRoomAvailabilityCallbacks;
import com.renrovan.systems.ui.utils.hotel.PressureMessagesResolver;
import com.renrovan.systems.ui.views.DialogFactory;
import com.renrovan.systems.utils.Display;

import java.util.List;

public class HotelDetailsRoomRatesAndAvailabilityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values are returned by getItemViewType and passed in through the constructor or
     * updateDataset. 104 has no branch of its own, so it falls into the final branches and looks
     * exactly like the no-results state.
     */
    public static final int VIEW_TYPE_HOTEL_ITEM = 100;
    public static final int VIEW_TYPE_HOTEL_NO_RESULTS = 101;
    public static final int VIEW_TYPE_HOTEL_NO_CONNECTION = 102;
    public static final int VIEW_TYPE_HOTEL_LOADING = 103;
    public static final int VIEW_TYPE_HOTEL_ERROR = 104;
    public static final int VIEW_TYPE_HOTEL_CALL_ONLY = 105;


    /**
     * May be null. ItemViewHolder then ignores every click, while CallViewHolder ignores only the
     * more-information click.
     */
    private IHotelDetailsRoomAvailabilityCallbacks callbacks;

    /**
     * Rows are counted from this list even in placeholder states. A loading or error state
     * therefore shows one placeholder per entry, and a null or empty list shows nothing at all.
     */
    private List<HotelRoomTypeModel> dataSet;
    /**
     * Applies to every position, so the holder class built in onCreateViewHolder and the cast in
     * onBindViewHolder are chosen from the same value.
     */
    private int viewType;
    /**
     * Position of the row that shows the recommended badge; -1 matches no row. It is recomputed
     * only for the item type, so it keeps its previous value through placeholder states.
     */
    private int recommendedIndex = -1;

    public HotelDetailsRoomRatesAndAvailabilityAdapter(List<HotelRoomTypeModel> dataSet, int viewType) {
        this.dataSet = dataSet;
        this.viewType = viewType;
        // Placeholder lists skip the recommendation, leaving the index at -1.
        if (viewType == VIEW_TYPE_HOTEL_ITEM) {
            this.recommendedIndex = new PressureMessagesResolver().recommendedForYou(dataSet);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The no-results, no-connection and fallback branches inflate the same error layout; only
        // bindError's text and icon make them differ.
        if (viewType == VIEW_TYPE_HOTEL_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_hotel_details_rooms_recycler, parent, false);
            return new ItemViewHolder(itemView);
        } else if (viewType == VIEW_TYPE_HOTEL_NO_RESULTS) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_hotel_details_rooms_recycler_error, parent, false);
            return new ErrorViewHolder(itemView);
        } else if (viewType == VIEW_TYPE_HOTEL_NO_CONNECTION) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_hotel_details_rooms_recycler_error, parent, false);
            return new ErrorViewHolder(itemView);
        } else if (viewType == VIEW_TYPE_HOTEL_LOADING) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_hotel_details_rooms_recycler_loading, parent, false);
            return new LoadingViewHolder(itemView);
        } else if (viewType == VIEW_TYPE_HOTEL_CALL_ONLY) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_hotel_details_rooms_recycler_call, parent, false);
            return new CallViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_hotel_details_rooms_recycler_error, parent, false);
            return new ErrorViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Each branch casts to the holder class that onCreateViewHolder builds for the same type.
        // The final branch handles the error type and any unknown value, using the no-results text
        // and icon.
        if (getItemViewType(position) == VIEW_TYPE_HOTEL_ITEM) {
            bindItem((ItemViewHolder) holder, position);
        } else if (getItemViewType(position) == VIEW_TYPE_HOTEL_NO_RESULTS) {
            bindError((ErrorViewHolder) holder, R.string.error_no_rooms_found, R.drawable.ic_no_results);
        } else if (getItemViewType(position) == VIEW_TYPE_HOTEL_NO_CONNECTION) {
            bindError((ErrorViewHolder) holder, R.string.error_no_internet_connection, R.drawable.ic_no_wifi);
        } else if (getItemViewType(position) == VIEW_TYPE_HOTEL_LOADING) {
            bindLoading((LoadingViewHolder) holder);
        } else if (getItemViewType(position) == VIEW_TYPE_HOTEL_CALL_ONLY) {
            bindCall((CallViewHolder) holder, position);
        } else {
            bindError((ErrorViewHolder) holder, R.string.error_no_rooms_found, R.drawable.ic_no_results);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The position is ignored, so the whole list has one kind of row.
        return viewType;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows rather than failing.
        return dataSet != null ? dataSet.size() : 0;
    }

    public void setCallback(IHotelDetailsRoomAvailabilityCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Does not notify the RecyclerView, so the caller must call notifyDataSetChanged or similar
     * afterwards for rows to be rebuilt. When the new type is not the item type, recommendedIndex
     * keeps its earlier value.
     */
    public void updateDataset(List<HotelRoomTypeModel> dataset, int viewType) {
        this.dataSet = dataset;
        this.viewType = viewType;
        if (viewType == VIEW_TYPE_HOTEL_ITEM) {
            this.recommendedIndex = new PressureMessagesResolver().recommendedForYou(dataSet);
        }
    }


    private class CallViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppCompatTextView name;
        AppCompatTextView occupancy;

        AppCompatTextView moreInformation;

        Button callButton;

        public CallViewHolder(View itemView) {
            super(itemView);

            callButton = (Button) itemView.findViewById(R.id.rooms_button_call);
            AppCompatTextView description = (AppCompatTextView) itemView.findViewById(R.id.rooms_call_description);

            name = (AppCompatTextView) itemView.findViewById(R.id.rooms_name);
            occupancy = (AppCompatTextView) itemView.findViewById(R.id.rooms_occupancy);
            moreInformation = (AppCompatTextView) itemView.findViewById(R.id.rooms_more_information);

            callButton.setOnClickListener(this);
            moreInformation.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION while the row is being removed or the adapter
            // is updating; the check keeps dataSet.get from receiving -1. The call button below
            // works even when no callbacks are set.
            if (v.equals(moreInformation) && callbacks != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                callbacks.onFacilitiesAndCancellationPolicyClicked(dataSet.get(getAdapterPosition()));
            } else if (v.equals(callButton)) {
                dialCallOnlyPhone(v.getContext());
            }
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        Button selectButton;

        AppCompatTextView pressureMessage;
        AppCompatTextView recommended;
        AppCompatTextView name;
        AppCompatTextView occupancy;
        AppCompatTextView standby;
        AppCompatTextView boardBase;
        AppCompatTextView discount;
        AppCompatTextView cancellation;
        AppCompatTextView triplePoints;
        AppCompatTextView moreInformation;

        AppCompatTextView avgNight;
        AppCompatTextView rate;
        AppCompatTextView rateCrossed;


        public ItemViewHolder(View itemView) {
            super(itemView);
            selectButton = (Button) itemView.findViewById(R.id.rooms_button_select);
            pressureMessage = (AppCompatTextView) itemView.findViewById(R.id.rooms_pressure_message);
            name = (AppCompatTextView) itemView.findViewById(R.id.rooms_name);
            occupancy = (AppCompatTextView) itemView.findViewById(R.id.rooms_occupancy);
            standby = (AppCompatTextView) itemView.findViewById(R.id.rooms_standby);
            recommended = (AppCompatTextView) itemView.findViewById(R.id.rooms_recommended);
            boardBase = (AppCompatTextView) itemView.findViewById(R.id.rooms_boardbase);
            discount = (AppCompatTextView) itemView.findViewById(R.id.rooms_discount);
            cancellation = (AppCompatTextView) itemView.findViewById(R.id.rooms_cancellation);
            moreInformation = (AppCompatTextView) itemView.findViewById(R.id.rooms_more_information);
            avgNight = (AppCompatTextView) itemView.findViewById(R.id.rooms_avg_night);
            rate = (AppCompatTextView) itemView.findViewById(R.id.rooms_rate);
            rateCrossed = (AppCompatTextView) itemView.findViewById(R.id.rooms_rate_crossed);
            triplePoints = (AppCompatTextView) itemView.findViewById(R.id.triple_dip_points);

            selectButton.setOnClickListener(this);
            moreInformation.setOnClickListener(this);
            standby.setOnClickListener(this);
            recommended.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // With no callbacks none of the four views react, including the standby and
            // recommended views, which only open dialogs.
            if (callbacks != null) {
                if (v.equals(selectButton)) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        callbacks.onRoomTypeSelected(dataSet.get(getAdapterPosition()));
                    }
                } else if (v.equals(moreInformation)) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        callbacks.onFacilitiesAndCancellationPolicyClicked(dataSet.get(getAdapterPosition()));
                    }
                } else if (v.equals(standby)) {
                    // The standby dialog opens only for rooms whose availability equals the
                    // OnRequest value, the same test bindItem uses to show the label.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION
                            && dataSet.get(getAdapterPosition()).getAvailable().equals(AvailabilityStatus.OnRequest.getValue())) {
                        DialogFactory.showStandbyDialog(v.getContext());
                    }
                } else if (v.equals(recommended)) {
                    // Shows a fixed string resource in an alert dialog; no room data is involved.
                    DialogFactory.showAlertDialog(v.getContext(), v.getContext().getString(R.string.str_cheapest_room_available), null);
                }
            }
        }
    }

    private class ErrorViewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView icon;
        AppCompatTextView text;

        public ErrorViewHolder(View itemView) {
            super(itemView);
            icon = (AppCompatImageView) itemView.findViewById(R.id.hotel_availability_error_icon);
            text = (AppCompatTextView) itemView.findViewById(R.id.hotel_availability_error_text);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView icon;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            // The view id differs from the error layout's icon id, which is why loading rows need
            // their own holder class.
            icon = (AppCompatImageView) itemView.findViewById(R.id.image_view);
        }
    }

    private void bindCall(CallViewHolder holder, int position) {

        // Call-only rows fill in only name and occupancy; the layout has no price fields.
        HotelRoomTypeModel date = dataSet.get(position);

        //name
        holder.name.setText(date.getName());

        //occupancy
        if (Objects.listNotNullOrEmpty(date.getRooms()) && date.getRooms().get(0).getMaxGuests() > 0) {
            // Uses only the first room's maximum guests. For example, 3 gives str_maximum + " 3 "
            // + the plural_guests form for 3. A missing room list or 0 guests clears the text, so
            // a recycled holder does not keep the previous room's value.
            String s = holder.occupancy.getContext().getResources().getString(R.string.str_maximum)
                    + " " + date.getRooms().get(0).getMaxGuests() + " " + holder.occupancy.getContext().getResources()
                    .getQuantityString(R.plurals.plural_guests, date.getRooms().get(0).getMaxGuests());
            holder.occupancy.setText(s);
        } else {
            holder.occupancy.setText("");
        }

    }

    private void bindItem(ItemViewHolder holder, int position) {

        // Every field below sets both its shown and hidden state, because recycled holders would
        // otherwise keep the previous room's values.
        HotelRoomTypeModel date = dataSet.get(position);

        //recommended
        if (recommendedIndex == position) {
            // Only the row at recommendedIndex shows the badge; with -1 no row does.
            holder.recommended.setVisibility(View.VISIBLE);
        } else {
            holder.recommended.setVisibility(View.GONE);
        }

        //name
        holder.name.setText(date.getName());

        //pressure messages
        if (date.isLimitedAvailability()) {
            holder.pressureMessage.setVisibility(View.VISIBLE);
        } else {
            holder.pressureMessage.setVisibility(View.GONE);
        }

        //occupancy
        if (Objects.listNotNullOrEmpty(date.getRooms()) && date.getRooms().get(0).getMaxGuests() > 0) {
            String s = holder.occupancy.getContext().getResources().getString(R.string.str_maximum)
                    + " " + date.getRooms().get(0).getMaxGuests() + " " + holder.occupancy.getContext().getResources()
                    .getQuantityString(R.plurals.plural_guests, date.getRooms().get(0).getMaxGuests());
            holder.occupancy.setText(s);
        } else {
            holder.occupancy.setText("");
        }

        //boardbase
        if (date.getBoardBase() != null && !Objects.stringIsNullOrEmpty(date.getBoardBase().getName())) {
            // The board base appears only when it has a name and its price is exactly 0. A board
            // base that costs extra is hidden rather than shown with a price.
            if (date.getBoardBase().getPrice() == 0) {
                holder.boardBase.setText(date.getBoardBase().getName());
                holder.boardBase.setVisibility(View.VISIBLE);
            } else {
                holder.boardBase.setVisibility(View.GONE);
            }
        } else {
            holder.boardBase.setVisibility(View.GONE);
        }

        //points
        if (date.getPointsToBeEarned() > 0 &&
                AccountManager.getInstance().isLoggedIn() &&
                AccountManager.getInstance().getAccountDetails().getMembershipType().equals(MembershipType.Club.toString())) {
            // Reached only when points are positive, the user is logged in and the membership type
            // string equals Club's toString. The points are formatted through
            // Display.getPriceFormattedString and inserted into str_earn_triple_dip_points.
            holder.triplePoints.setText(String.format(holder.triplePoints.getContext().getString(R.string.str_earn_triple_dip_points), Display.getPriceFormattedString(date.getPointsToBeEarned(), 0)));
            holder.triplePoints.setVisibility(View.VISIBLE);
        } else {
            holder.triplePoints.setVisibility(View.GONE);
        }

        //avgNight rate
        HotelDisplayUtils utils = new HotelDisplayUtils();
        // Reads the account's currency code without a login check, so account details with user
        // settings and a currency must exist even for logged-out users.
        holder.rate.setText(utils.getRoundedPriceText(holder.rate.getContext(), AccountManager.getInstance().getAccountDetails().getUserSettings().getUserCurrency().getCode(),
                date.getAvgNightPrice()));

        //crossed over price
        if (date.getCrossedOverRate() != 0) {
            // Example: a crossed-over rate of 149.6 rounds to "150", and with code USD this
            // becomes "USD 150" with only "150" struck through. The empty-string branch cannot be
            // taken here, because the outer check already excludes 0.
            holder.rateCrossed.setText(getCrossedOverPriceAndCurrencyText(date.getCrossedOverRate() != 0 ? String.valueOf(Math.round(date.getCrossedOverRate())) : ""));
            holder.rateCrossed.setVisibility(View.VISIBLE);
        } else {
            holder.rateCrossed.setVisibility(View.GONE);
        }

        // The per-night label is always shown on room rows, regardless of the other fields.
        holder.avgNight.setVisibility(View.VISIBLE);

        //discount
        if (date.getSavingPercent() != 0) {
            // Math.round rounds halves up, so 24.5 becomes 25; str_discount_off is appended
            // directly, without a space.
            holder.discount.setText(Math.round(date.getSavingPercent()) + holder.discount.getContext().getResources().getString(R.string.str_discount_off));
            holder.discount.setVisibility(View.VISIBLE);
        } else {
            holder.discount.setVisibility(View.GONE);
        }

        //standby
        if (!Objects.stringIsNullOrEmpty(date.getAvailable()) && date.getAvailable().equals(AvailabilityStatus.OnRequest.getValue())) {
            holder.standby.setText(holder.standby.getContext().getString(R.string.str_on_standby));
            holder.standby.setVisibility(View.VISIBLE);
        } else {
            holder.standby.setVisibility(View.GONE);
        }

        //cancellation
        if (date.getCancellationPolicy() != null && !Objects.stringIsNullOrEmpty(date.getCancellationPolicy().getDisplay()) && date.getCancellationPolicy().getDisplay().matches(".*\\d+.*")) {
            // The policy text is shown only if it contains a digit. Because . does not match line
            // breaks, a digit that appears only after a newline fails the test. When it fails,
            // INVISIBLE rather than GONE keeps the row's layout space.
            holder.cancellation.setText(date.getCancellationPolicy().getDisplay().trim());
            holder.cancellation.setVisibility(View.VISIBLE);
        } else {
            holder.cancellation.setText("");
            holder.cancellation.setVisibility(View.INVISIBLE);
        }

    }

    private void bindLoading(LoadingViewHolder holder) {

        // The clock is started if its drawable is Animatable, but Glide then sets the ic_loader
        // placeholder on the same view when its request starts. The placeholder replaces the
        // clock, and the decoded GIF replaces the placeholder.
        holder.icon.setImageResource(R.drawable.av_clock);
        Drawable drawable = holder.icon.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
        Glide.with(holder.icon.getContext())
                .load(R.drawable.ic_loader)
                .asGif()
                .placeholder(R.drawable.ic_loader)
                .into(holder.icon);
    }

    private void bindError(ErrorViewHolder holder, int message, int icon) {

        // message and icon are resource ids. The text is forced visible in case the recycled view
        // had it hidden.
        holder.text.setVisibility(View.VISIBLE);
        holder.text.setText(holder.text.getContext().getResources().getString(message));
        holder.icon.setImageDrawable(Display.getDrawable(holder.icon.getContext(), icon));
    }

    public SpannableString getCrossedOverPriceAndCurrencyText(String crossedOverPrice) {

        // Skips the currency code plus the one separating space. For code "USD", startIndex is 4.
        int startIndex = AccountManager.getInstance().getAccountDetails().getUserSettings().getUserCurrency().getCode().length() + 1;
        String spaceText = crossedOverPrice.isEmpty() ? "" : " ";
        SpannableString text = new SpannableString(AccountManager.getInstance().getAccountDetails().getUserSettings().getUserCurrency().getCode() + spaceText + crossedOverPrice);

        // Example: "USD 150" has length 7, so the strikethrough covers indices 4 to 7, exactly the
        // digits.
        int endIndex = text.length();
        // For an empty price the text is just "USD" (length 3), startIndex 4 is not below 3, and
        // no span is added.
        if (startIndex < endIndex) {
            text.setSpan(new StrikethroughSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return text;
    }

    public List<HotelRoomTypeModel> getDataSet() {
        return dataSet;
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * Unlike the constructor and updateDataset, this skips a null or empty list, leaving the
     * previous index in place.
     */
    public void initRecommendedIndex() {
        if (viewType == VIEW_TYPE_HOTEL_ITEM && Objects.listNotNullOrEmpty(dataSet)) {
            recommendedIndex = new PressureMessagesResolver().recommendedForYou(dataSet);
        }

    }

    private void dialCallOnlyPhone(Context context) {
        // Prefers the phone number from the client configuration map and falls back to the bundled
        // resource string when that value is null or empty.
        String phone = ClientConfigurationManager.getInstance().getConfigMap().get(ClientConfigurationManager.ConfigDef.hotelCallOnlyPhone.toString());

        if (Objects.stringIsNullOrEmpty(phone)) {
            phone = context.getString(R.string.config_hotel_call_only_phone);
        }

        Uri callIntentData = Uri.parse("tel:" + phone);

        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed.
        Intent callIntent = new Intent(Intent.ACTION_DIAL, callIntentData);

        // Devices with no app that handles the dial intent get a dialog showing the number instead
        // of a crash from startActivity.
        if (callIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(callIntent);
        } else {
            DialogFactory.showCallDialog(context, phone);
        }
    }

}
