/*
 * Makes a ViewPager appear to scroll vertically. Each page within one page of the center cancels
 * its horizontal slide and moves by position times its height, and farther pages are hidden.
 */
package com.renrovan.systems.ui.views.common;

import android.support.v4.view.ViewPager;
import android.view.View;

public class TransformerVerticalPager implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {

        if (position < -1) {
            view.setAlpha(0);
        } else if (position <= 1) {
            view.setAlpha(1);
            // At position 0.5 with width 1080 and height 1920, translationX is -540, which cancels
            // the horizontal offset, and translationY is 960.
            view.setTranslationX(view.getWidth() * -position);
            float yPosition = position * view.getHeight();
            view.setTranslationY(yPosition);
        } else {
            view.setAlpha(0);
        }
    }
}
