/*
 * Shows a dialog that sums up one hotel room reservation: the room price with a smaller currency
 * prefix, the mandatory supplements of the first room, and a cancellation policy text. The caller
 * must call setData before the dialog is shown, because onCreateView reads those fields and closes
 * the dialog when they are missing. When no usable policy was passed in, it asks
 * HotelCancellationPoliciesRoutine for one, and the callback fills in the text from the first
 * policy returned. The instance is retained across configuration changes, so the data, the routine
 * and any fetched policy survive recreation of the view.
 */
package com.renrovan.systems.ui.fragments.hotel;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.garvidor.lmtcore.model.hotel.HotelRoomCancellationPolicyModel;
import com.garvidor.lmtcore.model.hotel.HotelRoomModel;
import com.garvidor.lmtcore.model.hotel.HotelRoomReservationInfoModel;
import com.garvidor.lmtcore.model.hotel.HotelRoomSupplementModel;
import com.garvidor.lmtcore.model.hotel.HotelRoomTypeModel;
import com.garvidor.lmtcore.model.hotel.rest.post.HotelCancellationPoliciesPostModel;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.hotel.HotelCancellationPoliciesRoutine;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.views.hotel.HotelCheckoutSupplementView;
import com.renrovan.systems.utils.Display;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, and only the close button is registered with it.
 */
public class HotelReservationDetailsDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Set by setData; cancellationPolicy may later be replaced by the first policy the routine
     * delivers.
     */
    private HotelRoomReservationInfoModel roomReservationInfo;
    private HotelRoomCancellationPolicyModel cancellationPolicy;

    private AppCompatTextView roomRateAmountView;
    private AppCompatTextView cancellationPolicyText;
    private LinearLayout supplementContainer;
    private LinearLayout payableSupplementContainer;
    private ProgressBar progressBar;
    private AppCompatTextView closeButton;

    /**
     * Created on the first fetch and reused afterwards, with only its post model swapped for each
     * later request.
     */
    private HotelCancellationPoliciesRoutine cancellationPoliciesRoutine;

    /**
     * Must hold a decimal integer, since fetchCancellationPolicies converts it with
     * Integer.valueOf.
     */
    private String hotelId;

    /**
     * Both outcomes hide the progress bar. Only a non-empty result changes the text, and an error
     * leaves whatever policy text was already built.
     */
    private IRoutineCallbacks<List<HotelRoomCancellationPolicyModel>> cancellationPoliciesCallbacks = new IRoutineCallbacks<List<HotelRoomCancellationPolicyModel>>() {
        @Override
        public void onDeliveredResult(int id, List<HotelRoomCancellationPolicyModel> hotelRoomCancellationPolicies) {
            progressBar.setVisibility(View.GONE);

            if (!hotelRoomCancellationPolicies.isEmpty()) {
                // Only the first policy is used, matching the single room type id sent in the
                // request.
                cancellationPolicy = hotelRoomCancellationPolicies.get(0);
                // Calls the enclosing fragment's method, which rewrites cancellationPolicyText
                // from the new policy.
                HotelReservationDetailsDialogFragment.this.buildCancellationText();
            }
        }

        @Override
        public void onDeliveredError(Object error) {
            progressBar.setVisibility(View.GONE);

        }
    };

    /**
     * An empty public constructor lets the framework recreate the fragment.
     */
    public HotelReservationDetailsDialogFragment() {

    }


    private BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }


    /**
     * Takes no arguments and sets no arguments bundle; all data arrives later through setData.
     */
    public static HotelReservationDetailsDialogFragment newInstance() {
        HotelReservationDetailsDialogFragment hotelReservationDetailsDialogFragment = new HotelReservationDetailsDialogFragment();
        return hotelReservationDetailsDialogFragment;
    }

    /**
     * A fixed tag that callers can use with FragmentManager to find or replace this dialog.
     */
    public static String getFragmentTag() {
        return "HotelReservationDetailsDialogFragment";
    }

    /**
     * Builds a request from the hotel id, the reserved room type and the stay dates, then runs the
     * routine. Results come back through cancellationPoliciesCallbacks.
     */
    private void fetchCancellationPolicies() {
        progressBar.setVisibility(View.VISIBLE);
        if (roomReservationInfo != null && hotelId != null) {
            HotelCancellationPoliciesPostModel hotelCancellationPoliciesPostModel = new HotelCancellationPoliciesPostModel();
            hotelCancellationPoliciesPostModel.setHotelId(Integer.valueOf(hotelId));
            List<Integer> roomIds = new ArrayList<>();

            // The request carries exactly one room type id, the one from the reservation.
            roomIds.add(roomReservationInfo.getRoomType().getId());
            hotelCancellationPoliciesPostModel.setRoomTypeIds(roomIds);
            hotelCancellationPoliciesPostModel.setCheckInDate(roomReservationInfo.getCheckInDate());
            hotelCancellationPoliciesPostModel.setCheckOutDate(roomReservationInfo.getCheckOutDate());

            if (cancellationPoliciesRoutine == null) {

                cancellationPoliciesRoutine = new HotelCancellationPoliciesRoutine(getBaseActivity().getRoutineManager(), cancellationPoliciesCallbacks, hotelCancellationPoliciesPostModel);
            } else {
                cancellationPoliciesRoutine.updatePostModel(hotelCancellationPoliciesPostModel);
            }

            cancellationPoliciesRoutine.run();
        }
    }

    /**
     * Writes the display line followed by ".\n", then each non-empty message followed by ".\n".
     * For example, display "Free cancellation" with messages ["Until 2 days before", "", null]
     * gives "Free cancellation.\nUntil 2 days before.\n". A null display still yields a leading
     * ".\n". With no policy it does nothing and leaves the current text.
     */
    private void buildCancellationText() {
        if (cancellationPolicy != null) {
            StringBuilder cancellationPolicyTextBuilder = new StringBuilder();
            cancellationPolicyTextBuilder.append(cancellationPolicy.getDisplay() != null ? cancellationPolicy.getDisplay() : "");
            cancellationPolicyTextBuilder.append(".\n");
            if (cancellationPolicy.getMessage() != null && cancellationPolicy.getMessage().size() > 0) {
                for (String message : cancellationPolicy.getMessage()) {
                    cancellationPolicyTextBuilder.append(message != null ? message : "");
                    // A null or empty message adds no separator, so it leaves no blank ".\n" line.
                    cancellationPolicyTextBuilder.append(message != null && !message.isEmpty() ? ".\n" : "");
                }
            }
            cancellationPolicyText.setText(cancellationPolicyTextBuilder.toString());

        }
    }


    @Override
    public void onClick(View v) {
        if (v.equals(closeButton)) {
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the dialog title bar; theme 0 keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
        // Keeps the fields across rotation, so data given through setData and any fetched policy
        // are still there when the view is rebuilt.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Recreated by the system without setData, there is nothing to show, so it closes.
        if (roomReservationInfo == null) {
            dismiss();
            // Returning null means no view is inflated for the dialog that is closing.
            return null;
        }
        // attachToRoot is false because the dialog adds the view to its own window.
        View view = inflater.inflate(R.layout.fragment_hotel_reservation_details, container, false);
        roomRateAmountView = (AppCompatTextView) view.findViewById(R.id.room_rate_amount_tv);
        cancellationPolicyText = (AppCompatTextView) view.findViewById(R.id.cancellation_policy_text_tv);
        supplementContainer = (LinearLayout) view.findViewById(R.id.price_info_supplement_container);
        payableSupplementContainer = (LinearLayout) view.findViewById(R.id.price_info_payable_supplement_container);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        closeButton = (AppCompatTextView) view.findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        updateViews();
        // Fetches only when no policy exists or its getRoomTypeId is 0. A fetched policy kept
        // through rotation with a non-zero id is shown again without a new request.
        if (cancellationPolicy == null || cancellationPolicy.getRoomTypeId() == 0) {
            fetchCancellationPolicies();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clearing the dismiss message keeps the destruction of the view during a configuration
        // change from closing the retained dialog.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }


    /**
     * Must be called before the dialog is shown; otherwise onCreateView finds roomReservationInfo
     * null and dismisses.
     */
    public void setData(HotelRoomReservationInfoModel roomReservationInfo, HotelRoomCancellationPolicyModel cancellationPolicy, String hotelId) {
        this.roomReservationInfo = roomReservationInfo;
        this.cancellationPolicy = cancellationPolicy;
        this.hotelId = hotelId;
    }

    /**
     * Builds "<currency> <price>" with Display.getPriceFormattedString. The span from 0 to
     * currency length + 1 covers the currency code and the space after it, shown at R.dimen.small.
     * For "USD" that is characters 0 to 4, so the "USD " prefix is small and the number keeps the
     * view's own size. Needs roomReservationInfo to be set.
     */
    public void setSpannablePriceText(AppCompatTextView textView, float price) {

        String fullText = roomReservationInfo.getCurrency() + " " + Display.getPriceFormattedString(price);
        SpannableString spannableString = new SpannableString(fullText);
        int length = roomReservationInfo.getCurrency().length();
        spannableString.setSpan(new AbsoluteSizeSpan(textView.getContext().getResources().getDimensionPixelSize(R.dimen.small)), 0, length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    /**
     * Runs once per onCreateView on freshly inflated containers, so supplement rows are not
     * duplicated after rotation.
     */
    private void updateViews() {
        setSpannablePriceText(roomRateAmountView, roomReservationInfo.getPrice());
        addIncludedSupplementViews();
        addAtPropertySupplementViews();
        buildCancellationText();
    }

    /**
     * Looks only at the supplements of the first room of the reserved room type. Each mandatory
     * one with charge type "AT_PROPERTY" becomes a small text line added to the end of
     * payableSupplementContainer.
     */
    private void addAtPropertySupplementViews() {
        if (roomReservationInfo != null && roomReservationInfo.getRoomType() != null) {
            HotelRoomTypeModel roomTypeModel = roomReservationInfo.getRoomType();
            if (roomTypeModel.getRooms() != null && roomTypeModel.getRooms().get(0).getSupplements() != null && roomTypeModel.getRooms().get(0).getSupplements().size() > 0) {
                for (int i = 0; i < roomTypeModel.getRooms().get(0).getSupplements().size(); i++) {
                    if (roomTypeModel.getRooms().get(0).getSupplements().get(i).getMandatory()) {
                        if (roomTypeModel.getRooms().get(0).getSupplements().get(i).getChargeType().equals("AT_PROPERTY")) {
                            AppCompatTextView supplementInfoView = new AppCompatTextView(getActivity());
                            // The setTextAppearance(int) overload exists only from API 23 (M);
                            // older devices use the overload that takes a Context.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                supplementInfoView.setTextAppearance(getActivity(), R.style.AppTheme_TextStyleSmall);
                            } else {
                                supplementInfoView.setTextAppearance(R.style.AppTheme_TextStyleSmall);
                            }
                            supplementInfoView.setTextColor(Display.getColor(getActivity(), R.color.colorText));
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // getDimension returns a float in pixels, and the cast truncates it to
                            // an int top margin.
                            layoutParams.setMargins(0, (int) getActivity().getResources().getDimension(R.dimen.default_8), 0, 0);
                            supplementInfoView.setLayoutParams(layoutParams);
                            supplementInfoView.setText(describeSupplement(roomTypeModel.getRooms().get(0).getSupplements().get(i)));
                            payableSupplementContainer.addView(supplementInfoView, payableSupplementContainer.getChildCount());
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds "* ", then the price for a mandatory supplement with a non-zero price, then the name,
     * the per-room-per-stay label and the payable-at-property label, separated by spaces. For
     * example, a mandatory "Resort fee" at 10 in "EUR" gives "* EUR <formatted 10> Resort fee <per
     * stay> <at property>". A zero price leaves two spaces after the asterisk.
     */
    private String describeSupplement(HotelRoomSupplementModel supplement) {
        String supplementPriceDescription = getActivity().getResources().getString(R.string.price_type_per_room_per_stay);
        StringBuilder supplementDescription = new StringBuilder();
        supplementDescription.append("* ");
        if (supplement.getMandatory()) {
            supplementDescription.append(supplement.getPrice() != 0 ? roomReservationInfo.getCurrency() + " " + Display.getPriceFormattedString(supplement.getPrice()) : "");
        }
        supplementDescription.append(" ");
        supplementDescription.append(supplement.getName());
        supplementDescription.append(" ");
        supplementDescription.append(supplementPriceDescription);
        supplementDescription.append(" ").append(getActivity().getResources().getString(R.string.supplement_payable_at_property));

        return supplementDescription.toString();
    }

    /**
     * Also reads only the first room's supplements. Each mandatory one with charge type "INCLUDED"
     * or "ADDITION" becomes a HotelCheckoutSupplementView with a trimmed name. Non-mandatory
     * supplements, and those with any other charge type, appear in neither list.
     */
    private void addIncludedSupplementViews() {
        if (roomReservationInfo != null && roomReservationInfo.getRoomType() != null) {
            HotelRoomTypeModel roomTypeModel = roomReservationInfo.getRoomType();
            if (roomTypeModel.getRooms() != null && roomTypeModel.getRooms().get(0).getSupplements() != null && roomTypeModel.getRooms().get(0).getSupplements().size() > 0) {
                for (int i = 0; i < roomTypeModel.getRooms().get(0).getSupplements().size(); i++) {
                    if (roomTypeModel.getRooms().get(0).getSupplements().get(i).getMandatory()) {
                        if (roomTypeModel.getRooms().get(0).getSupplements().get(i).getChargeType().equals("INCLUDED") || roomTypeModel.getRooms().get(0).getSupplements().get(i).getChargeType().equals("ADDITION")) {
                            HotelCheckoutSupplementView checkoutSupplementView = new HotelCheckoutSupplementView(getActivity());
                            checkoutSupplementView.setSupplementName(roomTypeModel.getRooms().get(0).getSupplements().get(i).getName().trim());
                            // The price column always shows the str_included label, whatever the
                            // supplement's price field holds.
                            String checkoutSupplementPrice = getActivity().getResources().getString(R.string.str_included);
                            checkoutSupplementView.setSupplementPrice(checkoutSupplementPrice);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // getDimensionPixelSize rounds to whole pixels, unlike the truncating
                            // cast used for the at-property margin.
                            layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.default_8);
                            checkoutSupplementView.setLayoutParams(layoutParams);
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                checkoutSupplementView.getSupplementName().setTextAppearance(getActivity(), R.style.AppTheme_TextStyleMedium);
                                checkoutSupplementView.getSupplementPrice().setTextAppearance(getActivity(), R.style.AppTheme_TextStyleMedium);
                            } else {
                                checkoutSupplementView.getSupplementName().setTextAppearance(R.style.AppTheme_TextStyleMedium);
                                checkoutSupplementView.getSupplementPrice().setTextAppearance(R.style.AppTheme_TextStyleMedium);
                            }
                            // Passing the current child count as the index appends each view, so
                            // rows keep the order of the supplement list.
                            supplementContainer.addView(checkoutSupplementView, supplementContainer.getChildCount());
                        }
                    }
                }
            }
        }

    }
}
