/*
 * Renders the price breakdown of a hotel checkout: room cost without tax, tax, mandatory
 * supplements, an optional promo discount, reward points and the grand total. setData stores the
 * checkout and, when it is non-null, initViews fills every row in one pass, ending with the two
 * supplement lists, which are rebuilt from the first room's supplement list on each call. Amounts
 * are shown as the checkout currency code, a space and a price formatted by Display, with the code
 * and space drawn smaller. Tapping the promo code label asks the host through
 * IPromoCodeDialogClickHandler to show a dialog, and the host later pushes the outcome back
 * through applyPromoCodeResult.
 */
package com.renrovan.systems.ui.views.hotel;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garvidor.lmtcore.model.hotel.HotelCheckoutModel;
import com.garvidor.lmtcore.model.hotel.HotelPromoCodeResponseModel;
import com.garvidor.lmtcore.model.hotel.HotelRoomModel;
import com.garvidor.lmtcore.model.hotel.HotelRoomSupplementModel;
import com.garvidor.lmtcore.model.hotel.HotelRoomTypeModel;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.system.ClientConfigurationManager;
import com.renrovan.systems.utils.Display;

/**
 * All three constructors run findViews, so the child text views and containers exist as soon as
 * the view is built, before any checkout data arrives.
 */
public class HotelCheckoutPriceInfoView extends RelativeLayout implements View.OnClickListener {

	public AppCompatTextView mRoomCost;
	public AppCompatTextView mRoomCostAmount;
	public AppCompatTextView mTax;
	public AppCompatTextView mTaxAmount;
	public AppCompatTextView mPromoCode;
	public AppCompatTextView mPromoCodeAmount;
	public AppCompatTextView mTotalAmount;
	public AppCompatTextView mPoints;
	public AppCompatTextView mPointsAmount;
	public LinearLayout mIncludedSupplementsContainer;
	public LinearLayout mExcludedSupplementsContainer;
	/**
	 * Receiver of promo label taps; it must be set through setCallback before the label is
	 * clicked, because showPromoCodeDialog calls it directly.
	 */
	public IPromoCodeDialogClickHandler mCallback;
	/**
	 * Stops the promo dialog from being requested twice; showPromoCodeDialog sets it and only
	 * setIsPromoCodeDialogVisible clears it, so the host must reset it when its dialog closes or
	 * later taps are ignored.
	 */
	public boolean promoCodeDialogVisible = false;
	/**
	 * Checkout on display; every render method reads its currency and room type, so it has to be
	 * set through setData first.
	 */
	public HotelCheckoutModel mCheckout;

	public HotelCheckoutPriceInfoView(Context context) {
		super(context);
		findViews();
	}

	public HotelCheckoutPriceInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		findViews();
	}

	public HotelCheckoutPriceInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		findViews();
	}

	/**
	 * Inflating with this view as root attaches the layout directly, so the returned view is this
	 * container and the lookups search its new children. The promo label is registered as a click
	 * target here so its taps reach onClick.
	 */
	public final void findViews() {

		final View view = LayoutInflater.from(getContext())
				.inflate(R.layout.view_item_hotel_checkout_price_info, this);
		mRoomCost = view.findViewById(R.id.room_rate_tv);
		mRoomCostAmount = view.findViewById(R.id.room_rate_amount_tv);
		mTax = view.findViewById(R.id.room_tax_tv);
		mTaxAmount = view.findViewById(R.id.room_tax_amount_tv);
		mPromoCode = view.findViewById(R.id.promo_code_tv);
		mPromoCode.setOnClickListener(this);
		mPromoCodeAmount = view.findViewById(R.id.promo_code_amount_tv);
		mTotalAmount = view.findViewById(R.id.total_price_amount_tv);
		mIncludedSupplementsContainer = view.findViewById(R.id.price_info_supplement_container);
		mExcludedSupplementsContainer = view.findViewById(R.id.price_info_payable_supplement_container);
		mPoints = view.findViewById(R.id.points_tv);
		mPointsAmount = view.findViewById(R.id.points_amount_tv);
	}

	/**
	 * Rebuilds the rows for mandatory supplements whose charge type is INCLUDED or ADDITION. Which
	 * supplements appear, and whether they show a price, is decided by the first room's list
	 * alone; other rooms are read only to sum prices. The container is cleared once checkout and
	 * room type exist, so a second setData does not duplicate rows.
	 */
	public void addMandatoryPaidSupplementViews() {

		if(mCheckout == null) return;
		if(mCheckout.getRoomType() == null) return;

		mIncludedSupplementsContainer.removeAllViews();

		HotelRoomTypeModel hotelRoomTypeModel = mCheckout.getRoomType();
		if(hotelRoomTypeModel == null) return;
		if(!Objects.listNotNullOrEmpty(hotelRoomTypeModel.getRooms())) return;
		if(!Objects.listNotNullOrEmpty(hotelRoomTypeModel.getRooms().get(0).getSupplements())) return;
		if(hotelRoomTypeModel.getRooms().get(0).getSupplements().size() <= 0) return;

		int supplementsCount = hotelRoomTypeModel.getRooms().get(0).getSupplements().size();

		for(int i = 0; i < supplementsCount; i++) {

			HotelRoomSupplementModel hotelRoomSupplementModel = hotelRoomTypeModel.getRooms().get(0)
					.getSupplements().get(i);
			// Optional supplements are skipped, and so is any charge type other than the two
			// accepted here; AT_PROPERTY ones are listed by addMandatoryPayableSupplementViews
			// instead.
			if(!hotelRoomSupplementModel.getMandatory()) continue;
			if(!hotelRoomTypeModel.getRooms().get(0).getSupplements().get(i).getChargeType().equals("INCLUDED")
					&& !hotelRoomTypeModel.getRooms().get(0).getSupplements().get(i).getChargeType().equals("ADDITION"))
				continue;

			HotelCheckoutSupplementView view = new HotelCheckoutSupplementView(getContext());
			view.setSupplementName(hotelRoomTypeModel.getRooms().get(0).getSupplements().get(i).getName().trim());

			// A zero price on the first room shows the included label in place of an amount.
			if(hotelRoomTypeModel.getRooms().get(0).getSupplements().get(i).getPrice() == 0) {
				view.setSupplementPrice(
						getContext().getResources().getString(R.string.str_included));
			} else {
				float price = 0.0f;
				// With several rooms the shown price is the sum of the supplement at the same
				// index i in each room's list, e.g. 10 in one room and 15 in another gives 25;
				// with one room it is that room's price.
				if(hotelRoomTypeModel.getRooms().size() > 1) {
					for(int roomIndex = 0; roomIndex < hotelRoomTypeModel.getRooms().size(); roomIndex++) {
						price += hotelRoomTypeModel.getRooms().get(roomIndex).getSupplements().get(i).getPrice();
					}
				} else price = hotelRoomTypeModel.getRooms().get(0).getSupplements().get(i).getPrice();

				// The prefix comes from the checkout currency code (see setSpannablePriceText).
				setSpannablePriceText(view.getSupplementPrice(), price, mCheckout.getCurrency());
			}

			// Full-width rows with a default_8 gap below each one, appended in order at the end of
			// the container.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.default_8);

			view.setLayoutParams(layoutParams);

			mIncludedSupplementsContainer.addView(view, mIncludedSupplementsContainer.getChildCount());
		}
	}

	/**
	 * Rebuilds the note lines for mandatory supplements with charge type AT_PROPERTY. Each becomes
	 * a plain text view built in code rather than a HotelCheckoutSupplementView, and as with the
	 * paid list only the first room's supplements are read.
	 */
	public void addMandatoryPayableSupplementViews() {

		if(mCheckout == null) return;
		if(mCheckout.getRoomType() == null) return;

		mExcludedSupplementsContainer.removeAllViews();

		HotelRoomTypeModel hotelRoomTypeModel = mCheckout.getRoomType();
		if(hotelRoomTypeModel.getRooms() != null
				&& hotelRoomTypeModel.getRooms().get(0).getSupplements() != null
				&& hotelRoomTypeModel.getRooms().get(0).getSupplements().size() > 0) {
			int supplementsCount = hotelRoomTypeModel.getRooms().get(0).getSupplements().size();

			for(int i = 0; i < supplementsCount; i++) {
				HotelRoomSupplementModel hotelRoomSupplementModel = hotelRoomTypeModel.getRooms().get(0).getSupplements().get(i);
				if(!hotelRoomSupplementModel.getMandatory()) continue;
				if(!hotelRoomSupplementModel.getChargeType().equals("AT_PROPERTY")) continue;

				AppCompatTextView view = new AppCompatTextView(getContext());
				// setTextAppearance(int) exists only from API 23, so older devices use the
				// overload that takes a Context.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					view.setTextAppearance(getContext(), R.style.AppTheme_TextStyleSmall);
				} else {
					view.setTextAppearance(R.style.AppTheme_TextStyleSmall);
				}

				view.setTextColor(Display.getColor(getContext(), R.color.colorText));

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);

				// Here the default_8 gap is a top margin, so even the first note sits apart from
				// the content above the container.
				layoutParams.setMargins(0, (int) getContext().getResources().getDimension(R.dimen.default_8), 0, 0);

				view.setLayoutParams(layoutParams);
				view.setText(buildPayableAtPropertyText(
						hotelRoomTypeModel.getRooms().get(0).getSupplements().get(i)));
				mExcludedSupplementsContainer.addView(view, mExcludedSupplementsContainer.getChildCount());
			}
		}
	}

	/**
	 * Builds "* <currency> <price> <name> <per room per stay> <payable at property>", reading the
	 * currency from mCheckout; when the price is 0 the currency and price part becomes empty,
	 * leaving two spaces after the asterisk. Its one caller passes only mandatory supplements, so
	 * the mandatory test holds there.
	 */
	public final String buildPayableAtPropertyText(HotelRoomSupplementModel supplement) {

		String perUnitDuration = getContext().getResources().getString(R.string.price_type_per_room_per_stay);

		return "* " +
				(supplement.getMandatory() && supplement.getPrice() != 0.0f ?
						mCheckout.getCurrency() + " "
								+ Display.getPriceFormattedString(supplement.getPrice()) : "")
				+ " " + supplement.getName() + " " + perUnitDuration + " "
				+ getContext().getResources().getString(R.string.supplement_payable_at_property);
	}

	/**
	 * This applies the promo code result to the grand total.
	 * @param promoDiscount the promo code discount deducted from grand total
	 * @param total the total price resulting from the application of the promo code against the grand total
	 */
	public void applyPromoCodeResult(float promoDiscount, float total) {
		// Apply promo discount to label.
		setSpannableDiscountPriceText(mPromoCodeAmount, promoDiscount, mCheckout.getCurrency());
		// Set label to 'Discount', update color and show the amount
		mPromoCode.setText(getContext().getResources().getString(R.string.str_discount));
		// The label switches to the discount title in the positive-message colour, and the amount
		// view is made visible to show the deduction with its leading minus.
		mPromoCode.setTextColor(Display.getColor(getContext(), R.color.colorPositiveMessage));
		mPromoCodeAmount.setVisibility(VISIBLE);
		// Show the new grand total.
		setSpannableTotalPriceText(mTotalAmount, total, 0.0f, mCheckout.getCurrency());
	}

	/**
	 * Unpacks a promo code response into its discount and new total, then updates the points
	 * amount text when rewards are enabled and the response reports a non-zero points figure. The
	 * points label and the row's visibility stay as initPointsViews left them.
	 */
	public void applyPromoCodeResult(HotelPromoCodeResponseModel response) {
		applyPromoCodeResult(response.getDiscountAmount(), response.getNewTotalPrice());
		if(ClientConfigurationManager.getInstance().isRewardEnabled() && response.getPointsToBeEarned() != 0) {
			mPointsAmount.setText(Display.getPriceFormattedString(response.getPointsToBeEarned(), 0));
		}
	}

	public boolean getIsPromoCodeDialogVisible() {
		return promoCodeDialogVisible;
	}

	/**
	 * setData has checked that mCheckout is non-null, but the room type is read here without a
	 * check, so it must also be present. The room cost line is total price minus total tax, e.g. a
	 * total of 220 with 20 tax shows 200 plus a tax row of 20. The tax rows are hidden when tax is
	 * 0 or below.
	 */
	public void initViews() {

		setRoomCostTitleText();

		setSpannablePriceText(mRoomCostAmount, (mCheckout.getRoomType().getTotalPrice()
				- mCheckout.getRoomType().getTotalTax()), mCheckout.getCurrency());

		if(mCheckout.getRoomType().getTotalTax() > 0) {
			setSpannableTaxText(mTaxAmount, mCheckout.getRoomType().getTotalTax(),
					mCheckout.getCurrency());
			mTax.setVisibility(VISIBLE);
			mTaxAmount.setVisibility(VISIBLE);
		} else {
			mTax.setVisibility(GONE);
			mTaxAmount.setVisibility(GONE);
		}
		// The total is written here and written again inside initPointsViews when points apply, so
		// the later call decides the final text.
		setSpannableTotalPriceText(mTotalAmount, mCheckout.getRoomType().getTotalPrice(), 0, mCheckout.getCurrency());
		// Passing false makes the points row show points to be earned rather than points used.
		initPointsViews(mCheckout, false);
		addMandatoryPaidSupplementViews();
		addMandatoryPayableSupplementViews();
	}

	@Override
	public void onClick(View v) {
		// Only the promo label registers this listener, and the equality check limits the dialog
		// request to that label.
		if(v.equals(mPromoCode)) {
			showPromoCodeDialog();
		}
	}

	public void setCallback(IPromoCodeDialogClickHandler callback) {
		mCallback = callback;
	}

	/**
	 * A null checkout is stored, but the current texts are left unchanged.
	 */
	public void setData(HotelCheckoutModel checkout) {
		mCheckout = checkout;
		if(mCheckout != null) {
			initViews();
		}
	}

	public void setIsPromoCodeDialogVisible(boolean visible) {
		promoCodeDialogVisible = visible;
	}

	/**
	 * Builds "<room cost> (<n> <rooms>, <m> <nights>)" with each plural chosen by its count, then
	 * draws everything from the first "(" to the end at the x_small size, e.g. the part "(2 rooms,
	 * 3 nights)".
	 */
	public void setRoomCostTitleText() {

		String roomCostText = mRoomCost.getContext().getResources().getString(R.string.str_room_cost) + " ("
				+ String.valueOf(mCheckout.getRoomsTotal()) + " "
				+ mRoomCost.getContext().getResources().getQuantityString(R.plurals.plural_rooms, mCheckout.getRoomsTotal())
				+ ", " + String.valueOf(mCheckout.getNightsTotal()) + " "
				+ mRoomCost.getContext().getResources().getQuantityString(R.plurals.plural_nights, mCheckout.getNightsTotal())
				+ ")";
		int postTextIndexRange = roomCostText.indexOf("(");
		int textSize = getContext().getResources().getDimensionPixelSize(R.dimen.x_small);
		SpannableString ss1=  new SpannableString(roomCostText);
		ss1.setSpan(new AbsoluteSizeSpan(textSize), postTextIndexRange, roomCostText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mRoomCost.setText(ss1);
	}

	/**
	 * Same layout as setSpannablePriceText with a leading minus; the span ends at length + 2 so
	 * the minus, code and space are all smaller, e.g. with "EUR" the text starts "-EUR " and those
	 * five characters shrink before the formatted amount.
	 */
	public void setSpannableDiscountPriceText(AppCompatTextView view, float amount, String currencyText) {

		SpannableString ss1=  new SpannableString("-" + currencyText + " "
				+ Display.getPriceFormattedString(amount));
		int length = currencyText.length();
		int textSize = view.getContext().getResources().getDimensionPixelSize(R.dimen.small);
		ss1.setSpan(new AbsoluteSizeSpan(textSize), 0, length + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(ss1);
	}

	/**
	 * The prefix is currencyText, the currency code passed in.
	 * length + 1 makes the code and the space after it smaller.
	 */
	public void setSpannablePriceText(AppCompatTextView view, float amount, String currencyText) {

		SpannableString ss1 = new SpannableString(currencyText
				+ " "
				+ Display.getPriceFormattedString(amount));
		int length = currencyText.length();
		int textSize = view.getContext().getResources().getDimensionPixelSize(R.dimen.small);

		ss1.setSpan(new AbsoluteSizeSpan(textSize), 0, length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(ss1);
	}

	/**
	 * A tax of zero or below shows the included label in place of an amount; initViews calls this
	 * only with a positive tax.
	 */
	public void setSpannableTaxText(AppCompatTextView view, float amount, String currencyText) {

		if(amount > 0.0f) {
			SpannableString ss1=  new SpannableString(currencyText +
					" " + Display.getPriceFormattedString(amount));
			int length = currencyText.length();
			int textSize = view.getContext().getResources().getDimensionPixelSize(R.dimen.small);
			ss1.setSpan(new AbsoluteSizeSpan(textSize), 0, length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			view.setText(ss1);
		} else {
			view.setText(getContext().getString(R.string.str_included));
		}
	}

	/**
	 * Shows amount minus additionalDiscountAmount. Every call in this class passes 0 for the
	 * discount, so the shown figure is the amount itself, e.g. 200 and 0 show the code followed by
	 * 200 as formatted by Display.
	 */
	public void setSpannableTotalPriceText(AppCompatTextView view, float amount, float additionalDiscountAmount, String currencyText) {

		SpannableString ss1=  new SpannableString(currencyText + " "
				+ Display.getPriceFormattedString(amount - additionalDiscountAmount));
		int length = currencyText.length();
		int textSize = view.getContext().getResources().getDimensionPixelSize(R.dimen.small);
		ss1.setSpan(new AbsoluteSizeSpan(textSize), 0, length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(ss1);
	}

	/**
	 * The flag is set before the host is called, so taps while the dialog is up are ignored until
	 * the host calls setIsPromoCodeDialogVisible(false).
	 */
	public void showPromoCodeDialog() {
		if(!promoCodeDialogVisible) {
			promoCodeDialogVisible = true;
			mCallback.presentPromoCodeDialog();
		}
	}

	/**
	 * Hiding removes both the label and the discount amount, while showing reveals only the label;
	 * the amount is made visible again by applyPromoCodeResult.
	 */
	public void showPromoCodeView(boolean show) {
		if(show) {
			mPromoCode.setVisibility(VISIBLE);
		} else {
			mPromoCode.setVisibility(GONE);
			mPromoCodeAmount.setVisibility(GONE);
		}
	}

	/**
	 * Shows the points row only when rewards are enabled and the room type has both a positive
	 * price in points and positive points to earn; otherwise both points views are hidden. With
	 * promoCodeApplied true the row shows points used and the total is set to 0; with false it
	 * shows points to be earned and the full room total. Both totals read mCheckout rather than
	 * the checkoutModel argument.
	 */
	public void initPointsViews(HotelCheckoutModel checkoutModel, boolean promoCodeApplied) {
		if(ClientConfigurationManager.getInstance().isRewardEnabled()) {
			if(checkoutModel != null && checkoutModel.getRoomType() != null
					&& checkoutModel.getRoomType().getTotalPriceInPoints() > 0
					&& checkoutModel.getRoomType().getPointsToBeEarned() > 0) {
				if(promoCodeApplied) {
					mPoints.setText(getContext().getString(R.string.str_points_used));
					mPointsAmount.setText(Display.getPriceFormattedString(checkoutModel.getRoomType().getTotalPriceInPoints(), 0));
					mPoints.setVisibility(VISIBLE);
					mPointsAmount.setVisibility(VISIBLE);
					setSpannableTotalPriceText(mTotalAmount, 0, 0, mCheckout.getCurrency());
				} else {
					mPoints.setText(getContext().getString(R.string.str_points_you_will_earn));
					mPointsAmount.setText(Display.getPriceFormattedString(checkoutModel.getRoomType().getPointsToBeEarned(), 0));
					mPoints.setVisibility(VISIBLE);
					mPointsAmount.setVisibility(VISIBLE);
					setSpannableTotalPriceText(mTotalAmount, mCheckout.getRoomType().getTotalPrice(), 0, mCheckout.getCurrency());
				}
			} else {
				mPoints.setVisibility(GONE);
				mPointsAmount.setVisibility(GONE);
			}
		} else {
			mPoints.setVisibility(GONE);
			mPointsAmount.setVisibility(GONE);
		}
	}

	/**
	 * Implemented by the host to present the promo code dialog; showPromoCodeDialog calls it at
	 * most once until the visible flag is cleared.
	 */
	public interface IPromoCodeDialogClickHandler {
		void presentPromoCodeDialog();
	}
}
