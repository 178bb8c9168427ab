/*
 * Shows a fixed-size dialog listing child ages, 0 to 17, or 2 to 17 when the service type is 2,
 * and passes the tapped age to a callback before closing. newInstance stores the callback, the
 * current selection and the service type before the dialog is shown. getDataSet picks the age
 * array from the service type, and the same array is used both to fill the list and to turn a
 * tapped row back into an age. The adapter marks one row by position, so the current age is
 * shifted into a row index first, and age 0 is shown as "< 1".
 */
package com.renrovan.systems.ui.views.common;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.utils.Display;

public class AgeSelectionDialog extends DialogFragment
{
	public ListView listView;
	public int selectedAge = 0;
	public IAgeSelectionCallback callback;
	public int serviceType = 0;

	/**
	 * Default list, where the row position equals the age.
	 */
	public int[] ages = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17};
	/**
	 * List for service type 2, where row p holds age p + 2.
	 */
	public int[] agesFrom2 = {2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17};

	/**
	 * The callback must be non-null, because onCreateView dismisses the dialog at once when it has
	 * no callback.
	 */
	public static AgeSelectionDialog newInstance(IAgeSelectionCallback callback, int currentSelection, int serviceType)
	{
		AgeSelectionDialog dialog = new AgeSelectionDialog();
		dialog.setCallback(callback);
		dialog.setCurrentSelection(currentSelection);
		dialog.setServiceType(serviceType);

		return dialog;
	}

	/**
	 * Service type 2 gives agesFrom2, while 0 and every other value give ages. The array chosen
	 * here must match the one the adapter was built with, or clicks would map to the wrong age.
	 */
	public final int[] getDataSet()
	{
		switch (serviceType)
		{
			case 0:
				return ages;

			case 2:
				return agesFrom2;

			default:
				return ages;
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// Recreated by the system without its callback, there is nothing to show, so it closes.
		if(callback == null)
		{
			dismiss();
			return null;
		}

		// The title feature is requested before the layout is inflated and returned, since Android
		// accepts window features only before content is added.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		return inflater.inflate(R.layout.fragment_age_selection, container, false);
	}

	@Override
	public void onStart()
	{
		super.onStart();

		Display display = new Display();
		// The window is fixed at 210 by 500 dp, converted to pixels for the current context.
		getDialog().getWindow().setLayout((int) display.convertDpToPixel(210, getContext()), (int) display.convertDpToPixel(500, getContext()));
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		listView = (ListView) view.findViewById(R.id.listView);
		listView.setOnItemClickListener
		(
			new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					if(callback != null)
					{
						// The tapped row maps back to an age through the same array. For example,
						// row 3 reports age 5 in the from-2 list and age 3 in the default list.
						callback.onAgeSelection(getDataSet()[position]);
					}
					dismiss();
				}
			}
		);

		// the list for this service type starts at age 2
		if(serviceType == 2)
		{
			// This turns the age into a row index. For example, a current age of 5 becomes row 3,
			// and row 3 holds 5 in agesFrom2.
			selectedAge -= 2;
		}
		// The third argument is a row position, which getView compares with each row's position,
		// not with its age.
		AgeAdapter buttonsAdapter = new AgeAdapter(getContext(), getDataSet(), selectedAge);
		listView.setAdapter(buttonsAdapter);
	}

	public void setCallback(IAgeSelectionCallback callback)
	{
		this.callback = callback;
	}

	public void setCurrentSelection(int currentSelection)
	{
		selectedAge = currentSelection;
	}

	public void setServiceType(int serviceType)
	{
		this.serviceType = serviceType;
	}

	public interface IAgeSelectionCallback
	{
		void onAgeSelection(int age);
	}

	/**
	 * Adapter over a plain int array. The count comes from that array, not from ArrayAdapter's own
	 * item list, which stays empty.
	 */
	public static class AgeAdapter extends ArrayAdapter<Integer>
	{
		public ViewHolder holder;
		public int[] ages;
		public LayoutInflater inflater;
		public int selectedAge;

		public AgeAdapter(Context context, int[] ages, int selectedAge)
		{
			super(context, R.layout.view_item_simple_selection_with_selected);
			this.ages = ages;
			inflater = LayoutInflater.from(context);
			this.selectedAge = selectedAge;
		}

		@Override
		public int getCount()
		{
			return ages.length;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A row is inflated and its views looked up only when no recycled row is passed in.
			// The holder stored in the tag saves the lookups on reuse.
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.view_item_simple_selection_with_selected, null);
				holder = new ViewHolder();
				holder.text = (AppCompatTextView) convertView.findViewById(R.id.itemText);
				holder.check = (AppCompatImageView) convertView.findViewById(R.id.checked);

				// The text spans the full row width and is centred horizontally.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				holder.text.setLayoutParams(params);
				holder.text.setGravity(Gravity.CENTER_HORIZONTAL);

				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// Both branches set the typeface and the check visibility, because a recycled row
			// still carries the state of the row it last showed.
			if(position == selectedAge)
			{
				holder.text.setTypeface(Typeface.DEFAULT_BOLD);
				holder.check.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.text.setTypeface(Typeface.DEFAULT);
				holder.check.setVisibility(View.GONE);
			}

			// Age 0 is written as "< 1", the same text AgeSelectionView.getAge turns back into 0.
			if(ages[position] == 0)
				holder.text.setText("< 1");
			else
				holder.text.setText(String.valueOf(ages[position]));

			return convertView;
		}


		public class ViewHolder
		{
			public AppCompatTextView text;
			public AppCompatImageView check;
		}
	}
}
