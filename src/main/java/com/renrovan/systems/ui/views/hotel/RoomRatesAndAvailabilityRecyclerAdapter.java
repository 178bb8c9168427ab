/*
 * Shows a hotel's room types as RecyclerView cards, or one of several status layouts (loading, no
 * results, connection problem, call-only), chosen by a single view type for the whole adapter.
 * Room cards show name, board plan, rounded price, struck-through old price, saving percentage and
 * availability, and highlight the position that PressureMessagesResolver picks as recommended.
 * Clicks reach the hosting HotelDetailsActivity through IHotelAvailabilityCallbacks. Room-type
 * taps use the adapter position, and the call-only card opens the dialer. Supplement text cycling
 * keeps a per-position index in cyclingIndexes, which is reset on every bind, and runs until
 * stopAnimations is called.
 */
package com.renrovan.systems.ui.views.hotel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.TintContextWrapper;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.garvidor.lmtcore.model.enums.AvailabilityStatus;
import com.garvidor.lmtcore.model.hotel.HotelRoomTypeModel;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.LMTApplication;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.system.ClientConfigurationManager;
import com.renrovan.systems.ui.activities.hotel.HotelDetailsActivity;
import com.renrovan.systems.ui.interfaces.hotel.IHotelAvailabilityCallbacks;
import com.renrovan.systems.ui.utils.hotel.PressureMessagesResolver;
import com.renrovan.systems.utils.Display;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomRatesAndAvailabilityRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Public view types can be passed in from outside; the private ones below are set through
	 * setViewType to show status cards instead of rates.
	 */
	public static final int VIEW_TYPE_ROOMRATE = 0;
	public static final int VIEW_TYPE_HOTEL_CALL_ONLY = 5;

	private static final int ITEM_VIEW_TYPE_NO_RESULTS = 1;
	private static final int ITEM_VIEW_TYPE_PROBLEM = 2;
	private static final int ITEM_VIEW_TYPE_SEARCHING = 3;

	/**
	 * Each text cycle takes 700 ms to slide in, waits 300 ms, then takes 700 ms to slide out, so
	 * one text shows for about 1.7 s.
	 */
	private static int animationDuration = 700;
	private static int animationStartDelay = 300;

	private List<HotelRoomTypeModel> roomTypes;
	private Display                  display                = new Display();
	private int                      viewType               = VIEW_TYPE_ROOMRATE;
	/**
	 * Adapter position of the recommended room; it is -1 until the resolver returns a position,
	 * and it is recomputed in updateOnDataChange.
	 */
	private int                      recommendedPosition    = -1;
	private boolean                  animationsEnabled      = true;
	/**
	 * Maps an adapter position to the index of the supplement text currently shown there;
	 * animateTextCycle reads and advances it.
	 */
	Map<Integer, Integer>            cyclingIndexes         = new HashMap<>();

	class RoomRateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		AppCompatTextView roomTypeText;
		Button            selectButton;
		AppCompatTextView supplementsText;
		AppCompatTextView priceText;
		AppCompatTextView crossedPriceText;
		AppCompatTextView linkText;
		AppCompatTextView savingText;
		AppCompatTextView availabilityText;
		View              recommendedHeader;
		View              cardContent;
		View              recommendedIcon;

		RoomRateViewHolder(View itemView) {
			super(itemView);

			roomTypeText = (AppCompatTextView) itemView.findViewById(R.id.room_type_tv);
			selectButton = (Button) itemView.findViewById(R.id.select_button);
			supplementsText = (AppCompatTextView) itemView.findViewById(R.id.supplements_tv);
			priceText = (AppCompatTextView) itemView.findViewById(R.id.price_tv);
			crossedPriceText = (AppCompatTextView) itemView.findViewById(R.id.crossed_price_tv);
			linkText = (AppCompatTextView) itemView.findViewById(R.id.link_fnc_tv);
			savingText = (AppCompatTextView) itemView.findViewById(R.id.saving_tv);
			availabilityText = (AppCompatTextView) itemView.findViewById(R.id.availability_tv);
			recommendedHeader = itemView.findViewById(R.id.recommended_header);
			cardContent = itemView.findViewById(R.id.card_content);
			recommendedIcon = itemView.findViewById(R.id.recommended_icon);

			selectButton.setOnClickListener(this);
			linkText.setOnClickListener(this);
			availabilityText.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// Without a callback host the click does nothing; select-button clicks still check for
			// NO_POSITION before indexing roomTypes.
			IHotelAvailabilityCallbacks callback = getAvailabilityCallback(view);
			if(callback != null) {
				if(view.equals(selectButton)) {
					if(getAdapterPosition() != RecyclerView.NO_POSITION) {
						callback.onRoomTypeSelected(roomTypes.get(getAdapterPosition()));
					}
				} else if(getAdapterPosition() == RecyclerView.NO_POSITION) {
					return;
				} else if(view.equals(linkText)) {
					callback.onFacilitiesAndCancellationPolicyClicked(roomTypes.get(getAdapterPosition()).getId());
				} else if(view.equals(availabilityText)) {
					// Only on-request rooms show the info icon, so only those open the standby
					// explanation dialog.
					if(roomTypes.get(getAdapterPosition()).getAvailable().equals(AvailabilityStatus.OnRequest.getValue())) {
						if(roomTypes.get(getAdapterPosition()).getAvailable().equals(AvailabilityStatus.OnRequest.getValue())) {
							showOnStandbyDialog(view.getContext());
						}
					}
				}
			}
		}
	}

	class LoadingViewHolder extends RecyclerView.ViewHolder {
		ImageView loadingImage;

		LoadingViewHolder(View itemView) {
			super(itemView);
			loadingImage = (ImageView) itemView.findViewById(R.id.image_view);
		}
	}

	class ErrorViewHolder extends RecyclerView.ViewHolder {
		ImageView         errorIcon;
		AppCompatTextView errorText;

		ErrorViewHolder(View itemView) {
			super(itemView);
			errorIcon = (ImageView) itemView.findViewById(R.id.hotel_availability_error_icon);
			errorText = (AppCompatTextView) itemView.findViewById(R.id.hotel_availability_error_text);
		}
	}

	class CallNowViewHolder extends RecyclerView.ViewHolder {

		View callNowButton;

		public CallNowViewHolder(View view) {
			super(view);
			callNowButton = view.findViewById(R.id.callNowButton);
			callNowButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialHotelCallOnly(v.getContext());
				}
			});
		}
	}

	/**
	 * Views inflated by the support library can carry a TintContextWrapper, so the base context is
	 * unwrapped before the cast; any other context yields null.
	 */
	public IHotelAvailabilityCallbacks getAvailabilityCallback(View view) {
		IHotelAvailabilityCallbacks callbacks = null;
		if(view.getContext() instanceof TintContextWrapper) {
			callbacks = (IHotelAvailabilityCallbacks) ((TintContextWrapper) view.getContext()).getBaseContext();
		} else if(view.getContext() instanceof HotelDetailsActivity) {
			callbacks = (IHotelAvailabilityCallbacks) view.getContext();
		}
		return callbacks;
	}

	public RoomRatesAndAvailabilityRecyclerAdapter(List<HotelRoomTypeModel> roomTypes, int viewType) {
		this.roomTypes = roomTypes;
		this.viewType = viewType;
		// The recommended position is computed once here and again only through
		// updateOnDataChange.
		PressureMessagesResolver resolver = new PressureMessagesResolver();
		this.recommendedPosition = resolver.recommendedForYou(this.roomTypes);
	}

	@Override
	public int getItemViewType(int position) {
		return viewType;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if(viewType == VIEW_TYPE_ROOMRATE) {
			View view =
					LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_hotel_availability, parent, false);
			return new RoomRateViewHolder(view);
		} else if(viewType == ITEM_VIEW_TYPE_NO_RESULTS) {
			View view =
					LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_hotel_availability_blank, parent, false);
			return new ErrorViewHolder(view);
		} else if(viewType == ITEM_VIEW_TYPE_PROBLEM) {
			View view =
					LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_hotel_availability_blank, parent, false);
			return new ErrorViewHolder(view);
		} else if(viewType == ITEM_VIEW_TYPE_SEARCHING) {
			View view =
					LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_hotel_availability_loading, parent, false);
			return new LoadingViewHolder(view);
		} else if (viewType == VIEW_TYPE_HOTEL_CALL_ONLY) {
			View view =
					LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_hotel_availability_call_only, parent, false);
			return new CallNowViewHolder(view);
		} else {
			View view =
					LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_hotel_availability_blank, parent, false);
			return new ErrorViewHolder(view);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if(getItemViewType(position) == VIEW_TYPE_ROOMRATE) {
			bindRoomRateView((RoomRateViewHolder) holder, position);
		} else if(getItemViewType(position) == ITEM_VIEW_TYPE_NO_RESULTS) {
			bindErrorView((ErrorViewHolder) holder, R.string.error_no_rooms_found, R.drawable.ic_no_results);
		} else if(getItemViewType(position) == ITEM_VIEW_TYPE_PROBLEM) {
			bindErrorView((ErrorViewHolder) holder, R.string.error_no_internet_connection, R.drawable.ic_no_wifi);
		} else if(getItemViewType(position) == ITEM_VIEW_TYPE_SEARCHING) {
			bindLoadingView((LoadingViewHolder) holder);
		} else if(getItemViewType(position) == VIEW_TYPE_HOTEL_CALL_ONLY){

		} else {
			bindErrorView((ErrorViewHolder) holder, R.string.error_no_results_found, R.drawable.ic_no_results);
		}
	}

	/**
	 * Produces at most one label, from the board base. When that board costs 0, the meal-plan
	 * prefix is prepended to its name; otherwise the name is used alone.
	 */
	private List<String> getBoardNames(HotelRoomTypeModel roomTypeModel) {
		List<String> boardNames = new ArrayList<>();

		if (roomTypeModel.getBoardBase() != null) {
			boardNames.add(roomTypeModel.getBoardBase().getPrice() == 0 ? LMTApplication.getContext().getString(R.string.str_meal_plan) + " " + roomTypeModel.getBoardBase().getName() : roomTypeModel.getBoardBase().getName());
		}

		return boardNames;
	}

	private void bindRoomRateView(final RoomRateViewHolder holder, final int position) {

		// Restarting at index 0 keeps a recycled holder from continuing the text index of the
		// position it showed before.
		cyclingIndexes.put(position, 0);
		final HotelRoomTypeModel model = roomTypes.get(position);

		// The recommended header is shown only on phones and only when the layout contains all
		// three views.
		if (!LMTApplication.isTablet() && (holder.recommendedHeader != null && holder.cardContent != null && holder.recommendedIcon != null)) {
			if(recommendedPosition == position) {
				holder.recommendedHeader.setVisibility(View.VISIBLE);
				holder.cardContent.setBackgroundResource(R.drawable.bg_recommended_room);
				holder.recommendedIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showCheapestRoomDialog(holder.recommendedIcon.getContext());
					}
				});
			} else {
				holder.recommendedHeader.setVisibility(View.GONE);
				// Non-recommended cards get a white background explicitly, because a recycled
				// holder may still have the recommended background.
				holder.cardContent.setBackgroundColor(display.getColor(holder.cardContent.getContext(), android.R.color.white));
			}
		}

		holder.roomTypeText.setText(model.getName());

		final List<String> boardNames = getBoardNames(model);

		// None, one, or several board labels respectively hide the line, show it statically, or
		// start the sliding cycle.
		if(boardNames.isEmpty()) {
			holder.supplementsText.setText("");
			holder.supplementsText.setVisibility(View.GONE);
		} else if	(boardNames.size() == 1) {
			holder.supplementsText.setText(boardNames.get(0));
			holder.supplementsText.setVisibility(View.VISIBLE);
		} else {

			holder.supplementsText.setVisibility(View.VISIBLE);

			// The one-second delay lets the view be measured, so the starting offset of half the
			// measured width is not zero.
			holder.supplementsText.postDelayed(new Runnable() {
				@Override
				public void run() {
					holder.supplementsText.setAlpha(0f);
					holder.supplementsText.setTranslationX(holder.supplementsText.getMeasuredWidth() / 2);
					holder.supplementsText.setText(boardNames.get(0));
					animateTextCycle(boardNames, holder.supplementsText, position);
				}
			}, 1000);
		}

		// The average night price is rounded for display, for example 99.5 becomes "100".
		holder.priceText.setText(String.valueOf(Math.round(model.getAvgNightPrice())));
		// A crossed-over rate of 0 passes an empty string, which leaves only the currency code
		// with no strikethrough.
		holder.crossedPriceText.setText(getCrossedOverPriceAndCurrencyText(
				holder.crossedPriceText.getContext(),
				model.getCrossedOverRate() != 0
						? String.valueOf(
						Math.round(
								model.getCrossedOverRate()
						)
				)
						: ""
				)
		);
		if(model.getSavingPercent() != 0) {
			holder.savingText.setVisibility(View.VISIBLE);
			// The saving is rounded before the suffix is added, so 12.4 becomes "12% Off".
			holder.savingText.setText(Math.round(model.getSavingPercent()) + "% Off");
		} else {
			// INVISIBLE rather than GONE keeps the card layout the same whether or not a saving
			// exists.
			holder.savingText.setVisibility(View.INVISIBLE);
		}

		if(model.getAvailable().equals(AvailabilityStatus.OnRequest.getValue())) {
			holder.availabilityText.setText(holder.availabilityText.getContext().getString(R.string.str_on_standby));
			holder.availabilityText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_info, 0);
			holder.availabilityText.setVisibility(View.VISIBLE);
		} else {
			if (!LMTApplication.isTablet() && model.isLimitedAvailability()) {
				holder.availabilityText.setText(holder.availabilityText.getContext().getString(R.string.str_limited_availability));
				holder.availabilityText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				holder.availabilityText.setVisibility(View.VISIBLE);
			} else {
				holder.availabilityText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				holder.availabilityText.setText("");
				holder.availabilityText.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * Builds "CODE price" and strikes through only the price. For "EUR" and "120" the text is "EUR
	 * 120", startStrike is 4 and the span covers "120". For an empty price the text is "EUR" of
	 * length 3, so 4 is not less than 3 and no span is added.
	 */
	public SpannableString getCrossedOverPriceAndCurrencyText(Context context, String crossedOverPrice) {
		String currency = AccountManager.getInstance().getAccountDetails().getUserSettings().getUserCurrency().getCode();
		int startStrike = currency.length() + 1;  //To include the white space after the currency code
		String whiteSpace = crossedOverPrice.isEmpty() ? "" : " ";
		SpannableString content = new SpannableString(
				AccountManager.getInstance().getAccountDetails().getUserSettings().getUserCurrency().getCode()
						+ whiteSpace + crossedOverPrice
		);
		if(startStrike < content.length()) {
			content.setSpan(new StrikethroughSpan(), startStrike, content.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return content;
	}

	private void bindErrorView(ErrorViewHolder holder, int textId, int iconId) {
		holder.errorText.setVisibility(View.VISIBLE);
		holder.errorText.setText(holder.errorText.getContext().getResources().getString(textId));
		holder.errorIcon.setImageDrawable(display.getDrawable(holder.errorIcon.getContext(), iconId));
	}

	/**
	 * The clock drawable animates only if it implements Animatable; otherwise it is shown as a
	 * still image.
	 */
	private void bindLoadingView(LoadingViewHolder holder) {
		holder.loadingImage.setImageResource(R.drawable.av_clock);
		Drawable d = holder.loadingImage.getDrawable();
		if(d instanceof Animatable) {
			((Animatable) d).start();
		}
	}

	/**
	 * One step of an endless loop. It fades and slides the text in from its current offset to 0,
	 * waits, then slides it out to minus half the width. When the slide-out ends, the text is
	 * moved back to plus half the width, the next label is set, and the method calls itself again.
	 */
	private void animateTextCycle(final List<String> textsToCycle, final AppCompatTextView view, final int position) {
		// Stopping is checked only here, so after stopAnimations the cycle in progress finishes
		// and no further cycle starts.
		if (view == null || !animationsEnabled) {
			return;
		}

		ObjectAnimator mIn = ObjectAnimator.ofPropertyValuesHolder(
				view,
				PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f),
				PropertyValuesHolder.ofFloat(View.ALPHA, 1f)
		);
		mIn.setDuration(animationDuration);

		ObjectAnimator mOut = ObjectAnimator.ofPropertyValuesHolder(
				view,
				PropertyValuesHolder.ofFloat(View.TRANSLATION_X, -(view.getMeasuredWidth() / 2)),
				PropertyValuesHolder.ofFloat(View.ALPHA, 0f)
		);
		mOut.setDuration(animationDuration);
		mOut.setStartDelay(animationStartDelay);
		mOut.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				view.setVisibility(View.INVISIBLE);

				view.setTranslationX(0);
				view.setTranslationX(view.getMeasuredWidth() / 2);

				view.setVisibility(View.VISIBLE);

				int currIndex = cyclingIndexes.get(position);
				// The index wraps after the last label; with three labels the sequence is 0, 1, 2,
				// 0.
				if (cyclingIndexes.get(position) == textsToCycle.size() - 1) {
					cyclingIndexes.put(position, 0);
				}
				else {
					cyclingIndexes.put(position, ++currIndex);
				}
				view.setText(textsToCycle.get(cyclingIndexes.get(position)));
				animateTextCycle(textsToCycle, view, position);
			}
		});

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playSequentially(mIn, mOut);
		animatorSet.start();
	}

	/**
	 * Cycles already running stop only when they reach their next step; the flag is not reset
	 * anywhere in this adapter.
	 */
	public void stopAnimations() {
		this.animationsEnabled = false;
	}

	@Override
	public int getItemCount() {
		return roomTypes.size();
	}

	/**
	 * Recomputes the recommended position before redrawing, so the highlight follows changes made
	 * to the list returned by getDataSet.
	 */
	public void updateOnDataChange() {
		PressureMessagesResolver resolver = new PressureMessagesResolver();
		this.recommendedPosition = resolver.recommendedForYou(roomTypes);
		notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own list, so changes made by callers are shown after
	 * updateOnDataChange.
	 */
	public List<HotelRoomTypeModel> getDataSet() {
		return this.roomTypes;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	private void showCheapestRoomDialog(Context context) {
		AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
		builder1.setMessage(context.getString(R.string.str_cheapest_room_available))
				.setCancelable(true)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						dialog.dismiss();
					}
				});

		AlertDialog alert11 = builder1.create();

		alert11.show();
	}

	public void showOnStandbyDialog(Context context) {
		AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
		builder1.setCancelable(true);
		builder1.setView(R.layout.view_on_standby_dialog);

		AlertDialog alert11 = builder1.create();
		alert11.show();
	}

	/**
	 * Uses the configured call-only number, or the bundled resource number when the configured
	 * value is null or empty.
	 */
	private void dialHotelCallOnly(Context context) {

		String callOnly = ClientConfigurationManager.getInstance().getConfigMap().get(ClientConfigurationManager.ConfigDef.hotelCallOnlyPhone.toString());

		if(Objects.stringIsNullOrEmpty(callOnly)){
			callOnly = context.getString(R.string.config_hotel_call_only_phone);
		}

		Uri callUri  = Uri.parse("tel:" + callOnly);

		// ACTION_DIAL only opens a dialer with the number filled in, so no call permission is
		// needed.
		Intent callIntent = new Intent(Intent.ACTION_DIAL, callUri);
		if (callIntent.resolveActivity(context.getPackageManager()) != null) {
			context.startActivity(callIntent);
		}
		else {
			// When no app can handle the dial intent, the number is shown in a dialog instead.
			showCallDialog(context, callOnly);
		}

	}

	public void showCallDialog(final Context context, final String phoneNumber) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		builder.setView(R.layout.view_content_call_now_dialog);
		builder.setPositiveButton(R.string.action_close, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		final AlertDialog dialog = builder.create();
		// Dialog buttons and inflated views can be looked up only after the dialog is shown, so
		// the button colour and phone text are set in the show listener.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
				okButton.setTextColor(display.getColor(context, R.color.colorMain));
				AppCompatTextView phoneTv = (AppCompatTextView) dialog.findViewById(R.id.call_now_phone_tv);
				if (phoneTv != null) {
					phoneTv.setText(phoneNumber);
				}

			}
		});

		dialog.show();
	}

}
