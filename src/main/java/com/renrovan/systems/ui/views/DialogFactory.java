package com.renrovan.systems.ui.views;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.garvidor.lmtcore.model.account.MembershipProgramModel;
import com.garvidor.lmtcore.model.common.rest.CallerIdPostModel;
import com.garvidor.lmtcore.model.hotel.HotelRoomCancellationPolicyModel;
import com.garvidor.lmtcore.model.hotel.HotelRoomTypeModel;
import com.garvidor.lmtcore.model.hotel.HotelSearchParamsModel;
import com.garvidor.lmtcore.utils.Objects;
import com.squareup.otto.Bus;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.ui.fragments.account.ConfirmationDialogFragment;
import com.renrovan.systems.ui.fragments.account.ForgotPasswordDialogFragment;
import com.renrovan.systems.ui.fragments.account.SuggestClubUpgradeDialogFragment;
import com.renrovan.systems.ui.fragments.hotel.FacilitiesAndCancellationPolicyFragment;
import com.renrovan.systems.ui.interfaces.IChoiceListener;
import com.renrovan.systems.ui.views.common.CallerIdDialogFragment;
import com.renrovan.systems.ui.views.common.ChoiceDialogFragment;
import com.renrovan.systems.utils.Display;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for building and showing the app's alert dialogs and fragment dialogs.
 */
public class DialogFactory {

    /**
     * The title goes into the body text view; null or empty falls back to error_unknown. A null
     * listener means the button just dismisses.
     */
    public static void showAgreeAlertDialog(final Context context, final String title, DialogInterface.OnClickListener positiveListener) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        AppCompatTextView errorTextView;
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.view_general_error_dialog, null);

        errorTextView = dialogView.findViewById(R.id.error_text);
        if (!Objects.stringIsNullOrEmpty(title)) {
            errorTextView.setText(title);
        } else {
            errorTextView.setText(context.getResources().getString(R.string.error_unknown));
        }

        String positiveText = context.getResources().getString(R.string.str_i_agree);
        DialogInterface.OnClickListener positiveLis;
        if (positiveListener == null) {
            positiveLis = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        } else {
            positiveLis = positiveListener;
        }
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(positiveText, positiveLis);
        dialogBuilder.setView(dialogView);

        final AlertDialog dialog = dialogBuilder.create();

        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(Display.getDrawable(context, R.drawable.background_default_dialog));
        }

        // AlertDialog creates its buttons only when shown, so colouring the button has to wait
        // until onShow.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setTextColor(Display.getColor(context, R.color.colorAlertButtonOk));
            }
        });

        dialog.show();
    }

    /**
     * Passing no header hides the header view.
     */
    public static void showAlertDialog(Context context, String error, DialogInterface.OnClickListener positiveListener) {
        showAlertDialog(context, null, error, positiveListener);
    }

    public static void showAlertDialog(final Context context, String header, String error, DialogInterface.OnClickListener positiveListener) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        AppCompatTextView errorTextView;
        AppCompatTextView errorHeaderTextView;
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.view_general_error_dialog, null);

        errorHeaderTextView = dialogView.findViewById(R.id.error_title);
        if (Objects.stringIsNullOrEmpty(header)) {
            errorHeaderTextView.setVisibility(View.GONE);
        } else {
            errorHeaderTextView.setText(header);
        }

        errorTextView = dialogView.findViewById(R.id.error_text);
        if (!Objects.stringIsNullOrEmpty(error)) {
            errorTextView.setText(error);
        } else {
            errorTextView.setText(context.getResources().getString(R.string.error_unknown));
        }

        String positiveText = context.getResources().getString(R.string.str_okay);
        DialogInterface.OnClickListener positiveLis;
        if (positiveListener == null) {
            positiveLis = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        } else {
            positiveLis = positiveListener;
        }
        // Unlike the agree dialog, back press or outside tap closes this one without calling
        // positiveListener.
        dialogBuilder.setCancelable(true);
        dialogBuilder.setPositiveButton(positiveText, positiveLis);
        dialogBuilder.setView(dialogView);

        final AlertDialog dialog = dialogBuilder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setTextColor(Display.getColor(context, R.color.colorAlertButtonOk));
            }
        });

        // Window features must be requested before the dialog's content is installed, which
        // happens in show().
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    /**
     * The layout given by resource id is inflated only when the dialog shows, so the phone text is
     * set in onShow. If the view is absent, the text is simply not set.
     */
    public static void showCallDialog(final Context context, final String message) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setView(R.layout.view_content_call_now_dialog);
        dialogBuilder.setPositiveButton(R.string.action_close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = dialogBuilder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {


                Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setTextColor(Display.getColor(context, R.color.colorMain));

                AppCompatTextView title = (AppCompatTextView) dialog.findViewById(R.id.call_now_phone_tv);
                if (title != null) {
                    title.setText(message);
                }

            }
        });

        dialog.show();

    }

    /**
     * Any dialog already shown under the same tag is removed in the same transaction, so at most
     * one instance exists. show(ft, tag) adds and commits the transaction, and the back-stack
     * entry lets back press pop it. The other fragment dialogs below follow the same pattern.
     */
    public static void showCallerIdDialogFragment(BaseActivity activity, CallerIdPostModel data) {

        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        final String tag = CallerIdDialogFragment.getFragmentTag();
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(CallerIdDialogFragment.getFragmentTag());

        final CallerIdDialogFragment choiceDialogFragment = CallerIdDialogFragment.newInstance();
        choiceDialogFragment.setData(data);
        choiceDialogFragment.show(ft, CallerIdDialogFragment.getFragmentTag());
    }

    public static void showChoiceDialog(IChoiceListener choiceListener, BaseActivity activity, @NonNull String title, @NonNull String message, @NonNull String confirmAction, @NonNull String declineAction) {

        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        final String tag = ChoiceDialogFragment.getFragmentTag();
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(ChoiceDialogFragment.getFragmentTag());

        final ChoiceDialogFragment choiceDialogFragment = ChoiceDialogFragment.newInstance();
        choiceDialogFragment.setData(choiceListener, title, message, confirmAction, declineAction);
        choiceDialogFragment.show(ft, ChoiceDialogFragment.getFragmentTag());

    }

    /**
     * The `tag` argument is handed to the fragment as data. Lookup and removal use the fragment's
     * own tag.
     */
    public static void showConfirmationDialog(BaseActivity activity, Bus bus, String tag, String title, String message, String confirmAction) {

        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        final String tag1 = ConfirmationDialogFragment.getFragmentTag();
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(tag1);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(ConfirmationDialogFragment.getFragmentTag());

        final ConfirmationDialogFragment confirmationDialogFragment = ConfirmationDialogFragment.newInstance();
        confirmationDialogFragment.setData(bus, tag, title, message, confirmAction);
        confirmationDialogFragment.show(ft, ConfirmationDialogFragment.getFragmentTag());

    }

    /**
     * cancellationPolicyModels must be an ArrayList of Parcelable items; any other List type fails
     * the cast. Account details must already be loaded to build the search model.
     */
    public static void showFacilitiesAndCancellationPolicyDialog(BaseActivity activity, HotelRoomTypeModel roomType, String name, List<HotelRoomCancellationPolicyModel> cancellationPolicyModels, HotelSearchParamsModel hotelSearchParamsModel) {

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("GENERAL_EXTRA", (ArrayList<? extends Parcelable>) cancellationPolicyModels);
        FacilitiesAndCancellationPolicyFragment hotelDetailsFragment = FacilitiesAndCancellationPolicyFragment.newInstance(bundle);
        hotelDetailsFragment.setData(roomType, name, hotelSearchParamsModel.toSearchHotelByRegionPostModel(AccountManager.getInstance().getAccountDetails().getUserSettings()));
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        final String dialogTag = FacilitiesAndCancellationPolicyFragment.getFragmentTag();
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(dialogTag);
        if (prev != null) {
            ft.remove(prev);
        }
        // Unlike the other fragment dialogs, this back-stack entry is unnamed.
        ft.addToBackStack(null);
        hotelDetailsFragment.show(ft, FacilitiesAndCancellationPolicyFragment.getFragmentTag());
    }

    public static void showForgotPasswordDialog(BaseActivity activity) {

        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        final String tag = ForgotPasswordDialogFragment.getFragmentTag();
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(ForgotPasswordDialogFragment.getFragmentTag());

        final ForgotPasswordDialogFragment forgotPasswordDialogFragment = ForgotPasswordDialogFragment.newInstance();
        forgotPasswordDialogFragment.show(ft, ForgotPasswordDialogFragment.getFragmentTag());
    }

    /**
     * This dialog has no buttons, so it closes only by back press or outside tap.
     */
    public static void showStandbyDialog(Context context) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setView(R.layout.view_on_standby_dialog);
        AlertDialog standByDialog = dialogBuilder.create();
        standByDialog.show();
    }

    public static void showSuggestClubUpgradeDialog(BaseActivity activity, Bus bus, MembershipProgramModel programModel) {

        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        final String tag = SuggestClubUpgradeDialogFragment.getFragmentTag();
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(SuggestClubUpgradeDialogFragment.getFragmentTag());

        final SuggestClubUpgradeDialogFragment suggestClubUpgradeDialogFragment = SuggestClubUpgradeDialogFragment.newInstance();
        suggestClubUpgradeDialogFragment.setData(bus, programModel);
        suggestClubUpgradeDialogFragment.show(ft, SuggestClubUpgradeDialogFragment.getFragmentTag());
    }
}
