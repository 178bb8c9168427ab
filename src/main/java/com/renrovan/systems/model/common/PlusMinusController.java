/*
 * Keeps an integer count between a minimum and a maximum and shows it in an optional TextView as
 * the number followed by a quantity string whose plural form depends on that number. An optional
 * listener is told after each change. Both bounds start at 0, so plus steps do nothing until
 * setMaxNumber is called.
 */
package com.renrovan.systems.model.common;

import android.widget.TextView;

import com.renrovan.systems.LMTApplication;

public class PlusMinusController {

	public int mMaxNumber;
	public int mMinNumber;
	public int mCurrentNumber;
	public TextView textView;
	public IPlusMinusChangedListener mListener;
	public int pluralResId;

	public interface IPlusMinusChangedListener {

		void onNumberChanged(PlusMinusController metaModel, int number);

	}

	public PlusMinusController(TextView textView, IPlusMinusChangedListener onChangeListener, int pluralResId) {
		this.textView = textView;
		this.mListener = onChangeListener;
		this.pluralResId = pluralResId;
	}

	public int getMaxNumber() {
		return mMaxNumber;
	}

	public int getNumber() {
		return mCurrentNumber;
	}

	/**
	 * Steps by one only inside the bounds. At a bound, for example current 3 with max 3 and plus,
	 * nothing changes and neither the text nor the listener is touched.
	 */
	public void onChangeNumber(boolean plus) {
		boolean needsUpdate = false;
		if (plus && mCurrentNumber < mMaxNumber) {
			mCurrentNumber++;
			needsUpdate = true;
		}
		else if (!plus && mCurrentNumber > mMinNumber){
			mCurrentNumber--;
			needsUpdate = true;
		}

		if (needsUpdate) {

			setNewNumberText();

			if (mListener != null) {
				mListener.onNumberChanged(this, mCurrentNumber);
			}
		}

	}

	/**
	 * Caps values above the maximum but does not raise values below the minimum. The listener is
	 * notified before the text refreshes, even when the number is unchanged.
	 */
	public void setCurrentNumber(int number) {

		if(number > mMaxNumber) {
			mCurrentNumber = mMaxNumber;
		} else {
			mCurrentNumber = number;
		}

		if(mListener != null) {
			mListener.onNumberChanged(this, mCurrentNumber);
		}

		setNewNumberText();

	}

	public void setMaxNumber(int maxNumber) {
		mMaxNumber = maxNumber;
	}

	public void setMinNumber(int minNumber) {
		mMinNumber = minNumber;
	}

	public void setNewNumberText() {
		if (textView != null) {
			textView.setText(mCurrentNumber + " " + LMTApplication.getContext().getResources().getQuantityString(pluralResId, mCurrentNumber));
		}
	}

}
