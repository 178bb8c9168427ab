/*
 * A card of account privacy actions: instructions naming the service website, with the site name
 * as a link, plus a privacy policy entry and a delete account entry. The two-argument constructor
 * inflates the layout, styles the card, binds the three text views, builds the instruction text,
 * and attaches the link span and click handlers. Deleting goes through a confirmation choice
 * dialog that calls back into this view's userChoice. userChoice forwards the answer to the
 * listener set with setCallback, so the host screen decides what each answer does.
 */
package com.renrovan.systems.ui.views.account;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvidor.lmtcore.LMTCore;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.PresenterFactory;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.interfaces.IChoiceListener;
import com.renrovan.systems.ui.views.DialogFactory;
import com.renrovan.systems.utils.Display;

public class MembershipPersonalInformationView extends CardView implements View.OnClickListener, IChoiceListener {

    public AppCompatTextView instructionsView;

    public AppCompatTextView privacyPolicyView;

    public AppCompatTextView deleteAccountView;

    public Bus eventBus = new Bus(ThreadEnforcer.ANY);

    /**
     * Receives the delete confirmation answer. While it is null, the answer is dropped.
     */
    public IChoiceListener choiceListener;


    public MembershipPersonalInformationView(@NonNull Context context) {
        super(context);
    }

    public MembershipPersonalInformationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        init();
    }

    public final void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_membership_personal_information, this, true);
    }

    public final void init() {
        int defaultMargin = getResources().getDimensionPixelSize(R.dimen.default_20);
        int defaultPadding = getResources().getDimensionPixelSize(R.dimen.default_16);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(defaultMargin, 0, defaultMargin, defaultMargin);
        setLayoutParams(layoutParams);
        setCardBackgroundColor(Display.getColor(getContext(), R.color.backgroundPrimary));
        setRadius(getResources().getDimensionPixelSize(R.dimen.button_corner_radius));

        privacyPolicyView = (AppCompatTextView) findViewById(R.id.privacy_policy);
        instructionsView = (AppCompatTextView) findViewById(R.id.instructions_text);
        deleteAccountView = (AppCompatTextView) findViewById(R.id.delete_account);

        // The website is appended after a space so that setupLinks can find it in this text and
        // turn it into a link. For that reason setupLinks has to run after this setText.
        String instruction = getContext().getString(R.string.str_log_in_to_your_account_on) + " " + LMTCore.getWebsite();
        instructionsView.setText(instruction);

        privacyPolicyView.setOnClickListener(this);
        deleteAccountView.setOnClickListener(this);

        setupLinks();
    }

    public final void setupLinks() {
        instructionsView.setLinkTextColor(Display.getColor(getContext(), R.color.colorMain));

        ClickableSpan websiteSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PresenterFactory.presentWebsite(getContext());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        applySpans(new String[]{LMTCore.getWebsite()}, new ClickableSpan[]{websiteSpan});
    }

    /**
     * Works like the consent view's span logic: each text is located by its first occurrence in
     * the current instruction text and must be present there. Since the instruction is the label,
     * a space and the website, a 20-character label puts the website at index 21.
     */
    public final void applySpans(String[] texts, ClickableSpan[] spans) {
        Spannable newText = new SpannableString(instructionsView.getText());
        for (int i = 0; i < texts.length; i++) {
            ClickableSpan cs = spans[i];
            String t = texts[i];
            int ind = instructionsView.getText().toString().indexOf(t);
            newText.setSpan(cs, ind, ind + t.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        instructionsView.setHighlightColor(Color.TRANSPARENT);
        instructionsView.setMovementMethod(LinkMovementMethod.getInstance());
        instructionsView.setText(newText, TextView.BufferType.SPANNABLE);
    }

    /**
     * Only the two entries registered in init send clicks here. The website link is handled by its
     * span instead.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(privacyPolicyView)) {
            PresenterFactory.presentPrivacyPolicy(getContext());
        } else if (v.equals(deleteAccountView)) {
            // Passes this view as the choice listener, so the dialog's answer arrives in
            // userChoice below. The context must be a BaseActivity, or the cast throws
            // ClassCastException.
            DialogFactory.showChoiceDialog(this, (BaseActivity) getContext(),
                    getContext().getString(R.string.str_permanently_delete_account_title),
                    getContext().getString(R.string.str_permanently_delete_account_text),
                    getContext().getString(R.string.str_delete),
                    getContext().getString(R.string.str_dont_delete));
        }
    }

    /**
     * Needs to be set before the user taps delete, or the answer is lost.
     */
    public void setCallback(IChoiceListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    /**
     * Passes the boolean through unchanged. With no callback set, nothing happens.
     */
    @Override
    public void userChoice(boolean choice) {
        if (choiceListener != null) {
            choiceListener.userChoice(choice);
        }
    }
}
