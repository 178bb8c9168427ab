/*
 * Renders a marker label into a Bitmap. A detached container with a text view is inflated once;
 * callers set its padding, text style and background (a colored bubble through setColor or any
 * drawable), then makeIcon draws its current state into a new bitmap. Settings persist across
 * calls, so one generator can produce many icons in turn.
 */
package com.renrovan.systems.ui.views.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrovan.systems.lmtdeal.R;

public class MapIconGenerator {

    public final Context context;
    public ViewGroup container;
    public TextView textView;
    public View labelView;
    public BubbleDrawable bubbleDrawable;

    public MapIconGenerator(Context context) {
        this.context = context;
        bubbleDrawable = new BubbleDrawable(this.context.getResources());
        // Inflated with a null parent, the container is never attached to a window and is measured
        // and drawn only by makeIcon.
        container = (ViewGroup)LayoutInflater.from(this.context).inflate(R.layout.view_map_marker, null);
        textView = (TextView)container.findViewById(R.id.text);
        // labelView and textView point at the same view, so setContentPadding pads the text inside
        // the bubble.
        labelView = textView;
    }

    public void setContentPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        labelView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public void setTextAppearance(Context context, int resid) {
        if (textView != null) {
            textView.setTextAppearance(context, resid);
        }
    }

    public void setTextAppearance(int resid) {
        setTextAppearance(context, resid);
    }

    public void setColor(int color) {
        bubbleDrawable.setColor(color);
        // The bubble is applied through setBackground so its padding reaches the container too.
        setBackground(bubbleDrawable);
    }

    public void setBackground(Drawable backgroundDrawable) {
        container.setBackground(backgroundDrawable);
        if (backgroundDrawable != null) {
            // Force the padding from the background drawable, if set:
            Rect rect = new Rect();
            backgroundDrawable.getPadding(rect);
            container.setPadding(rect.left, rect.top, rect.right, rect.bottom);
        } else {
            // With no background the container's padding is cleared, so the label fills the bitmap
            // edge to edge.
            container.setPadding(0, 0, 0, 0);
        }
    }

    public Bitmap makeIcon(CharSequence text) {
        if (textView != null) {
            textView.setText(text);
        }
        return makeIcon();
    }

    public Bitmap makeIcon() {
        // UNSPECIFIED with size 0 lets the container take its natural size for the current text
        // and padding.
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        container.measure(measureSpec, measureSpec);
        int measuredWidth = container.getMeasuredWidth();
        int measuredHeight = container.getMeasuredHeight();
        container.layout(0, 0, measuredWidth, measuredHeight);
        Bitmap view = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
        // Clearing to transparent keeps pixels outside the bubble shape see-through on the map.
        view.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(view);
        container.draw(canvas);
        return view;
    }
}
