/*
 * Builds the hotel description section as a vertical list. setUpDescription takes each description
 * category that has at least one line, fills an inflated segment with the category as heading and
 * the lines as body, and appends it. Once any segment is added, a styled heading is inserted at
 * index 0, above the segments. setUpDescription only appends, so calling it twice adds duplicates;
 * reset and clearViews remove every child.
 */
package com.renrovan.systems.ui.views.hotel;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garvidor.lmtcore.model.hotel.HotelDescriptionModel;
import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.utils.Display;

public class HotelDetailsDescriptionView extends LinearLayout
{
    public HotelDetailsDescriptionView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setVerticalOrientation();
    }

    public final void setVerticalOrientation()
    {
        setOrientation(VERTICAL);
    }

    /**
     * The size comes from a pixel dimension, so COMPLEX_UNIT_PX applies it without scaling it
     * again. Inserting at index 0 puts the heading above segments already added.
     */
    public final void addAboutHeader()
    {
        AppCompatTextView description = new AppCompatTextView(getContext());
        description.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        description.setTextColor(Display.getColor(getContext(), R.color.colorText));
        description.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.header));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        description.setText(getContext().getString(R.string.str_about_the_hotel));
        description.setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.default_8), getContext().getResources().getDimensionPixelSize(R.dimen.default_4),
                0, getContext().getResources().getDimensionPixelSize(R.dimen.default_4));
        description.setLayoutParams(params);

        addView(description, 0);
    }

    public void clearViews()
    {
        removeAllViews();
    }

    public void reset()
    {
        clearViews();
    }

    public void setUpDescription(HotelModel hotelModel)
    {
        // Stays false unless a segment is actually added, so a null or empty description list adds
        // no children at all.
        boolean shouldShowHeader = false;
        if (Objects.listNotNullOrEmpty(hotelModel.getDescription()))
        {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (HotelDescriptionModel model : hotelModel.getDescription())
            {
                if (Objects.listNotNullOrEmpty(model.getDescriptions()))
                {
                    // Inflating with a null root drops the segment root's layout_ attributes;
                    // addView then gives it default LinearLayout params.
                    LinearLayout descriptionLayout = (LinearLayout) inflater.inflate(R.layout.view_hotel_description_segment, null);
                    ((AppCompatTextView) descriptionLayout.findViewById(R.id.header)).setText(model.getCategory());

                    if (Objects.listNotNullOrEmpty(model.getDescriptions()))
                    {
                        String descriptionText = "";

                        // Each line is followed by a newline, so ["Wifi", "Pool"] becomes
                        // "Wifi\nPool\n". With at least one line the text is never empty, which
                        // leaves the category as the only thing the next check can reject.
                        for (String line : model.getDescriptions()) descriptionText += (line + "\n");

                        ((AppCompatTextView) descriptionLayout.findViewById(R.id.description)).setText(descriptionText);

                        // A segment with a null or empty category is inflated but never added, and
                        // it does not turn on the heading.
                        if (!Objects.stringIsNullOrEmpty(model.getCategory()) && !Objects.stringIsNullOrEmpty(descriptionText))
                        {
                            addView(descriptionLayout);
                            shouldShowHeader = true;
                        }
                    }
                }
            }
        }

        if (shouldShowHeader) addAboutHeader();
    }
}
