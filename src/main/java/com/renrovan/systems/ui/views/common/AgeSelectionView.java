/*
 * A tappable view that shows an age and opens AgeSelectionDialog on click. The dialog is seeded
 * with the age currently displayed and with a service type read from the view's XML attribute.
 * When no callback has been set, a built-in callback writes the chosen age back into the text, as
 * "< 1" for 0. A callback that was set receives the age instead, and the text here is left
 * unchanged.
 */
package com.renrovan.systems.ui.views.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.renrovan.systems.lmtdeal.R;

public class AgeSelectionView extends RelativeLayout
{
	public AppCompatTextView ageText;
	public AgeSelectionDialog.IAgeSelectionCallback callback;
	public int serviceType = 0;

	public AgeSelectionView(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
		// Attributes are read before the views are built, so serviceType is known before any click
		// can open the dialog.
		readAttributes(attributeSet);
		initViews();
	}

	public int getAge()
	{
		// Reverses the display format: "< 1" gives 0, and any other trimmed text must be a whole
		// number, or parseInt throws NumberFormatException.
		if(ageText.getText().toString().trim().equals("< 1"))
			return 0;
		else
			return Integer.parseInt(ageText.getText().toString().trim());
	}

	public AppCompatTextView getTextView()
	{
		return ageText;
	}

	public void setAge(int age)
	{
		// Digits are written even for 0, so setAge(0) shows "0" rather than "< 1", and getAge
		// still returns 0 for it.
		ageText.setText(String.valueOf(age));
	}

	public void setCallback(AgeSelectionDialog.IAgeSelectionCallback callback)
	{
		this.callback = callback;
	}

	public void setState(boolean enable)
	{
        this.setEnabled(enable);
        if(enable)
        {
            this.setVisibility(VISIBLE);
        }
        else
        {
            // INVISIBLE hides the view but keeps its space in the layout.
            this.setVisibility(INVISIBLE);
        }
	}

	public final void readAttributes(AttributeSet attrs)
	{
		if(attrs != null)
		{
			TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.AgeSelectionView, 0, 0);
			try
			{
				// Index 0 is the first attribute of the AgeSelectionView styleable. It falls back
				// to 0 when the attribute is absent, and the array is recycled in the finally
				// block even if reading fails.
				serviceType = typedArray.getInteger(0, 0);
			}
			finally
			{
				typedArray.recycle();
			}
		}
	}

	public final void initViews()
	{
		// The layout is inflated into this view as its parent, then the text view is looked up
		// inside it.
		ageText = (AppCompatTextView) LayoutInflater.from(getContext()).inflate(R.layout.view_age_selection, this).findViewById(R.id.ageTextView);

		setOnClickListener
		(
			new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					openDialog(AgeSelectionView.this);
				}
			}
		);
	}

	public final void showAgeDialog()
	{
		// The context must be an AppCompatActivity, or these casts throw ClassCastException.
		FragmentTransaction ft = ((AppCompatActivity) getContext()).getSupportFragmentManager().beginTransaction();
		Fragment prevDialog = ((AppCompatActivity) getContext()).getSupportFragmentManager().findFragmentByTag("age_selection_dialog");
		if (prevDialog != null)
		{
			// A dialog already shown under the same tag is removed in the same transaction, so at
			// most one age dialog stays attached.
			ft.remove(prevDialog);
		}
		// With the transaction on the back stack, pressing Back reverses it.
		ft.addToBackStack(null);

		AgeSelectionDialog dialog = AgeSelectionDialog.newInstance
		(
			callback == null ? new AgeSelectionDialog.IAgeSelectionCallback()
			{
				@Override
				public void onAgeSelection(int age)
				{
					if(age == 0)
					{
						getAgeText(AgeSelectionView.this).setText("< 1");
					}
					else
					{
						getAgeText(AgeSelectionView.this).setText(String.valueOf(age));
					}
				}
			} : callback, getAge(), serviceType
		);

		if(dialog.getDialog() == null || !dialog.getDialog().isShowing())
		{
			// Showing through the transaction commits it, including the removal and the back-stack
			// entry.
			dialog.show(ft, "age_selection_dialog");
		}
	}

	public static void openDialog(AgeSelectionView view)
	{
		view.showAgeDialog();
	}

	public static AppCompatTextView getAgeText(AgeSelectionView view)
	{
		return view.ageText;
	}
}
