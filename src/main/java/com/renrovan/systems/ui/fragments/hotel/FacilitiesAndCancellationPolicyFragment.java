/*
 * Shows a dialog that lists a hotel room type's facilities, the mandatory supplements of its rooms
 * and the room type's cancellation policy, built as text views appended to one layout. setData
 * must be called before the dialog is shown, and showOnlyCancellationPolicy may be called first to
 * leave out the facilities and supplements. Policies come from the GENERAL_EXTRA argument list
 * read in onCreate. When that list is empty, they come instead from a
 * HotelCancellationPoliciesRoutine whose callbacks append the result once the request returns. In
 * both paths only the first policy whose room type id matches the room type's id is shown, and the
 * progress bar is hidden when loading ends.
 */
package com.renrovan.systems.ui.fragments.hotel;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.garvidor.lmtcore.model.hotel.HotelRoomCancellationPolicyModel;
import com.garvidor.lmtcore.model.hotel.HotelRoomModel;
import com.garvidor.lmtcore.model.hotel.HotelRoomSupplementModel;
import com.garvidor.lmtcore.model.hotel.HotelRoomTypeModel;
import com.garvidor.lmtcore.model.hotel.rest.post.HotelCancellationPoliciesPostModel;
import com.garvidor.lmtcore.model.hotel.rest.post.HotelSearchByRegionPostModel;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.hotel.HotelCancellationPoliciesRoutine;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.utils.Display;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class FacilitiesAndCancellationPolicyFragment extends DialogFragment
{
    //region Fields
    public HotelRoomTypeModel roomType;
    /**
     * Container for every generated heading and text line, filled in the order onViewCreated
     * builds the sections and later by the callbacks; assigned by referenceViews.
     */
    public LinearLayout topContentLayout;

    /**
     * When true, onViewCreated skips the facilities and supplements sections, so it must be set
     * before the view is created.
     */
    public boolean onlyCancellationPolicy = false;

    /**
     * Kept as a string and parsed with Integer.valueOf when the policy request is built, so a
     * non-numeric value throws NumberFormatException there.
     */
    public String hotelId;
    /**
     * Supplies the currency code for supplement prices and the check-in and check-out dates for
     * the policy request.
     */
    public HotelSearchByRegionPostModel searchRequest;

    /**
     * Created on the first request and reused afterwards with an updated post model.
     */
    public HotelCancellationPoliciesRoutine policiesRoutine;

    public ProgressBar progressBar;

    /**
     * Starts empty, which makes onViewCreated request policies; replaced by the GENERAL_EXTRA
     * argument in onCreate when one is present.
     */
    public List<HotelRoomCancellationPolicyModel> cancellationPolicies = new ArrayList<>();

    /**
     * Both callbacks touch this dialog's views, so each one acts only while the activity exists
     * and is not finishing.
     */
    public IRoutineCallbacks<List<HotelRoomCancellationPolicyModel>> policiesCallbacks;

    //endregion

    //region Constructors

    public FacilitiesAndCancellationPolicyFragment()
    {
        new Display();

        policiesCallbacks = new IRoutineCallbacks<List<HotelRoomCancellationPolicyModel>>()
        {
            @Override
            public void onDeliveredResult(int resultCode, List<HotelRoomCancellationPolicyModel> resultItem)
            {
                if(getActivity() != null && ! getActivity().isFinishing())
                {
                    // The request is done, so loading ends even when no policy matches.
                    progressBar.setVisibility(View.GONE);

                    // An empty result leaves only the hidden progress bar, with no policy text
                    // added.
                    if(resultItem.isEmpty())
                    {
                        return;
                    }

                    for(HotelRoomCancellationPolicyModel policy : resultItem)
                    {
                        // Only the first policy for this room type is shown and the loop stops, so
                        // further entries for the same room type are ignored.
                        if(policy.getRoomTypeId() == roomType.getId())
                        {
                            showPolicy(policy);

                            break;
                        }
                    }
                }
            }

            @Override
            public void onDeliveredError(Object error)
            {
                if(getActivity() != null && ! getActivity().isFinishing())
                {
                    // The error is cast to LMTRestError, and its single localized message is shown
                    // where the policy would have appeared.
                    LMTRestError errorObject = (LMTRestError) error;

                    addTopContentText(errorObject.getSingleLocalizedMessage());
                    progressBar.setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * The arguments may carry a GENERAL_EXTRA policy list; setData still has to be called on the
     * returned instance.
     */
    public static FacilitiesAndCancellationPolicyFragment newInstance(Bundle extras)
    {
        FacilitiesAndCancellationPolicyFragment fragment = new FacilitiesAndCancellationPolicyFragment();
        fragment.setArguments(extras);

        return fragment;
    }

    public static String getFragmentTag()
    {
        return FacilitiesAndCancellationPolicyFragment.class.getSimpleName();
    }

    //endregion

    //region Lifecycle

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // When present, this list is shown directly in onViewCreated instead of being requested,
        // unless it is empty.
        if(getArguments() != null && getArguments().containsKey("GENERAL_EXTRA"))
        {
            cancellationPolicies = (List<HotelRoomCancellationPolicyModel>) getArguments().get("GENERAL_EXTRA");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Recreated by the system without setData, there is nothing to show, so it closes.
        if(roomType == null)
        {
            dismiss();
            return null;
        }

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        if(getDialog() != null && getDialog().getWindow() != null)
        {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Lets a back press dismiss the dialog.
        setCancelable(true);

        View view = inflater.inflate(R.layout.fragment_facilities_and_cancellation_policy, container, false);
        // Must run before onViewCreated, which appends to topContentLayout and hides progressBar.
        referenceViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        if(! onlyCancellationPolicy && Objects.listNotNullOrEmpty(roomType.getFacilities()))
        {
            topContentLayout.addView(createBoldText(getString(R.string.str_facilities)));

            StringBuilder facilitiesNames = new StringBuilder();

            for(int i = 0; i < roomType.getFacilities().size(); i++)
            {
                facilitiesNames.append(roomType.getFacilities().get(i).getName());
                // The separator is skipped after the last index, so facilities A, B and C become
                // "A, B, C".
                facilitiesNames.append(i == roomType.getFacilities().size() - 1 ? "" : ", ");
            }

            topContentLayout.addView(createText(facilitiesNames.toString()));
        }

        if(! onlyCancellationPolicy)
        {
            // The heading is added once for the whole room type if any room has at least one
            // mandatory supplement.
            if(hasMandatorySupplements())
            {
                topContentLayout.addView(createBoldText(getString(R.string.str_supplements)));
            }

            // One-based position in the room list; it advances for every room, including rooms
            // without supplements, so the labels match each room's position.
            int roomNumber = 1;

            for(HotelRoomModel room : roomType.getRooms())
            {
                if(! room.getSupplements().isEmpty())
                {
                    // A label is added for a room with any supplements, and only when there are
                    // two or more rooms; for example, the second of two rooms gets the room string
                    // followed by " 2:".
                    if(hasMandatorySupplements() && roomType.getRooms().size() > 1)
                    {
                        topContentLayout.addView(createText(getString(R.string.str_room) + " " + String.valueOf(roomNumber) + ":"));
                    }

                    for(HotelRoomSupplementModel supplement : room.getSupplements())
                    {
                        // Only mandatory supplements are listed; optional ones are skipped.
                        if(supplement.getMandatory())
                        {
                            StringBuilder supplementBuilder = new StringBuilder();
                            supplementBuilder.append(supplement.getName()).append(" ");

                            // The charge type chooses the suffix: INCLUDED adds the included text,
                            // AT_PROPERTY adds the formatted price, the currency symbol and the
                            // paid-at-the-hotel text, and ADDITION adds the price and symbol; any
                            // other type leaves just the name.
                            switch(supplement.getChargeType())
                            {
                                case "INCLUDED":
                                    supplementBuilder.append(" ").append(getString(R.string.str_included));
                                    break;
                                case "AT_PROPERTY":
                                    // Currency.getInstance throws IllegalArgumentException when
                                    // the search request's currency code is not a known ISO code.
                                    supplementBuilder.append(Display.getPriceFormattedString(supplement.getPrice()))
                                                     .append(Currency.getInstance(searchRequest.getCurrency()).getSymbol())
                                                     .append(" ").append(getString(R.string.str_paid_at_the_hotel));
                                    break;
                                case "ADDITION":
                                    supplementBuilder.append(Display.getPriceFormattedString(supplement.getPrice()))
                                                     .append(Currency.getInstance(searchRequest.getCurrency()).getSymbol());
                                    break;
                            }

                            topContentLayout.addView(createText(supplementBuilder.toString()));
                        }
                    }
                }
                roomNumber ++;
            }
        }

        // No policies were supplied, so they are requested for this single room type, and the
        // progress bar stays visible until a callback hides it.
        if((cancellationPolicies != null) && cancellationPolicies.isEmpty())
        {
            HotelCancellationPoliciesPostModel cancellationRequest = new HotelCancellationPoliciesPostModel();
            cancellationRequest.setHotelId(Integer.valueOf(hotelId));

            List<Integer> roomTypesIds = new ArrayList<>();
            roomTypesIds.add(roomType.getId());
            cancellationRequest.setRoomTypeIds(roomTypesIds);

            cancellationRequest.setCheckInDate(searchRequest.getCheckInDate());
            cancellationRequest.setCheckOutDate(searchRequest.getCheckOutDate());

            requestCancellationPolicies(cancellationRequest);
        }
        else
        {
            // The policies are already at hand, so loading ends at once.
            progressBar.setVisibility(View.GONE);

            for(HotelRoomCancellationPolicyModel policy : cancellationPolicies)
            {
                if(policy.getRoomTypeId() == roomType.getId())
                {
                    showPolicy(policy);

                    break;
                }
            }
        }
    }

    /**
     * Appends a plain text line; the error callback uses it to show the failure message.
     */
    public final void addTopContentText(String liText)
    {
        AppCompatTextView txtContent = createText(liText);

        topContentLayout.addView(txtContent);
    }

    /**
     * Same styling as createText with a bold face; the light family is only requested on Lollipop
     * and later, and earlier versions get plain sans-serif bold.
     */
    public final AppCompatTextView createBoldText(String text)
    {
        AppCompatTextView txtContentHead = createText(text);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            txtContentHead.setTypeface(Typeface.create("sans-serif-light", Typeface.BOLD));
        }
        else
        {
            txtContentHead.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
        }

        return txtContentHead;
    }

    /**
     * Uses the app text color, the medium size in pixels, default_16 padding on both sides and
     * default_4 padding at the bottom; it relies on getActivity(), so it only works while the
     * fragment is attached.
     */
    public final AppCompatTextView createText(String text)
    {
        AppCompatTextView txtContent = new AppCompatTextView(getActivity());
        txtContent.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        txtContent.setTextColor(Display.getColor(getActivity(), R.color.colorText));
        txtContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimensionPixelSize(R.dimen.medium));

        txtContent.setPadding(getActivity().getResources().getDimensionPixelSize(R.dimen.default_16),
                0,
                getActivity().getResources().getDimensionPixelSize(R.dimen.default_16),
                getActivity().getResources().getDimensionPixelSize(R.dimen.default_4));
        txtContent.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        txtContent.setText(text);

        return txtContent;
    }

    //endregion

    //region Init

    public final void referenceViews(@NonNull View parentView)
    {
        topContentLayout = (LinearLayout) parentView.findViewById(R.id.top_content_ll);

        LinearLayout cancellationPolicyLayout = (LinearLayout) parentView.findViewById(R.id.cancellation_policy_ll);
        progressBar = (ProgressBar) parentView.findViewById(R.id.progress_bar);
    }

    //endregion

    //region Data Handling

    public final boolean hasMandatorySupplements()
    {
        // Returns true at the first mandatory supplement in any room, and false when there are no
        // rooms or none is mandatory. onViewCreated calls it for each room, so every call rescans
        // all rooms.
        for(HotelRoomModel room : roomType.getRooms())
        {
            if(! room.getSupplements().isEmpty())
            {
                for(HotelRoomSupplementModel supplement : room.getSupplements())
                {
                    if(supplement.getMandatory())
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    //endregion

    //region User Actions
    public void requestCancellationPolicies(HotelCancellationPoliciesPostModel postModel)
    {
        // The routine is built from the host's routine manager, which requires the host activity
        // to be a BaseActivity.
        if(policiesRoutine == null)
        {
            policiesRoutine = new HotelCancellationPoliciesRoutine(((BaseActivity) getActivity()).getRoutineManager(),
                    policiesCallbacks, postModel);
        }
        else
        {
            policiesRoutine.updatePostModel(postModel);
        }

        // Runs on both paths, after the routine is first created or after it gets a new post
        // model.
        policiesRoutine.run();
    }

    /**
     * Must be called before the dialog view is created, because onCreateView dismisses the dialog
     * when roomType is null and onViewCreated reads all three values.
     */
    public void setData(HotelRoomTypeModel roomType, String hotelId, HotelSearchByRegionPostModel searchRequest)
    {
        this.roomType = roomType;
        this.hotelId = hotelId;
        this.searchRequest = searchRequest;
    }

    public void showOnlyCancellationPolicy()
    {
        this.onlyCancellationPolicy = true;
    }

    /**
     * The policy's display text becomes the bold heading, followed by one line for each message in
     * order.
     */
    public final void showPolicy(HotelRoomCancellationPolicyModel policy)
    {
        progressBar.setVisibility(View.GONE);

        topContentLayout.addView(createBoldText(policy.getDisplay()));

        for(String policyMessage : policy.getMessage())
        {
            topContentLayout.addView(createText(policyMessage));
        }
    }

    //endregion
}
