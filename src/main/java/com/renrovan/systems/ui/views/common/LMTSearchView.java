/*
 * A SearchView that shows its text field expanded and restyles it from XML. The constructor looks
 * up the internal text field, edit frame and magnifier icon, removes their leading margins and
 * side padding, then applies the text color, hint color, optional frame background, a light
 * sans-serif typeface and a fixed text size.
 */
package com.renrovan.systems.ui.views.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.R;
import com.renrovan.systems.utils.Display;

/**
 * R here is com.facebook.R, and the search_* ids are resolved through it. This app's own styleable
 * and dimensions use the full com.renrovan.systems.lmtdeal.R name.
 */
public class LMTSearchView extends SearchView {

    public LMTSearchView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        applyStyledAttributes(attributeSet);
    }

    public LMTSearchView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        applyStyledAttributes(attributeSet);
    }

    public final void applyStyledAttributes(AttributeSet attributeSet) {
        // UI
        EditText searchText = (EditText)findViewById(R.id.search_src_text);
        View editFrame = findViewById(R.id.search_edit_frame);
        ImageView mag = (ImageView)findViewById(R.id.search_mag_icon);

        TypedArray array = getContext().getTheme().obtainStyledAttributes(attributeSet, com.renrovan.systems.lmtdeal.R.styleable.LMTSearchView, 0, 0);
        // False keeps the search field open at all times instead of collapsed to an icon.
        setIconifiedByDefault(false);
        ((LinearLayout.LayoutParams)editFrame.getLayoutParams()).leftMargin = 0;
        ((LinearLayout.LayoutParams)mag.getLayoutParams()).setMarginStart(0); // customize the magnifying glass icon

        // Only vertical padding is set; left and right are zero so the field lines up with its
        // container.
        setPadding(
                0,
                getResources().getDimensionPixelSize(com.renrovan.systems.lmtdeal.R.dimen.default_4),
                0,
                getResources().getDimensionPixelSize(com.renrovan.systems.lmtdeal.R.dimen.default_4)
        );

        try {
            int textColor = array.getColor(
                    2,
                    Display.getColor(getContext(), android.R.color.white));
            // Both text and hint color fall back to white when the attribute is absent.
            int hintColor = array.getColor(
                    1,
                    Display.getColor(getContext(), android.R.color.white));
            // -1 means the attribute is absent, in which case the edit frame keeps its default
            // background.
            int background = array.getResourceId(0, -1);

            searchText.setTextColor(textColor);
            searchText.setHintTextColor(hintColor);
            if (background != -1) {
                editFrame.setBackgroundResource(background);
            }

            searchText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
            // Pixel units are used because getDimensionPixelSize already returns pixels, so the
            // size is not scaled a second time.
            searchText.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(com.renrovan.systems.lmtdeal.R.dimen.medium));
        } catch (Exception e) {

        } finally {
            // Any exception in the block above is swallowed, leaving the rest of the styling
            // unapplied, but the TypedArray is still recycled.
            array.recycle();
        }
    }
}
