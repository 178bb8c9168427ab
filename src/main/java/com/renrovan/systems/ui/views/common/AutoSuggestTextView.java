/*
 * An edit text with a clear icon that forwards its text to ITextCallbacks. init must be called
 * with the callbacks, because the watcher it installs calls them unchecked. Empty text hides the
 * clear icon and reports onTextCleared, while other text is reported at most once every 50 ms.
 */
package com.renrovan.systems.ui.views.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.garvidor.lmtcore.utils.Objects;

public class AutoSuggestTextView extends ClearableEditTextView
{
	public ITextCallbacks callbacks;
	/**
	 * Starting at 0 lets the first non-empty change always pass the throttle.
	 */
	public long lastQueryTime = 0;

	public AutoSuggestTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void init(ITextCallbacks callbacks)
	{
		this.callbacks = callbacks;

		this.requestFocus();
		this.addTextChangedListener
		(
			new TextWatcher()
			{
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{

				}

				@Override
				public void onTextChanged(final CharSequence s, int start, int before, int count)
				{
					long currentTime = System.currentTimeMillis();
					if (s.toString().equals(Objects.emptyString()))
					{
						forceHideClearIcon();
						AutoSuggestTextView.this.callbacks.onTextCleared();
					}
					else
					{
						// throttle queries to at most one every 50ms
						if((currentTime - lastQueryTime) > 50)
						{
							lastQueryTime = currentTime;
							AutoSuggestTextView.this.callbacks.onQueryTextChange(s.toString());
						}
					}
				}

				@Override
				public void afterTextChanged(Editable s)
				{

				}
			}
		);
	}

	public interface ITextCallbacks
	{
		void onQueryTextChange(String text);

		void onTextCleared();
	}
}
