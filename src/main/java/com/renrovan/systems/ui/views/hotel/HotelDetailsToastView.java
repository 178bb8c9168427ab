/*
 * A toast-style layout with an image and a line of text. The constructor inflates it and finds
 * both views, then init formats the given string resource with a count and sets the image
 * resource.
 */
package com.renrovan.systems.ui.views.hotel;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.renrovan.systems.lmtdeal.R;

public class HotelDetailsToastView extends ConstraintLayout {

    public AppCompatImageView descImage;
    public AppCompatTextView descText;

    public HotelDetailsToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public final void initViews () {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_custom_toast_hotel_details, this);
        descText = rootView.findViewById(R.id.desc_text);
        descImage = rootView.findViewById(R.id.desc_image);
    }

    public void init (int resultCount, int strId, int imageId) {

        // The count is passed as a String, so the string resource needs a string placeholder such
        // as %s.
        descText.setText(String.format(getContext().getString(strId), String.valueOf(resultCount)));
        descImage.setImageResource(imageId);

    }
}
