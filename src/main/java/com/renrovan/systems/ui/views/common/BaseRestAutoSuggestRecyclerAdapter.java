/*
 * Base adapter for suggestion lists loaded from a REST service through Volley. performFiltering
 * stores the query, cancels earlier requests tagged "AUTOSUGGEST", and queues a GET to the
 * subclass's URL. The parsed model's suggestions go to publishResults, which either clears the
 * list and refills it through addSuggestion or calls onNoResults, then posts notifyDataSetChanged
 * on the handler. highlight bolds each match of the query in a display string while ignoring case
 * and accents. Subclasses supply the list storage, the URL and the empty-result handling.
 */
package com.renrovan.systems.ui.views.common;

import android.graphics.Typeface;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvidor.lmtcore.model.common.BaseAutoSuggestModel;
import com.garvidor.lmtcore.model.common.BaseLocationModel;
import com.garvidor.lmtcore.rest.VolleyRequestQueue;
import com.garvidor.lmtcore.rest.extensions.GsonRequest;
import com.garvidor.lmtcore.utils.Logger;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.LMTApplication;
import com.renrovan.systems.ui.interfaces.AutoSuggestFilterable;
import com.renrovan.systems.ui.interfaces.IAutoSuggestCallbacks;

import java.text.Normalizer;
import java.util.List;
import java.util.Locale;

public abstract class BaseRestAutoSuggestRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AutoSuggestFilterable
{
	public static final int MAX_RESULTS = 20;
	/**
	 * publishResults posts its refresh to this handler. When it is null, publishResults does not
	 * notify the view.
	 */
	public Handler            mHandler;
	public String             mCurrentConstraint;
	public IAutoSuggestCallbacks mCallbacks;

	public BaseRestAutoSuggestRecyclerAdapter(Handler handler)
	{
		mCurrentConstraint = Objects.emptyString();
		mHandler = handler;
	}

	public abstract void clearDataSet();

	public abstract String getServiceUrl(CharSequence constraint);

	public abstract void addSuggestion(BaseLocationModel suggestion);

	public SpannableString highlight(String search, String originalText)
	{
		// ignore case and accents
		// the same thing should have been done for the search text
		String normalizedText = Normalizer.normalize(originalText, Normalizer.Form.NFD)
		                                  .replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase(Locale.ENGLISH);

		// Only lowercasing is applied to search here, so it must already be accent-free to match.
		// For example, "cafe" in "Café Noir" normalizes to "cafe noir", which gives start 0 and
		// bolds "Café".
		int start = normalizedText.indexOf(search.toLowerCase(Locale.ENGLISH));
		if (start < 0)
		{
			// not found, nothing to do
			return new SpannableString(originalText);
		}
		else
		{
			// highlight each appearance in the original text
			// while searching in normalized text
			SpannableString highlighted = new SpannableString(originalText);
			while (start >= 0)
			{
				// Both ends are clamped so the span always stays inside originalText.
				int spanStart = Math.min(start, originalText.length());
				int spanEnd = Math.min(start + search.length(), originalText.length());

				highlighted.setSpan(new StyleSpan(Typeface.BOLD), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				// Each search resumes at the end of the previous match, so overlapping matches are
				// skipped. For example, "aa" in "aaa" bolds only the first two letters.
				start = normalizedText.indexOf(search.toLowerCase(Locale.ENGLISH), spanEnd);
			}

			return highlighted;
		}
	}

	@Override
	public void publishResults(int count, final Object suggestions)
	{
		// A null list or a zero count leaves the current items in place unless onNoResults clears
		// them.
		if (suggestions != null && count > 0)
		{
			clearDataSet();

			// The cast is unchecked, so the list must hold BaseLocationModel items.
			for (BaseLocationModel suggestion : (List<BaseLocationModel>) suggestions)
			{
				addSuggestion(suggestion);
			}
		}
		else
		{
			onNoResults();
		}

		if (mHandler != null)
		{
			// notifyDataSetChanged runs on the handler's thread rather than on the caller's.
			mHandler.post
			(
				new Runnable()
				{
					@Override
					public void run()
					{
						notifyDataSetChanged();
					}
				}
			);
		}
	}

	public abstract void onNoResults();

	@Override
	public void performFiltering(CharSequence constraint)
	{
		// The constraint must be non-null, because toString is called on it before the try.
		mCurrentConstraint = constraint.toString();
		try
		{
			// Cancelling by tag keeps a response to an older query from being delivered once a
			// newer query is queued.
			VolleyRequestQueue.getInstance().cancelAll(LMTApplication.getContext(), "AUTOSUGGEST");
			GsonRequest request = new GsonRequest(Request.Method.GET, getServiceUrl(constraint), new Response.Listener()
			{
				@Override
				public void onResponse(Object response)
				{
					// the response arrives as a pair whose first element is the parsed model
					Pair pair = (Pair) response;
					BaseAutoSuggestModel model = (BaseAutoSuggestModel) pair.first;
					publishResults(model.getSuggestions().size(), model.getSuggestions());
				}
			}, new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
					// Errors are only logged, so the list keeps its previous contents.
					Logger.d("RestAutoSuggest", "error");
				}
			}, 4000)
			{
				@Override
				public Class getClazz()
				{
					return BaseAutoSuggestModel.class;
				}

				@Override
				public Request.Priority getPriority()
				{
					return Request.Priority.IMMEDIATE;
				}

				@Override
				public int compareTo(@NonNull Object o)
				{
					return 0;
				}
			};
			request.setTag("AUTOSUGGEST");
			VolleyRequestQueue.getInstance().addToQueue(LMTApplication.getContext(), request);
		}
		catch(Exception e)
		{
			// When building or queuing the request throws, the stored query is reset to empty.
			mCurrentConstraint = "";
		}


	}

}
