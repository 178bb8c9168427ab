/*
 * TextView that can cut long text to a line limit and end it with a tappable action_more label,
 * then switch to the full text with a tappable action_less label. makeExpandable stores the full
 * text and the limit, sets the text, and waits one post so that layout has produced line counts.
 * If the text fits, it stays plain; otherwise link handling is turned on and the collapsed form is
 * shown. The two show methods switch to each other through ClickableSpan clicks, and both read
 * fullText and maxLines.
 */
package com.renrovan.systems.ui.views.common;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.renrovan.systems.lmtdeal.R;

public class ExpandableTextView extends android.support.v7.widget.AppCompatTextView {

    public int maxLines;
    public String fullText;

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void makeExpandable(int maxLines) {
        // Uses the text already shown as the full text.
        makeExpandable(getText().toString(), maxLines);
    }

    public void makeExpandable(String textToDisplay, final int maxLines) {
        this.fullText = textToDisplay;
        this.maxLines = maxLines;
        setText(fullText);

        // The check is posted so that it runs after layout, when getLineCount and getLayout
        // describe fullText.
        post(new Runnable() {
            @Override
            public void run() {
                // Text that fits is set again as plain text, with no label or span.
                if(getLineCount() <= maxLines) {
                    setText(fullText);
                } else {
                    // LinkMovementMethod is what lets the ClickableSpan labels respond to taps.
                    setMovementMethod(LinkMovementMethod.getInstance());
                    showCollapsedText();
                }
            }
        });
    }

    public final void showCollapsedText() {
        String expand = getContext().getResources().getString(R.string.action_more);
        // Character offset just past the last allowed line. Example: with maxLines 3, this is the
        // end of line index 2.
        int lineEndIndex = getLayout().getLineEnd(maxLines - 1);
        // Example: a line end of 120 and a 4-character label keep 120 − (4 + 4 + 1) = 111
        // characters. The four characters "... " plus the label then give a total of 119.
        String text = fullText.subSequence(0, lineEndIndex - (4 + expand.length() + 1)) + "... " + expand;
        SpannableStringBuilder spanTxt = new SpannableStringBuilder(text);
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showExpandedText();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getContext().getResources().getColor(R.color.colorTextApply));
                ds.setUnderlineText(false);
            }
        }, spanTxt.length() - expand.length(), spanTxt.length(), 0);
        setText(spanTxt, TextView.BufferType.SPANNABLE);
    }

    public final void showExpandedText() {
        String collapse = getContext().getResources().getString(R.string.action_less);
        // The expanded form is the full text, a space, then the collapse label, which is the
        // span's range.
        SpannableStringBuilder spanTxt = new SpannableStringBuilder(fullText + " " + collapse);
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showCollapsedText();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getContext().getResources().getColor(R.color.colorTextApply));
                ds.setUnderlineText(false);
            }
        }, spanTxt.length() - collapse.length(), spanTxt.length(), 0);
        setText(spanTxt, BufferType.SPANNABLE);
    }
}
