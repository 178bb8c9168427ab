/*
 * A RecyclerView that hides the soft keyboard of a linked EditText as soon as the user drags the
 * list. The EditText is optional and is set through setEditText. Without one, touches are handled
 * as usual.
 */
package com.renrovan.systems.ui.views.common;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.renrovan.systems.utils.Keyboard;

public class AutoSuggestRecyclerView extends RecyclerView
{
	public EditText editText;
	public Keyboard keyboard;

	public AutoSuggestRecyclerView(Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
		this.keyboard = new Keyboard();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Only ACTION_MOVE hides the keyboard, so taps leave it open. Every event still reaches
		// super, so scrolling is unaffected.
		if (event.getAction() == MotionEvent.ACTION_MOVE)
		{
			if(editText != null)
			{
				keyboard.hideKeyboard(editText);
			}
		}

		return super.onTouchEvent(event);
	}

	public void setEditText(EditText editText)
	{
		this.editText = editText;
	}
}
