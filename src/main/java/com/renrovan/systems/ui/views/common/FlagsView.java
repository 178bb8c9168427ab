/*
 * A small pill-shaped label that a caller configures through updateView: a fixed "best value"
 * look, a custom title with caller-supplied color strings, or hidden. updateView decides
 * visibility and text, and both background paths end in createGradientBackground, which builds a
 * rounded, stroked rectangle from either color resource ids or parsed ARGB ints.
 */
package com.renrovan.systems.ui.views.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.utils.Display;

public class FlagsView extends LinearLayout {

    public static final int FLAG_BEST_VALUE = 0;
    public static final int FLAG_FREE_BREAKFAST = 1;
    public static final int FLAG_CUSTOM = 2;
    /**
     * Set by initViews from the inflated layout; updateView relies on it being non-null, so each
     * constructor calls initViews first.
     */
    public AppCompatTextView flagText;

    public FlagsView(Context context) {
        super(context);
        initViews();
    }

    public FlagsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FlagsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.view_flag_layout, this);
        flagText = (AppCompatTextView)view.findViewById(R.id.flag_text);
    }

    /**
     * Visibility is reset to VISIBLE first, so a view hidden by an earlier call shows again when
     * later given a valid flag.
     */
    public void updateView(int flag, String title, String textColor, String colorBackground, String colorStroke) {
        setVisibility(VISIBLE);


        // The best-value look ignores title and every color argument and uses only string, color
        // and drawable resources.
        if (flag == FLAG_BEST_VALUE) {
            flagText.setText(getContext().getString(R.string.str_best_value));
            flagText.setTextColor(Display.getColor(getContext(), R.color.backgroundPrimary));
            flagText.setCompoundDrawablesWithIntrinsicBounds(Display.getDrawable(getContext(), R.drawable.ic_deal_icon), null, null, null);
            flagText.setCompoundDrawablePadding(getContext().getResources().getDimensionPixelSize(R.dimen.default_4));
            setBackground(createGradientBackground(R.color.colorMain, R.color.colorMain, true));

        } else if (flag == FLAG_CUSTOM) {
            // A custom flag needs a non-empty title; a null or empty title hides the view,
            // whatever colors are passed.
            if (!Objects.stringIsNullOrEmpty(title)) {
                flagText.setText(title);
                // Color.parseColor throws on a malformed or null textColor; only the background
                // colors get a fallback.
                flagText.setTextColor(Color.parseColor(textColor));
                setBackground(createBackgroundFromColors(colorBackground, colorStroke));
                // Clears the leading icon a best-value call may have set before on this same view.
                flagText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            } else {
                setVisibility(GONE);
            }

        } else {
            // Any other flag value, FLAG_FREE_BREAKFAST included, ends here and hides the view.
            setVisibility(GONE);
        }
    }

    /**
     * If either string fails to parse (null, or text such as "red!"), the catch gives the same
     * colorMain fill and stroke as the best-value look.
     */
    public final GradientDrawable createBackgroundFromColors(String backgroundColor, String strokeColor) {
        try {
            return createGradientBackground(Color.parseColor(backgroundColor), Color.parseColor(strokeColor), false);
        } catch (Exception e) {
            return createGradientBackground(R.color.colorMain, R.color.colorMain, true);
        }
    }

    /**
     * isColorFromResources says how to read both ints: true means they are color resource ids
     * resolved through Display.getColor, false means they are already ARGB colors.
     */
    public final GradientDrawable createGradientBackground(int backgroundColor, int strokeColor, boolean isColorFromResources) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);

        int cornerRadius = getContext().getResources().getDimensionPixelSize(R.dimen.flag_corner_radius);
        // The eight values are x and y radii for the four corners in turn, so every corner gets
        // the same radius.
        gradientDrawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});

        gradientDrawable.setColor(isColorFromResources ? Display.getColor(getContext(), backgroundColor) : backgroundColor);
        gradientDrawable.setStroke(getContext().getResources().getDimensionPixelSize(R.dimen.separator_line_width), isColorFromResources ? Display.getColor(getContext(), strokeColor) : strokeColor);

        return gradientDrawable;
    }
}
