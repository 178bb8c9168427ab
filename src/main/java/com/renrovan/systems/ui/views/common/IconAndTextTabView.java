/*
 * A tab made of an icon, a title and an indicator line, configured from XML attributes. The
 * constructor inflates the layout, reads the icons, position, title and initial selection, then
 * calls updateSelection. From then on setSelected keeps the selected field and updateSelection
 * applies it, swapping the icon, title color, indicator visibility and a background shape chosen
 * by position.
 */
package com.renrovan.systems.ui.views.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.utils.Display;

public class IconAndTextTabView extends RelativeLayout {

    // Attributes
    public int selectedIconResId;
    public int unselectedIconResId;
    /**
     * Position decides which background shape is used; it is replaced by the XML value in
     * initFromAttributes.
     */
    public Position position = Position.Single;

    // Instance Variables
    public boolean selected = false;
    public ImageView iconView;
    public AppCompatTextView titleView;
    public View indicatorLine;

    /**
     * Only an AttributeSet constructor exists, so the tab is meant to be inflated from XML.
     */
    public IconAndTextTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new Display();
        initFromAttributes(attrs);
    }

    public final void initFromAttributes(AttributeSet attributeSet) {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        mInflater.inflate(R.layout.view_icon_and_text_tab, this, true);

        iconView = (ImageView)findViewById(R.id.tab_iv);
        titleView = (AppCompatTextView)findViewById(R.id.tab_tv);
        indicatorLine = findViewById(R.id.tab_line);

        // The numeric indices below refer to attribute slots in the IconAndTextTabView styleable,
        // in that order.
        TypedArray array = getContext().getTheme().obtainStyledAttributes(attributeSet, R.styleable.IconAndTextTabView, 0, 0);
        try {
            selectedIconResId = array.getResourceId(1, 0);
            unselectedIconResId = array.getResourceId(0, 0);
            // The string must match a constant name exactly, "Single", "Left", "Center" or
            // "Right"; valueOf throws IllegalArgumentException on anything else.
            position = IconAndTextTabView.Position.valueOf(array.getString(2));

            String title = array.getString(4);
            // A missing or empty title keeps whatever text the inflated layout already holds.
            if (title != null && !title.isEmpty()) {
                titleView.setText(title);
            }

            selected = array.getBoolean(3, false);
            // Applies the XML selection state once the views and icon ids are in place.
            updateSelection();
        } finally {
            // Recycling stays in finally so the TypedArray is released even if valueOf throws.
            array.recycle();
        }
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        updateSelection();
    }

    /**
     * Picks a shape by position, then tints it: colorBlack60 when selected and colorWhite60 when
     * not.
     */
    private GradientDrawable getRelevantBackground() {
        GradientDrawable d;
        switch (position) {
            case Single:
                d = (GradientDrawable)Display.getDrawable(getContext(), R.drawable.shape_home_search_view_single_tab_background);
                break;
            case Left:
                d = (GradientDrawable)Display.getDrawable(getContext(), R.drawable.shape_home_search_view_left_tab_background);
                break;
            case Center:
                d = (GradientDrawable)Display.getDrawable(getContext(), R.drawable.shape_home_search_view_center_tab_background);
                break;
            case Right:
                d = (GradientDrawable)Display.getDrawable(getContext(), R.drawable.shape_home_search_view_right_tab_background);
                break;
            default:
                d = (GradientDrawable)Display.getDrawable(getContext(), R.drawable.shape_home_search_view_single_tab_background);
        }
        if (selected) {
            d.setColor(Display.getColor(getContext(), R.color.colorBlack60));
        } else {
            d.setColor(Display.getColor(getContext(), R.color.colorWhite60));
        }
        return d;
    }

    public void updateSelection() {
        if (selected) {
            indicatorLine.setVisibility(VISIBLE);
            iconView.setImageResource(selectedIconResId);
            titleView.setTextColor(Display.getColor(getContext(), android.R.color.white));
            setBackground(getRelevantBackground());
        } else {
            // INVISIBLE rather than GONE keeps the line's space, so the tab does not change height
            // when selection toggles.
            indicatorLine.setVisibility(INVISIBLE);
            iconView.setImageResource(unselectedIconResId);
            titleView.setTextColor(Display.getColor(getContext(), R.color.colorText));
            setBackground(getRelevantBackground());
        }
    }

    /**
     * Enums
     */
    public enum Position {
        Single("Single"), Left("Left"), Center("Center"), Right("Right");

        public final String label;

        Position(String label) {this.label = label;}

        /**
         * Returns the label, which equals the constant name, so toString and valueOf round-trip.
         */
        @Override
        public String toString() {
            switch (this) {
                case Single:
                    return Single.label;
                case Left:
                    return Left.label;
                case Center:
                    return Center.label;
                case Right:
                    return Right.label;
            }
            throw new IllegalArgumentException();
        }
    }
}
