/*
 * A bubble hint: the constructors inflate its layout, and initWithTextAndPrefKey then fills in the
 * text and looks up the "got it" button. Callers must call initWithTextAndPrefKey before getGotIt,
 * which returns null until then.
 */
package com.renrovan.systems.ui.views.common;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.renrovan.systems.lmtdeal.R;

public class HintBubbleView extends RelativeLayout {

    public View gotItButton;

    public HintBubbleView(Context context) {
        super(context);
        initView();
    }

    public HintBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        // Only the XML constructor marks the bubble clickable, so touches on it are consumed
        // instead of reaching views behind it.
        setClickable(true);
    }

    public final void initView() {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        mInflater.inflate(R.layout.view_bubble_hint, this, true);
    }

    public View getGotIt() {
        return gotItButton;
    }

    public void initWithTextAndPrefKey(String hintText, String prefKey) {
        AppCompatTextView title = (AppCompatTextView)findViewById(R.id.text);
        title.setText(hintText);
        // The button is looked up here, not at inflation, which is why getGotIt depends on this
        // call.
        gotItButton = findViewById(R.id.gotIt);
    }
}
