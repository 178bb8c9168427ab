/*
 * A card that summarizes an account's membership. It shows the registration date when present and,
 * for club members, the status, expiry, fee paid and savings. Construction inflates the layout and
 * styles the card with margins, padding, color and corner radius. populateWithMembershipDetails
 * then reads an AccountDetailsModel and shows or fills the rows that apply. Only the club branch
 * touches the club rows, so for other accounts those rows keep the visibility the layout gives
 * them.
 */
package com.renrovan.systems.ui.views.account;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvidor.lmtcore.model.account.AccountDetailsModel;
import com.garvidor.lmtcore.model.enums.MembershipCycle;
import com.garvidor.lmtcore.model.enums.MembershipType;
import com.garvidor.lmtcore.utils.Dates;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.utils.Display;

public class MembershipDetailsView extends CardView {

    public MembershipDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        init();
    }

    public final void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_membership_details, this, true);
    }

    public final void init() {
        // These are LinearLayout params, so the margins take effect only under a LinearLayout
        // parent. There is no top margin, so stacked cards are spaced by the bottom margin alone.
        int defaultMargin = getResources().getDimensionPixelSize(R.dimen.default_20);
        int defaultPadding = getResources().getDimensionPixelSize(R.dimen.default_16);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.setMargins(defaultMargin, 0, defaultMargin, defaultMargin);
        setLayoutParams(layoutParams1);
        setContentPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);
        setCardBackgroundColor(Display.getColor(getContext(), R.color.backgroundPrimary));
        setRadius(getResources().getDimensionPixelSize(R.dimen.button_corner_radius));
    }

    public void populateWithMembershipDetails(AccountDetailsModel model) {
        TextView date = (AppCompatTextView) findViewById(R.id.memberSince);
        if (model.getRegistrationDate() != null) {
            date.setVisibility(VISIBLE);
            date.setText(Dates.getFormattedMonthDayYearDate(model.getRegistrationDate()));
        } else {
            // INVISIBLE rather than GONE keeps the date's space in the row.
            date.setVisibility(View.INVISIBLE);
        }
        // The type is held as a string and compared with MembershipType.Club.toString(). A null
        // type would throw here.
        if (model.getMembershipType().equals(MembershipType.Club.toString())) {
            TextView status = (AppCompatTextView) findViewById(R.id.status);
            status.setText(getContext().getString(R.string.str_club_member));

            findViewById(R.id.memberSinceLayout).setBackgroundResource(R.drawable.bg_white_with_bottom_border);

            View membershipExpLayout = findViewById(R.id.membershipExpLayout);
            TextView expds = (AppCompatTextView) findViewById(R.id.membershipExp);

            // Without a current membership only the status and border change. The expiry, fee and
            // savings rows stay as the layout set them.
            if (model.getCurrentMembership() != null) {
                membershipExpLayout.setVisibility(VISIBLE);

                // A lifetime membership shows the cycle name itself instead of a formatted
                // cycleEnd.
                if (model.getCurrentMembership().getMembershipCycle().equals(MembershipCycle.lifetime.toString())) {
                    expds.setText(MembershipCycle.lifetime.toString());
                } else {
                    expds.setText(Dates.getFormattedMonthDayYearDate(model.getCurrentMembership().getCycleEnd()));
                }

                findViewById(R.id.membershipFeeLayout).setVisibility(VISIBLE);
                TextView mfee = (AppCompatTextView) findViewById(R.id.membershipFee);

                // A zero fee shows the free label. A missing currency code becomes an empty
                // prefix, so the text starts with a space before the formatted amount.
                if (model.getCurrentMembership().getPaidFee() != 0) {
                    mfee.setText((model.getCurrentMembership().getCurrencyCode() != null ? model.getCurrentMembership().getCurrencyCode() : "") + " " + Display.getPriceFormattedString(model.getCurrentMembership().getPaidFee()));
                } else {
                    mfee.setText(getContext().getResources().getString(R.string.str_free));
                }

                // With zero savings the savings row is not shown, and the fee row's background is
                // made transparent instead of keeping the layout's.
                if (model.getCurrentMembership().getSavings() != 0) {
                    findViewById(R.id.savingsLayout).setVisibility(VISIBLE);
                    TextView savingsSoFar = (AppCompatTextView) findViewById(R.id.savingsSoFar);
                    // Shows the raw savings number, then Objects.space(), then the currency code
                    // or nothing if the code is null.
                    savingsSoFar.setText(String.valueOf(model.getCurrentMembership().getSavings()) + Objects.space() + (model.getCurrentMembership().getCurrencyCode() != null ? model.getCurrentMembership().getCurrencyCode() : ""));
                } else {
                    findViewById(R.id.membershipFeeLayout).setBackgroundResource(android.R.color.transparent);
                }
            }
        }
    }
}
