/*
 * Resolves colors and dimensions through the application context and builds currency strings whose
 * currency prefix is drawn smaller and tinted, while the amount keeps the default style. Both
 * concatCurrency variants join "currency amount" through concatAll and then set a size span and a
 * color span over the same prefix range. Resources.getColor is the shared color lookup for every
 * span here.
 */
package com.renrovan.systems.utils;

import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.renrovan.systems.LMTApplication;
import com.renrovan.systems.lmtdeal.R;

public class UiUtils {

  public static class Resources {

    public static int getColor(int color) {
      // The two-argument getColor exists only from VERSION_CODES.M; a null theme resolves the plain color.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        return LMTApplication.getContext().getResources().getColor(color, null);
      } else {
        return LMTApplication.getContext().getResources().getColor(color);
      }
    }
  }

  public static class Strings {

    /**
     * Joins the arguments in order with no separator, so no arguments give an empty string and
     * StringBuilder appends a null element as the text "null".
     */
    public static String concatAll(String... strings) {
      StringBuilder result = new StringBuilder();
      for (String str: strings) {
        result.append(str);
      }
      return result.toString();
    }

    /**
     * The prefix end is currency.length() + 1 so the space is included, and + 2 when negative so
     * the leading minus is also included. For example, "EUR", "12" and negative give "-EUR 12",
     * and the spans cover 0..5, which is "-EUR ".
     */
    public static SpannableString concatCurrency(String currency, int colorRes, String amount, boolean isNegative) {
      String currencyWithNegative = (isNegative ? "-" : "") + currency;
      SpannableString result = new SpannableString(concatAll(currencyWithNegative, " ", amount));
      int x_smallTextSize = LMTApplication.getContext().getResources().getDimensionPixelSize(R.dimen.x_small);
      result.setSpan(new AbsoluteSizeSpan(x_smallTextSize), 0, currency.length() + (isNegative ? 2 : 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      result.setSpan(new ForegroundColorSpan(Resources.getColor(colorRes)), 0, currency.length() + (isNegative ? 2 : 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      return result;
    }

    /**
     * Uses strings[0] as currency and strings[1] as amount, ignores any extra arguments, and
     * throws ArrayIndexOutOfBoundsException with fewer than two. The prefix color is fixed to the
     * secondary text color.
     */
    public static SpannableString concatCurrency(String... strings) {
      String currency = strings[0];
      String amount = strings[1];
      SpannableString result = new SpannableString(concatAll(currency, " " , amount));
      int x_smallTextSize = LMTApplication.getContext().getResources().getDimensionPixelSize(R.dimen.x_small);
      result.setSpan(new AbsoluteSizeSpan(x_smallTextSize), 0, currency.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      result.setSpan(new ForegroundColorSpan(Resources.getColor(R.color.colorSecondaryText)), 0, currency.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      return result;
    }

    /**
     * Mutates and returns the same spannable. start and end must lie within its text.
     */
    public static SpannableString getColorSpannable(SpannableString spannable, int start, int end, int colorResId) {
      spannable.setSpan(new ForegroundColorSpan(Resources.getColor(colorResId)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      return spannable;
    }
  }
}
