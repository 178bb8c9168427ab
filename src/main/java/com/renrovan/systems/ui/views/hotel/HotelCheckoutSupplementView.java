/*
 * A single supplement row holding a name text and a price text, inflated from its own layout.
 * Callers either set plain strings through the setters or take the price view from
 * getSupplementPrice and style it, as the price info view does with its currency span.
 */
package com.renrovan.systems.ui.views.hotel;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.renrovan.systems.lmtdeal.R;

public class HotelCheckoutSupplementView extends RelativeLayout{

    public AppCompatTextView supplementName;
    public AppCompatTextView supplementPrice;

    public HotelCheckoutSupplementView(Context context) {
        super(context);
        findViews();
    }

    public HotelCheckoutSupplementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViews();
    }

    public HotelCheckoutSupplementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        findViews();
    }

    /**
     * The two text views are looked up only when inflation returned a view; otherwise they stay
     * null and both setters do nothing.
     */
    public final void findViews() {
        final View view = LayoutInflater.from(getContext())
                .inflate(R.layout.view_hotel_checkout_supplement, this);

        if(view != null) {
            this.supplementName = view.findViewById(R.id.supplement_name);
            this.supplementPrice = view.findViewById(R.id.supplement_price);
        }
    }

    public AppCompatTextView getSupplementName() {
        return supplementName;
    }

    public AppCompatTextView getSupplementPrice() {
        return supplementPrice;
    }

    public void setSupplementName(String supplementName) {
        if(this.supplementName != null) {
            this.supplementName.setText(supplementName);
        }
    }

    /**
     * Ignored when the price view was not found, matching setSupplementName.
     */
    public void setSupplementPrice(String supplementPrice) {
        if(this.supplementPrice != null) {
            this.supplementPrice.setText(supplementPrice);
        }
    }
}
