/*
 * Dialog that suggests a club membership upgrade and reports the answer on the caller's bus.
 * setData supplies the bus and program, and onCreateView closes the dialog when there is no bus;
 * otherwise it fills the promotion text with the program's price. onClick posts SUCCESS with the
 * program or FAILURE with null, both under "JOIN_CLUB_DIALOG", and then dismisses. The info link
 * instead opens another screen and leaves the dialog open.
 */
package com.renrovan.systems.ui.fragments.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.model.account.MembershipProgramModel;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.squareup.otto.Bus;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.PresenterFactory;
import com.renrovan.systems.utils.UiUtils;

public class SuggestClubUpgradeDialogFragment extends DialogFragment implements View.OnClickListener {

    public Button positiveButton;
    /**
     * A text view rather than a Button; onClick compares views with equals, so the type makes no
     * difference.
     */
    public AppCompatTextView negativeButton;
    public AppCompatTextView tellMeAboutItView;
    public AppCompatTextView promotionTextView;
    public Bus eventBus;
    /**
     * May be null; the promotion text then keeps its layout default, and a positive answer posts a
     * null result.
     */
    public MembershipProgramModel membershipProgram;

    public SuggestClubUpgradeDialogFragment() {
        // Required empty public constructor
    }


    public static SuggestClubUpgradeDialogFragment newInstance() {
        return new SuggestClubUpgradeDialogFragment();
    }


    @Override
    public void onClick(View v) {
        if (v.equals(negativeButton)) {
            // Both answers share one action name, so subscribers tell them apart by status.
            eventBus.post(new EventBusPostModel(Defines.FAILURE, "JOIN_CLUB_DIALOG", null));
            dismiss();
        } else if (v.equals(positiveButton)) {
            eventBus.post(new EventBusPostModel(Defines.SUCCESS, "JOIN_CLUB_DIALOG", membershipProgram));
            dismiss();
        } else if (v.equals(tellMeAboutItView)) {
            // No bus event and no dismiss, so the dialog is still shown when the user returns.
            PresenterFactory.presentTellMeAboutIt(getActivity());
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Recreated by the system without setData, there is nothing to show, so it closes.
        if (eventBus == null) {
            dismiss();
            return null;
        }
        View rootView = inflater.inflate(R.layout.fragment_suggest_club_upgrade_dialog, container, false);
        negativeButton = (AppCompatTextView) rootView.findViewById(R.id.negative_button);
        positiveButton = (Button) rootView.findViewById(R.id.positive_button);
        tellMeAboutItView = (AppCompatTextView) rootView.findViewById(R.id.tellMeAboutIt);
        promotionTextView = (AppCompatTextView) rootView.findViewById(R.id.promotionText);

        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
        tellMeAboutItView.setOnClickListener(this);

        if (promotionTextView != null && membershipProgram != null) {
            // The int cast drops the fraction: a price of 49.9 becomes "49". This is joined with
            // the currency and then put into the promotion format string.
            promotionTextView.setText(String.format(getString(R.string.str_join_club_promotion_5),
                    UiUtils.Strings.concatCurrency(membershipProgram.getCurrency(), String.valueOf((int)membershipProgram.getPrice()))));
        }

        return rootView;
    }


    /**
     * Must be called before the view is created; without a bus, onCreateView closes the dialog.
     */
    public void setData(Bus eventBus, MembershipProgramModel membershipProgram) {
        this.eventBus = eventBus;
        this.membershipProgram = membershipProgram;
    }


    /**
     * Every instance uses the class simple name as its tag.
     */
    public static String getFragmentTag() {
        return SuggestClubUpgradeDialogFragment.class.getSimpleName();
    }

}
