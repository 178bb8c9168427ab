/*
 * A header card for one hotel showing its name, star rating, TripAdvisor rating image, nightly
 * price, crossed-out price and a flag. Each constructor calls initViews to find the child views,
 * and initView fills them from a HotelModel. For call-only hotels, the price is replaced by a
 * "call now" action that opens the dialer, or shows a dialog when no app can handle it.
 * updateRates later replaces both prices from plain values without reading the model.
 */
package com.renrovan.systems.ui.views.hotel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.garvidor.lmtcore.model.hotel.HotelFlagModel;
import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.model.hotel.HotelDisplayUtils;
import com.renrovan.systems.system.ClientConfigurationManager;
import com.renrovan.systems.ui.views.DialogFactory;
import com.renrovan.systems.ui.views.common.FlagsView;
import com.renrovan.systems.ui.views.common.LMTRatingBar;
import com.renrovan.systems.utils.Display;

public class HotelDetailsSummaryView extends FrameLayout {

    public AppCompatTextView nameView;
    public LMTRatingBar ratingBar;
    public AppCompatImageView tripAdvisorImage;
    public AppCompatTextView rateView;
    public AppCompatTextView crossedRateView;
    public AppCompatTextView avgNightView;
    public FlagsView flagsView;

    public HotelDetailsSummaryView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public HotelDetailsSummaryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HotelDetailsSummaryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void dialHotelPhone() {
        // The phone number comes from the client configuration map, and the string resource is
        // used when the entry is missing or empty.
        String stringPhone = ClientConfigurationManager.getInstance().getConfigMap().get(ClientConfigurationManager.ConfigDef.hotelCallOnlyPhone.toString());
        if (Objects.stringIsNullOrEmpty(stringPhone)) {
            stringPhone = getContext().getString(R.string.config_hotel_call_only_phone);
        }
        Uri uriPhone = Uri.parse("tel:" + stringPhone);
        // ACTION_DIAL only fills in the dialer; it does not place the call.
        Intent callIntent = new Intent(Intent.ACTION_DIAL, uriPhone);

        // resolveActivity returns null when no installed app handles tel: links, and then the
        // number is shown in a dialog instead.
        if (callIntent.resolveActivity(getContext().getPackageManager()) != null) {
            getContext().startActivity(callIntent);
        } else {
            DialogFactory.showCallDialog(getContext(), stringPhone);
        }
    }

    public void initView(HotelModel hotel) {
        // Only nameView is null-checked; the other child views are used directly.
        if (this.nameView != null) {
            this.nameView.setText(hotel.getName());
        }
        this.ratingBar.setRating(hotel.getStars());
        // The image is hidden first, and INVISIBLE keeps its space in the layout so the row does
        // not shift when it loads.
        this.tripAdvisorImage.setVisibility(View.INVISIBLE);

        if (hotel.getTripAdvisorData() != null && hotel.getTripAdvisorData().getRatingImageUrl() != null) {
            Glide.with(getContext()).load(hotel.getTripAdvisorData().getRatingImageUrl()).into(this.tripAdvisorImage);
            this.tripAdvisorImage.setVisibility(View.VISIBLE);
        } else {
            this.tripAdvisorImage.setVisibility(View.INVISIBLE);
        }

        if (hotel.isCallOnly()) {
            this.crossedRateView.setVisibility(GONE);
            this.rateView.setText(getContext().getResources().getString(R.string.str_call_now));
            this.rateView.setCompoundDrawablesWithIntrinsicBounds(Display.getDrawable(getContext(), R.drawable.ic_phone_call), null, null, null);
            // setCompoundDrawablePadding takes pixels, so this gap is 8px regardless of screen
            // density.
            this.rateView.setCompoundDrawablePadding(8);
            this.avgNightView.setText(getContext().getResources().getString(R.string.str_special_rate));
            // Text size is set in dp, not sp.
            this.avgNightView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            this.rateView.setTextColor(Display.getColor(getContext(), R.color.colorMain));
            this.avgNightView.setTextColor(Display.getColor(getContext(), R.color.colorMain));
            this.rateView.setClickable(true);
            this.rateView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialHotelPhone();
                }
            });
        } else {
            if (hotel.getRoomType() != null) {
                // The crossed rate is shown only when it is nonzero and above the average nightly
                // price: 120 against 99 is shown, while 99 against 99 is hidden.
                if (hotel.getRoomType() != null && hotel.getRoomType().getCrossedOverRate() != 0.0f && hotel.getRoomType().getCrossedOverRate() > hotel.getRoomType().getAvgNightPrice()) {
                    this.crossedRateView.setText(new HotelDisplayUtils().getCrossedOverPriceText(getContext(), hotel));
                    this.crossedRateView.setVisibility(View.VISIBLE);
                } else {
                    this.crossedRateView.setVisibility(GONE);
                }
                // The currency code is read through the account's user settings; this chain has no
                // null checks, so account details must already be loaded.
                this.rateView.setText(new HotelDisplayUtils().getRoundedPriceText(getContext(), AccountManager.getInstance().getAccountDetails().getUserSettings().getUserCurrency().getCode(), hotel.getRoomType().getAvgNightPrice()));
                this.rateView.setVisibility(View.VISIBLE);
            } else {
                // With no room type, all three price views are removed from layout.
                this.rateView.setVisibility(GONE);
                this.avgNightView.setVisibility(GONE);
                this.crossedRateView.setVisibility(GONE);
            }
        }

        // Only the first custom flag is shown; a deal without flags falls back to the best-value
        // flag, and otherwise the flag view is removed.
        if (Objects.listNotNullOrEmpty(hotel.getFlags())) {
            HotelFlagModel flagModel = hotel.getFlags().get(0);
            this.flagsView.updateView(FlagsView.FLAG_CUSTOM, flagModel.getFlagText(), flagModel.getTextColor(), flagModel.getBackgroundColor(), flagModel.getBorderColor());
            this.flagsView.setVisibility(VISIBLE);
        }else if (hotel.isDeal()) {
            this.flagsView.updateView(FlagsView.FLAG_BEST_VALUE, null, null, null, null);
            this.flagsView.setVisibility(VISIBLE);
        } else {
            this.flagsView.setVisibility(GONE);
        }

    }

    public void updateRates(String currencyCode, int crossedOverRate, int rates) {
        // crossedOverRate is an int compared with 0.0f, which widens it to float; the test is
        // simply nonzero and above rates.
        if (crossedOverRate != 0.0f && crossedOverRate > rates) {
            Spannable spannable = new SpannableString(currencyCode + " " + crossedOverRate);
            // The strike starts after the currency code and its space, so only the number is
            // struck: for "USD 150" the span covers characters 4 to 7.
            spannable.setSpan(new StrikethroughSpan(), currencyCode.length() + 1, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.crossedRateView.setText(spannable);
            this.crossedRateView.setVisibility(View.VISIBLE);
        } else {
            this.crossedRateView.setVisibility(GONE);
        }
        this.rateView.setText(new HotelDisplayUtils().getRoundedPriceText(getContext(), currencyCode, rates));
    }

    public final void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_hotel_details_summary, this);
        nameView = view.findViewById(R.id.summary_hotel_name);
        crossedRateView = view.findViewById(R.id.summary_rate_crossed);
        rateView = view.findViewById(R.id.summary_rate);
        ratingBar = view.findViewById(R.id.summary_star_rating);
        tripAdvisorImage = view.findViewById(R.id.summary_trip_advisor_rating);
        flagsView = view.findViewById(R.id.summary_best_value);
        avgNightView = view.findViewById(R.id.summary_avg_night);
    }

}
