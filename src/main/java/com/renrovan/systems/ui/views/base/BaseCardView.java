/*
 * Base for card views that inflate a layout chosen by the subclass into themselves and apply a
 * shared card style. Every constructor inflates first and then styles, and subclasses receive
 * their data through initCardWithData.
 */
package com.renrovan.systems.ui.views.base;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.utils.Display;

public abstract class BaseCardView extends CardView {

    public BaseCardView(Context context) {
        super(context);
        inflateLayout();
        setCardStyle();
    }

    /**
     * getLayoutId runs during the superclass constructor, before any subclass fields are
     * initialized, so it must not depend on them.
     */
    public final void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
    }

    /**
     * Uses default_20 margins on the sides and bottom with no top margin, and default_16 padding
     * on every side. A subclass override of this method also runs from the constructor.
     */
    public void setCardStyle() {
        int cardMargin = getResources().getDimensionPixelSize(R.dimen.default_20);
        int cardPadding = getResources().getDimensionPixelSize(R.dimen.default_16);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(cardMargin, 0, cardMargin, cardMargin);
        setLayoutParams(params);
        setContentPadding(cardPadding, cardPadding, cardPadding, cardPadding);
        setCardBackgroundColor(Display.getColor(getContext(), R.color.backgroundPrimary));
        setRadius(getResources().getDimensionPixelSize(R.dimen.button_corner_radius));
    }

    public BaseCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        setCardStyle();
    }

    public BaseCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
        setCardStyle();
    }

    public abstract int getLayoutId();

    /**
     * Takes an untyped object, so each subclass casts it to the model it expects.
     */
    public abstract void initCardWithData(Object object);
}
