/*
 * Draws a speech-bubble shape in a chosen colour. draw paints the mask, floods the canvas with the
 * colour using SRC_IN so it takes the shape already drawn, then draws the shadow on top. Bounds
 * are applied to both inner drawables, and padding comes from the mask. The colour is set through
 * setColor, while setAlpha and setColorFilter always throw UnsupportedOperationException.
 */
package com.renrovan.systems.ui.views.common;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;

import com.renrovan.systems.lmtdeal.R;

/**
 * Bubble-shaped drawable: a mask tinted with a color, drawn under a shadow.
 */
public class BubbleDrawable extends Drawable
{
	public final Drawable maskDrawable;
	public final Drawable shadowDrawable;
	public int            color = Color.WHITE;

	public BubbleDrawable(Resources res)
	{

		// API 23 and later use the overload that takes a theme, here null. Older versions use the
		// single-argument call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			maskDrawable = res.getDrawable(R.drawable.amu_bubble_mask, null);
			shadowDrawable = res.getDrawable(R.drawable.amu_bubble_shadow, null);
		}
		else
		{
			maskDrawable = res.getDrawable(R.drawable.amu_bubble_mask);
			shadowDrawable = res.getDrawable(R.drawable.amu_bubble_shadow);
		}
	}

	@Override
	public void draw(Canvas canvas)
	{
		maskDrawable.draw(canvas);
		// SRC_IN keeps the destination's alpha, so the colour appears only where pixels exist.
		// This step must follow the mask and precede the shadow, or the shadow would be tinted
		// too.
		canvas.drawColor(color, PorterDuff.Mode.SRC_IN);
		shadowDrawable.draw(canvas);
	}

	@Override
	public boolean getPadding(Rect padding)
	{
		return maskDrawable.getPadding(padding);
	}

	@Override
	public int getOpacity()
	{
		// Always reports TRANSLUCENT, since the bubble's edges and shadow contain transparent
		// pixels.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom)
	{
		// Both layers receive the same bounds, so the shadow stays aligned with the mask.
		maskDrawable.setBounds(left, top, right, bottom);
		shadowDrawable.setBounds(left, top, right, bottom);
	}

	public void setColor(int color)
	{
		// No invalidation happens here, so the new colour appears the next time draw runs.
		this.color = color;
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void setBounds(@NonNull Rect bounds)
	{
		maskDrawable.setBounds(bounds);
		shadowDrawable.setBounds(bounds);
	}
}
