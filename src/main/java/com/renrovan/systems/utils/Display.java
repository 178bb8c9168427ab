package com.renrovan.systems.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Display helpers: resource colours and drawables, screen sizes, and the text formats used for
 * prices and durations. Every helper is static; the class is also used through instances.
 */
public class Display {

    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }

    public static Drawable getDrawable(Context context, int drawableResId) {
        return ContextCompat.getDrawable(context, drawableResId);
    }

    /**
     * A mutated copy of the drawable tinted with the colour, so other users of the same drawable
     * keep their look.
     */
    public static Drawable getColoredDrawable(Context context, int drawableResId, int colorResId) {
        Drawable drawable = getDrawable(context, drawableResId).mutate();
        drawable.setColorFilter(getColor(context, colorResId), PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().densityDpi / 160f;
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int getToolbarHeight(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * Grouped amount with two decimals, e.g. 1234.5 gives "1,234.50".
     */
    public static String getPriceFormattedString(double price) {
        return getPriceFormattedString(price, 2);
    }

    /**
     * Grouped amount with the given number of decimals, e.g. (1234.5, 0) gives "1,235".
     */
    public static String getPriceFormattedString(double price, int fractionDigits) {
        NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
        format.setMinimumFractionDigits(fractionDigits);
        format.setMaximumFractionDigits(fractionDigits);
        return format.format(price);
    }

    /**
     * Minutes as hours and minutes, e.g. 135 gives "2h 15m" and 45 gives "45m".
     */
    public static String getDurationFormattedString(int minutes) {
        int hours = minutes / 60;
        int rest = minutes % 60;
        if (hours == 0) {
            return rest + "m";
        }
        return String.format(Locale.US, "%dh %02dm", hours, rest);
    }

    public static String capitalizeFirstLetter(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase(Locale.US) + text.substring(1);
    }
}
