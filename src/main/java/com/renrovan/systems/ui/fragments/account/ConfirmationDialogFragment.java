/*
 * Confirmation dialog used as newInstance, then setData, then shown. onCreateView copies the four
 * stored strings into the inflated views and sets this fragment as the click listener for both
 * buttons. onClick turns the pressed button into a status and an action name posted on the stored
 * bus, then closes the dialog.
 */
package com.renrovan.systems.ui.fragments.account;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.squareup.otto.Bus;
import com.renrovan.systems.lmtdeal.R;

/**
 * Two-button confirmation that reports its answer on the caller's bus instead of through a
 * callback. setData must run before the view is created; a dialog created without it closes.
 */
public class ConfirmationDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * The texts are read only in onCreateView, so calling setData after the view exists does not
     * change what is shown.
     */
    public String title;
    public String content;
    public String positiveLabel;
    public String negativeLabel;

    public AppCompatTextView titleView;
    public AppCompatTextView contentView;
    public Button negativeButton;
    public Button positiveButton;

    /**
     * Belongs to the caller: the fragment only posts to it and never registers or unregisters it.
     */
    public Bus eventBus;


    public ConfirmationDialogFragment() {
        // Required empty public constructor
    }


    public static ConfirmationDialogFragment newInstance() {
        return new ConfirmationDialogFragment();
    }


    @Override
    public void onClick(View v) {
        // Negative posts FAILURE with "CONFIRMATION_DIALOG_NEGATIVE", and positive posts SUCCESS
        // with "CONFIRMATION_DIALOG_POSITIVE", both with a null result. Clicks from any other view
        // do nothing. The post comes before dismiss, so subscribers get the answer while the
        // dialog is still closing.
        if (v.equals(negativeButton)) {
            eventBus.post(new EventBusPostModel(Defines.FAILURE, "CONFIRMATION_DIALOG_NEGATIVE", null));
            dismiss();
        } else if (v.equals(positiveButton)) {
            eventBus.post(new EventBusPostModel(Defines.SUCCESS, "CONFIRMATION_DIALOG_POSITIVE", null));
            dismiss();
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the dialog title; theme 0 keeps the default theme.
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
        View rootView = inflater.inflate(R.layout.fragment_confirmation_dialog, container, false);

        if (getDialog() != null && getDialog().getWindow() != null) {
            // A transparent window background lets the layout's own background set the dialog's
            // look.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        titleView = (AppCompatTextView) rootView.findViewById(R.id.dialog_title);
        contentView = (AppCompatTextView) rootView.findViewById(R.id.dialog_content);
        negativeButton = (Button) rootView.findViewById(R.id.negative_button);
        positiveButton = (Button) rootView.findViewById(R.id.positive_button);

        titleView.setText(title);
        contentView.setText(content);
        negativeButton.setText(negativeLabel);
        positiveButton.setText(positiveLabel);

        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);

        return rootView;
    }


    public void setData(Bus eventBus, String title, String content, String positiveLabel, String negativeLabel) {
        this.eventBus = eventBus;
        this.title = title;
        this.content = content;
        this.positiveLabel = positiveLabel;
        this.negativeLabel = negativeLabel;
    }


    /**
     * Every instance uses the class simple name as its tag.
     */
    public static String getFragmentTag() {
        return ConfirmationDialogFragment.class.getSimpleName();
    }

}
