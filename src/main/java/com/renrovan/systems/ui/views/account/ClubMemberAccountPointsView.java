/*
 * A card that shows a member's current and pending point balances and explains each one when its
 * label is tapped. Every constructor runs initViews, which inflates the layout into the card,
 * styles it and binds the four text views. updateViews then fills the two balance fields with
 * formatted numbers. A tap on either label goes through showPointsPopup, with a type code that
 * picks which explanation dialog appears.
 */
package com.renrovan.systems.ui.views.account;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.views.DialogFactory;
import com.renrovan.systems.utils.Display;

public class ClubMemberAccountPointsView extends CardView {

    public AppCompatTextView currentBalance;

    public AppCompatTextView pendingBalance;

    public AppCompatTextView currentBalanceText;

    public AppCompatTextView pendingBalanceText;

    public ClubMemberAccountPointsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public ClubMemberAccountPointsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ClubMemberAccountPointsView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Each of the three constructors calls this, so the text fields are bound before updateViews
     * can be reached. The inflate must come first, because findViewById only finds children once
     * the layout is attached to this card.
     */
    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_item_club_member_account_points, this);
        int defaultPadding = getResources().getDimensionPixelSize(R.dimen.default_16);
        setContentPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);
        setCardBackgroundColor(Display.getColor(getContext(), R.color.backgroundPrimary));
        setRadius(getResources().getDimensionPixelSize(R.dimen.button_corner_radius));

        currentBalance = (AppCompatTextView) findViewById(R.id.current_balance);
        pendingBalance = (AppCompatTextView) findViewById(R.id.pending_balance);
        currentBalanceText = (AppCompatTextView) findViewById(R.id.current_balance_text);
        pendingBalanceText = (AppCompatTextView) findViewById(R.id.pending_balance_balance_text);
        // The labels are tappable, not the numbers. Code 1 means the current balance and code 2
        // the pending one, as read by showPointsPopup.
        currentBalanceText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPointsPopup(1);
            }
        });
        pendingBalanceText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPointsPopup(2);
            }
        });
    }

    /**
     * A type other than 1 or 2 shows no dialog.
     */
    public final void showPointsPopup(int type) {
        if (type == 1) {
            DialogFactory.showAlertDialog(getContext(), getContext().getString(R.string.str_current_points_popup), null);
        } else if (type == 2) {
            DialogFactory.showAlertDialog(getContext(), getContext().getString(R.string.str_pending_points_popup), null);
        }
    }

    /**
     * Relies on initViews having bound both fields, which every constructor ensures. Each value
     * goes through the same formatter with a second argument of 0.
     */
    public void updateViews(int currentBalanceInt, int pendingBalanceInt) {
        currentBalance.setText(Display.getPriceFormattedString(currentBalanceInt, 0));
        pendingBalance.setText(Display.getPriceFormattedString(pendingBalanceInt, 0));
    }
}
