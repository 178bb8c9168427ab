/*
 * Shows a dialog for cancelling one room of a hotel reservation. It fetches that room's
 * cancellation fee and shows the room rate, the fee and the refund, either in points or in
 * currency. The host calls setData before the view is built, and onCreateView then starts the fee
 * request, whose callbacks fill the layout or show an error. The cancel button opens a yes/no
 * confirmation. Yes records reporting fields and runs the cancel request, and closing is blocked
 * while it runs. On success the host activity is told the room index and the dialog closes. The
 * dismissed flag set in onDismiss makes the callbacks skip their view updates once the dialog has
 * closed.
 */
package com.renrovan.systems.ui.fragments.hotel;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.garvidor.lmtcore.model.common.CancelReservationModel;
import com.garvidor.lmtcore.model.common.CancellationFeeModel;
import com.garvidor.lmtcore.model.common.ReservationDetailsModel;
import com.garvidor.lmtcore.model.common.SearchReservationModel;
import com.garvidor.lmtcore.model.hotel.HotelReservationDetailsModel;
import com.garvidor.lmtcore.model.hotel.HotelReservationDetailsRoomModel;
import com.garvidor.lmtcore.model.hotel.HotelRoomCancellationPolicyModel;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.common.CancelReservationRoutine;
import com.garvidor.lmtcore.routine.common.GetCancellationFeeRoutine;
import com.garvidor.lmtcore.utils.Logger;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.reporting.DataTracker;
import com.renrovan.systems.reporting.ReportingManager;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.activities.base.BaseHotelReservationDetailsActivity;
import com.renrovan.systems.ui.views.common.LoaderView;
import com.renrovan.systems.utils.Connectivity;
import com.renrovan.systems.utils.Display;

import java.util.ArrayList;
import java.util.List;

/**
 * The view fields are bound in onCreateView, so they are null before it runs, and the fragment is
 * its own click listener for the close and cancel buttons.
 */
public class CancelReservationDialogFragment extends DialogFragment implements View
        .OnClickListener{

    public LoaderView loader;
    public View separationLine;
    public AppCompatTextView roomRateLabel;
    public AppCompatTextView roomRateAmountText;
    public AppCompatTextView cancellationFeeLabel;
    public AppCompatTextView cancellationFeeAmountText;
    public AppCompatTextView cancellationRefundLabel;
    public AppCompatTextView cancellationRefundAmountText;

    public Button cancelButton;
    public RelativeLayout contentFrame;
    public AppCompatTextView cancelPolicyText;
    public AppCompatTextView closeButton;
    /**
     * setData replaces this with the caller's list, and only its first element is ever rendered by
     * showPolicies.
     */
    public List<HotelRoomCancellationPolicyModel> policies = new ArrayList<>();
    /**
     * Selects the room within the first hotel reservation; it drives the fee lookup, the cancel
     * request, the reporting values and the index passed back to the host.
     */
    public int roomIndex = 0;
    public ReservationDetailsModel reservationDetails;
    public CancelReservationRoutine cancelReservationRoutine;
    public GetCancellationFeeRoutine cancellationFeeRoutine;
    /**
     * Switches both the amounts shown (points used and points fee versus total price and fee) and
     * their formatting in setSpannablePriceText.
     */
    public boolean usePoints = false;
    public boolean dismissed = false;

    public static CancelReservationDialogFragment newInstance() {
        return new CancelReservationDialogFragment();
    }

    @Override
    public void onClick(View v) {
        // The close button dismisses at once, while the cancel button only asks for confirmation;
        // nothing is cancelled from this handler directly.
        if (v.equals(closeButton)) {
            dismiss();
        } else if (v.equals(cancelButton)) {
            showConfirmDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Retaining the instance keeps the setData fields and the running routines with their
        // callbacks on the same object across configuration changes.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Recreated by the system without setData, there is nothing to show, so it closes.
        if (reservationDetails == null) {
            dismiss();
            return null;
        }
        // Reaching here guarantees reservationDetails is set, which loadCancellationFee and every
        // later lookup dereference without checks.
        View view = inflater.inflate(R.layout.fragment_cancel_reservation, container, false);

        if (getDialog() != null) {
            if (getDialog().getWindow() != null) {
                getDialog().getWindow().setBackgroundDrawable(
                        Display.getDrawable(getActivity(), R.drawable.background_default_dialog));
            }
        }

        cancelPolicyText = (AppCompatTextView) view.findViewById(R.id.cancel_policy);
        roomRateLabel = (AppCompatTextView) view.findViewById(R.id.room_rate_tv);
        roomRateAmountText = (AppCompatTextView) view.findViewById(R.id.room_rate_amount_tv);
        cancellationFeeLabel = (AppCompatTextView) view.findViewById(R.id.cancellation_fee_tv);
        cancellationFeeAmountText = (AppCompatTextView) view.findViewById(R.id.cancellation_fee_amount_tv);
        cancellationRefundLabel = (AppCompatTextView) view.findViewById(R.id.cancellation_refund_tv);
        cancellationRefundAmountText = (AppCompatTextView) view.findViewById(R.id.cancellation_refund_amount);
        cancelButton = (Button) view.findViewById(R.id.button_cancel);
        closeButton = (AppCompatTextView) view.findViewById(R.id.close);
        separationLine = view.findViewById(R.id.separation_line);
        loader = (LoaderView) view.findViewById(R.id.loader);
        contentFrame = (RelativeLayout) view.findViewById(R.id.content_frame);

        cancelButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // The loader covers the dialog until a fee result or error handler hides it and reveals
        // the content frame.
        loader.show(false);
        loadCancellationFee();
        return view;
    }

    @Override
    public void onDestroyView() {
        // With a retained instance, clearing the dismiss message keeps the dialog from being
        // dismissed when its view is torn down during a configuration change.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Set before the superclass runs so that any routine result arriving afterwards sees the
        // flag and leaves the views alone.
        dismissed = true;
        super.onDismiss(dialog);
    }

    /**
     * Must be called before the dialog is shown. The list is stored by reference, so policy
     * results delivered later clear and refill the caller's own list.
     */
    public void setData(List<HotelRoomCancellationPolicyModel> cancellationPolicies, ReservationDetailsModel resDetails,
                        int index, boolean isPaidWithPoints) {
        policies = cancellationPolicies;
        reservationDetails = resDetails;
        roomIndex = index;
        usePoints = isPaidWithPoints;
    }

    public final void loadCancellationFee() {
        // The fee lookup is keyed by the traveler email and reservation id of the room at
        // roomIndex in the first hotel reservation, the same pair that startCancellation sends.
        SearchReservationModel did = new SearchReservationModel();
        did.setEmail(reservationDetails.getHotelReservations().get(0).getRooms().get(roomIndex).getTraveler().getEmail());
        did.setReservationId(reservationDetails.getHotelReservations().get(0).getRooms().get(roomIndex).getReservationId());
        cancellationFeeRoutine = new GetCancellationFeeRoutine(getHostActivity().getRoutineManager(), cancellationFeeCallbacks, did);
        // When offline the request is not started and the loader shown in onCreateView stays up.
        if (new Connectivity().isOnline(getContext(), true)) {
            cancellationFeeRoutine.run();
        }
    }

    public final void showConfirmDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(R.layout.view_content_confirm_action_dialog);
        builder.setCancelable(true);
        builder.setPositiveButton(getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A yes tapped after the fragment was dismissed, or while it has no activity, does
                // nothing.
                if (dismissed) {
                    return;
                }
                if (getActivity() != null) {
                    cancelReservation();
                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No closes only the confirmation; the cancellation dialog behind it stays open.
                dialog.dismiss();
            }
        });

        final AlertDialog dialog = builder.create();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(
                        Display.getDrawable(getActivity(), R.drawable.background_default_dialog));
            }
        }

        // AlertDialog buttons exist only once the dialog is shown, so their colours are applied in
        // the show listener rather than after create.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Display.getColor(getContext(),
                        R.color.colorAlertButtonOk));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Display.getColor(getContext(),
                        R.color.colorAlertButtonCancel));
            }
        });

        dialog.show();
    }

    public final void cancelReservation() {
        HotelReservationDetailsModel hotelReservation = reservationDetails.getHotelReservations().get(0);
        ReportingManager reporting = ReportingManager.getInstance();
        // These reporting values are recorded before the request starts, so they are set whether
        // or not the cancellation later succeeds; the hotel id is recorded only when it is
        // present.
        reporting.updateWith("cancellation_res_id", hotelReservation.getRooms().get(roomIndex).getReservationId());
        if (hotelReservation.getHotelInfo().getId() != null) {
            reporting.updateWith("cancellation_hotel_id", hotelReservation.getHotelInfo().getId());
        }
        reporting.updateWith("cancellation_res_checkin", hotelReservation.getRooms().get(roomIndex).getCheckInDate());
        reporting.updateWith("cancellation_res_checkout", hotelReservation.getRooms().get(roomIndex).getCheckOutDate());
        reporting.updateWith("cancellation_total_price", hotelReservation.getTotalPrice());
        startCancellation();
    }

    public final void startCancellation() {
        // Closing is blocked while the cancel request is in flight. finishCancellation,
        // showCancelError and the offline branch below re-enable it.
        setCancelable(false);
        closeButton.setEnabled(false);
        loader.show(false);
        // Rebuilds the same email and reservation id pair used for the fee lookup, taken from the
        // room at roomIndex.
        HotelReservationDetailsModel hotelReservation = reservationDetails.getHotelReservations().get(0);
        SearchReservationModel sr = new SearchReservationModel();
        sr.setEmail(hotelReservation.getRooms().get(roomIndex).getTraveler().getEmail());
        sr.setReservationId(hotelReservation.getRooms().get(roomIndex).getReservationId());
        cancelReservationRoutine = new CancelReservationRoutine(getHostActivity().getRoutineManager(), cancelCallbacks, sr);
        // When offline the routine is not started, and closing is re-enabled.
        if (new Connectivity().isOnline(getContext(), true)) {
            cancelReservationRoutine.run();
        } else {
            loader.hide();
            setCancelable(true);
            closeButton.setEnabled(true);
        }
    }

    public final void finishCancellation(CancelReservationModel result) {
        loader.hide();
        setCancelable(true);
        closeButton.setEnabled(true);
        // Shows the server's message for the cancellation as a toast.
        Logger.toast(getActivity(), result.getMessage());
        ((BaseHotelReservationDetailsActivity) getActivity()).onReservationCancelled(roomIndex);
        dismiss();
    }

    /**
     * A non-empty result replaces the policies in place, while an empty one hides the policy text.
     * Either way showPolicies renders whatever the list then holds, and errors go to showFeeError.
     */
    private IRoutineCallbacks<List<HotelRoomCancellationPolicyModel>> policiesCallbacks = new IRoutineCallbacks<List<HotelRoomCancellationPolicyModel>>() {
        @Override
        public void onDeliveredResult(int requestCode, List<HotelRoomCancellationPolicyModel> result) {
            if (dismissed) {
                return;
            }
            if (result.isEmpty()) {
                cancelPolicyText.setVisibility(View.INVISIBLE);
            } else {
                policies.clear();
                policies.addAll(result);
            }
            showPolicies();
        }

        @Override
        public void onDeliveredError(Object error) {
            if (dismissed) {
                return;
            }
            showFeeError(((LMTRestError) error).getSingleLocalizedMessage());
        }
    };

    /**
     * A fee result fills the price rows through showCancellationFee, and an error replaces the fee
     * section through showRefundError.
     */
    public IRoutineCallbacks<CancellationFeeModel> cancellationFeeCallbacks = new IRoutineCallbacks<CancellationFeeModel>() {
        @Override
        public void onDeliveredResult(int requestCode, CancellationFeeModel result) {
            if (dismissed) {
                return;
            }

            showCancellationFee(result);

        }

        @Override
        public void onDeliveredError(Object error) {
            if (dismissed) {
                return;
            }
            showRefundError(((LMTRestError) error).getSingleLocalizedMessage());
        }
    };

    public IRoutineCallbacks<CancelReservationModel> cancelCallbacks = new IRoutineCallbacks<CancelReservationModel>() {
        @Override
        public void onDeliveredResult(int requestCode, CancelReservationModel result) {
            // The event is tracked before the dismissed check, so a completed cancellation is
            // recorded even when the dialog has already closed.
            DataTracker.cancelReservation(getString(R.string.track_event_cancel_reservation), getString(R.string.screen_my_trips));
            if (dismissed) {
                return;
            }
            finishCancellation(result);
        }

        @Override
        public void onDeliveredError(Object error) {
            // Errors are likewise tracked through the host before the dismissed check.
            getHostActivity().trackError(error, getHostActivity().getString(R.string.screen_my_trips));
            if (dismissed) {
                return;
            }
            showCancelError(((LMTRestError) error).getSingleLocalizedMessage());
        }
    };

    /**
     * Builds the text from the first policy's display line followed by each of its messages
     * trimmed, each ending in a newline. For example, display "Free" with messages [" A ", "B"]
     * gives "Free\nA\nB\n". The list must not be empty here.
     */
    public final void showPolicies() {
        loader.hide();
        StringBuilder policyText = new StringBuilder();
        policyText.append(policies.get(0).getDisplay() + "\n");
        if (policies.get(0).getMessage() != null && policies.get(0).getMessage().size() > 0) {
            for (int i = 0; i < policies.get(0).getMessage().size(); i++) {
                policyText.append(policies.get(0).getMessage().get(i).trim() + "\n");
            }
        }
        cancelPolicyText.setText(policyText.toString());
        contentFrame.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
    }

    public final void showCancellationFee(CancellationFeeModel result) {
        // The policies the host holds (setData) head the fee.
        if (!policies.isEmpty()) {
            showPolicies();
        }
        loader.hide();
        contentFrame.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        cancellationFeeLabel.setVisibility(View.VISIBLE);

        roomRateLabel.setVisibility(View.VISIBLE);

        if (usePoints) {
            setSpannablePriceText(roomRateAmountText, reservationDetails.getRgInfo().getPointsUsed(),
                    reservationDetails.getRgInfo().getCurrency());
            // The refund is the points used minus the points fee, clamped at zero. For example,
            // 5000 used and a fee of 6000 give -1000, which is shown as 0.
            float refund = reservationDetails.getRgInfo().getPointsUsed() - result.getPointsCancellationFee();
            if (refund < 0) {
                refund = 0;
            }

            setSpannablePriceText(cancellationRefundAmountText, refund, result.getCurrency());
        } else {
            setSpannablePriceText(roomRateAmountText, reservationDetails.getRgInfo().getTotalPrice(),
                    reservationDetails.getRgInfo().getCurrency());

            // The refund is the total price minus the fee, clamped at zero. For example, 200.0
            // minus 50.0 gives 150.0. The rate uses the reservation's currency, while the fee and
            // refund use the currency from the fee result.
            float refund = reservationDetails.getRgInfo().getTotalPrice() - result.getCancellationFee();
            if (refund < 0) {
                refund = 0;
            }

            setSpannablePriceText(cancellationRefundAmountText, refund, result.getCurrency());
        }

        // The fee row follows the same points or currency choice as the rate and refund rows
        // above.
        setSpannablePriceText(cancellationFeeAmountText, usePoints ? result.getPointsCancellationFee() : result.getCancellationFee(), result.getCurrency());

        cancellationRefundLabel.setText(getContext().getResources().getString(R.string.str_cancel_for_refund));
        cancellationRefundLabel.setVisibility(View.VISIBLE);
        // The currency fee is recorded here even when the reservation was paid with points.
        ReportingManager.getInstance().updateWith("cancellation_free", result.getCancellationFee());
    }

    /**
     * On a fee error the fee row and the cancel button are hidden, so the user can only close. The
     * error text takes the refund label's place.
     */
    public final void showRefundError(String message) {
        loader.hide();
        separationLine.setVisibility(View.GONE);
        cancellationFeeLabel.setVisibility(View.INVISIBLE);
        cancellationFeeAmountText.setVisibility(View.INVISIBLE);
        cancellationRefundLabel.setText(message);
        cancellationRefundLabel.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.INVISIBLE);
        contentFrame.setVisibility(View.VISIBLE);
        closeButton.setText(getString(R.string.action_close));
        closeButton.setVisibility(View.VISIBLE);
    }

    public final void showFeeError(String message) {
        loader.hide();
        // The error replaces the policy text, and the rest of the content frame is left as the
        // layout had it.
        cancelPolicyText.setText(message);
        contentFrame.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
    }

    public final void showCancelError(String message) {
        loader.hide();
        // Closing is re-enabled but the dialog stays open, so the user can retry from the cancel
        // button. The alert is shown only while the host is present and not finishing.
        setCancelable(true);
        closeButton.setEnabled(true);
        if (getHostActivity() != null && !getHostActivity().isFinishing()) {
            getHostActivity().showAlertDialog(message);
        }
    }

    public final BaseActivity getHostActivity() {
        // Requires the host context to be a BaseActivity; when the fragment has no context this
        // returns null.
        return (BaseActivity) getContext();
    }

    public static String getFragmentTag() {
        return "CancelReservationDialogFragment";
    }

    /**
     * In points mode the currency argument is ignored. The text is the price formatted with 0
     * passed as the second argument, then a space and the points label, and the small size covers
     * the space plus the label. With a 3-character label in a 9-character text, the span runs from
     * 9-1-3=5 to 9.
     */
    public void setSpannablePriceText(AppCompatTextView textView, float price, String currency) {
        if (usePoints) {
            SpannableString contentText = new SpannableString(new StringBuilder().append(Display.getPriceFormattedString(price, 0)).append(" ").append(getString(R.string
                    .str_currency_points)));
            int mediumTextSize = textView.getContext().getResources().getDimensionPixelSize(R.dimen.small);
            contentText.setSpan(new AbsoluteSizeSpan(mediumTextSize), contentText.length() - 1 - getString(R.string.str_currency_points).length(), contentText
                    .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(contentText);
        } else {
            // In currency mode the currency code and the following space are shown in the small
            // size. For "USD 150.00" the span covers positions 0 to 4.
            SpannableString contentText = new SpannableString(new StringBuilder().append(currency).append(" ")
                    .append(Display.getPriceFormattedString(price)));
            int mediumTextSize = textView.getContext().getResources().getDimensionPixelSize(R.dimen.small);
            contentText.setSpan(new AbsoluteSizeSpan(mediumTextSize), 0, currency.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(contentText);
        }

    }
}
