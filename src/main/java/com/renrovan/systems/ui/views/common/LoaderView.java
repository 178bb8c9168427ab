/*
 * A loading overlay: a background layer that fades in and out over an animated clock icon. show
 * sets the dim or transparent background, starts the icon animation and fades the layer in; hide
 * fades it out and, unless interrupted, stops the icon and hides both. Both go through startFade,
 * so at most one fade runs at a time, and the animating flag follows whichever fade is current.
 */
package com.renrovan.systems.ui.views.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.utils.Display;

public class LoaderView extends RelativeLayout {

    public RelativeLayout loaderBg;
    public AppCompatImageView loaderIcon;

    public boolean animating = false;

    /**
     * The most recently started fade, kept only so startFade can cancel it.
     */
    private ObjectAnimator fadeAnimator;

    public LoaderView(Context context) {
        super(context);
        init();
    }

    public LoaderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public LoaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View mainView = inflater.inflate(R.layout.view_loader, this);

        loaderBg = (RelativeLayout)mainView.findViewById(R.id.loaderBg);
        loaderIcon = (AppCompatImageView)mainView.findViewById(R.id.loader_iv);
        if (loaderIcon != null) {
            // The clock drawable is set once here; show and hide only start and stop it when it is
            // Animatable.
            loaderIcon.setImageResource(R.drawable.av_clock);
        }
    }

    /**
     * show and hide share this flag. A new fade cancels the one still running.
     */
    public boolean isAnimating() {
        return animating;
    }

    public void show(boolean dimBackground) {
        if (dimBackground) {
            loaderBg.setBackgroundColor(Display.getColor(getContext(), R.color.colorWindowBackgroundDim));
        } else {
            loaderBg.setBackgroundColor(Display.getColor(getContext(), android.R.color.transparent));
        }

        loaderIcon.setVisibility(VISIBLE);
        Drawable imageViewDrawable = loaderIcon.getDrawable();
        if (imageViewDrawable != null && imageViewDrawable instanceof Animatable) {
            ((Animatable)imageViewDrawable).start();
        }

        // Fades the background layer, not the icon, to full opacity over 300 ms.
        PropertyValuesHolder iconAlpha = PropertyValuesHolder.ofFloat(ALPHA, 1);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(loaderBg, iconAlpha);
        animator.setDuration(300L);
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // The layer is made visible at alpha 0 when the fade begins, so it never pops in
                // fully opaque.
                animating = true;
                loaderBg.setAlpha(0);
                loaderBg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        startFade(animator);
    }

    public void hide() {
        // Starting from full opacity keeps the fade-out the full 300 ms even if a show fade was
        // only partway done.
        loaderBg.setAlpha(1);
        PropertyValuesHolder iconAlpha = PropertyValuesHolder.ofFloat(ALPHA, 0);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(loaderBg, iconAlpha);
        animator.setDuration(300L);
        animator.addListener(new AnimatorListenerAdapter() {

            // Animator.cancel also calls onAnimationEnd after onAnimationCancel; this flag stops a
            // hide replaced by a newer show from hiding the views anyway.
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                animating = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (cancelled) {
                    return;
                }
                if (loaderIcon != null) {
                    Drawable imageViewDrawable = loaderIcon.getDrawable();
                    if (imageViewDrawable != null && imageViewDrawable instanceof Animatable) {
                        ((Animatable)imageViewDrawable).stop();
                    }
                    loaderIcon.setVisibility(View.GONE);
                }
                // INVISIBLE keeps the overlay's space in the layout while hidden.
                loaderBg.setVisibility(View.INVISIBLE);
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        startFade(animator);
    }

    // A new fade cancels the one still running.
    private void startFade(ObjectAnimator animator) {
        // Cancelling first runs the old fade's cancel and end callbacks, which clear animating,
        // before the new fade starts and sets it again.
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        fadeAnimator = animator;
        animator.start();
    }
}
