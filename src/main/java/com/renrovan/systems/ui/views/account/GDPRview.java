/*
 * A consent block made of a checkbox and a text in which the terms-of-use and privacy-policy
 * phrases become tappable links. initViews inflates the layout and binds the checkbox and text.
 * setupLinks then builds two unstyled clickable spans and hands them to applySpans, which finds
 * each phrase in the text and attaches its span. canProceed is the gate a caller checks before
 * moving on: it returns the checkbox state and, when that state is unchecked, shows an explanatory
 * dialog.
 */
package com.renrovan.systems.ui.views.account;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.PresenterFactory;
import com.renrovan.systems.ui.views.DialogFactory;
import com.renrovan.systems.utils.Display;

public class GDPRview extends RelativeLayout implements View.OnClickListener {

    public AppCompatCheckBox consentCheckBox;

    public AppCompatTextView gdprText;

    public AppCompatTextView termsLink;

    public AppCompatTextView privacyLink;

    public GDPRview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public GDPRview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GDPRview(Context context) {
        super(context);
        initViews();
    }

    /**
     * Returns false when the checkbox is missing as well as when it is unchecked. In both cases
     * the consent dialog appears, and its button only dismisses it, so a caller just needs to stop
     * on false.
     */
    public boolean canProceed() {
        boolean cp = consentCheckBox != null && consentCheckBox.isChecked();
        if (!cp) {
            DialogFactory.showAlertDialog(getContext(), getContext().getString(R.string.str_gdpr_popup), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }
        return cp;
    }

    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_gdpr, this, true);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        consentCheckBox = (AppCompatCheckBox) findViewById(R.id.gdpr_checkbox);
        gdprText = (AppCompatTextView) findViewById(R.id.gdpr_text);

        setupLinks();
    }

    /**
     * The phrase strings and the spans are passed in matching order, because applySpans pairs them
     * by index.
     */
    public final void setupLinks() {
        gdprText.setLinkTextColor(Display.getColor(getContext(), R.color.colorMain));

        ClickableSpan termsSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PresenterFactory.presentTermsAndConditions(getContext());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the link color set above but removes the default underline.
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PresenterFactory.presentPrivacyPolicy(getContext());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        applySpans(new String[]{getContext().getString(R.string.str_terms_of_use), getContext().getString(R.string.str_privacy_policy)},
                new ClickableSpan[]{termsSpan, privacySpan});
    }

    public final void applySpans(String[] texts, ClickableSpan[] spans) {
        Spannable newText = new SpannableString(gdprText.getText());
        for (int i = 0; i < texts.length; i++) {
            ClickableSpan cs = spans[i];
            String t = texts[i];
            int ind = gdprText.getText().toString().indexOf(t);
            newText.setSpan(cs, ind, ind + t.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The transparent highlight hides the tap flash. LinkMovementMethod is what makes the
        // spans react to touches, and setting the text as SPANNABLE keeps the spans attached.
        gdprText.setHighlightColor(Color.TRANSPARENT);
        gdprText.setMovementMethod(LinkMovementMethod.getInstance());
        gdprText.setText(newText, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(termsLink)) {
            PresenterFactory.presentTermsAndConditions(getContext());
        } else if (v.equals(privacyLink)) {
            PresenterFactory.presentPrivacyPolicy(getContext());
        }
    }
}
