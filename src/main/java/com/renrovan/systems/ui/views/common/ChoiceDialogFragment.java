/*
 * Two-button confirmation dialog. setData stores a listener, title, message and button labels, and
 * onCreateView inflates the layout and copies those values into its views. A tap on either button
 * reports true (positive) or false (negative) to the listener and then dismisses the dialog. The
 * fragment itself handles clicks for both buttons and tells them apart by comparing the clicked
 * view. If no listener was set, the dialog dismisses itself instead of building a view.
 */
package com.renrovan.systems.ui.views.common;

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

import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.interfaces.IChoiceListener;

public class ChoiceDialogFragment extends DialogFragment implements View.OnClickListener {

    private static String FragmentTag = ChoiceDialogFragment.class.getSimpleName();
    public static String getFragmentTag() { return FragmentTag; }

    public String title;
    public String message;
    public String negativeLabel;
    public String positiveLabel;
    /**
     * The only way a choice is reported; it must be set through setData before the dialog is
     * shown.
     */
    public IChoiceListener listener;

    public AppCompatTextView title_view;
    public AppCompatTextView message_view;
    public Button negativeButton;
    public Button positiveButton;

    /* ---------------------------------------------------------------------------------------------------------------*
     * Public Methods
     * ---------------------************************------------------------------------------------------------------*/
    public void setData(IChoiceListener listener, String title, String message, String positiveLabel,
                        String negativeLabel) {
        this.listener = listener;
        this.title = title;
        this.message = message;
        this.positiveLabel = positiveLabel;
        this.negativeLabel = negativeLabel;
    }

    public static ChoiceDialogFragment newInstance() {
        return new ChoiceDialogFragment();
    }


    /* ---------------------------------------------------------------------------------------------------------------*
     * Override Interface Methods
     * ---------------------------------------------------------------------------------------------------------------*/
    @Override
    public void onClick(View view) {
        // A click on any view other than the two buttons is ignored.
        if(view.equals(negativeButton)) {
            if(listener != null) {
                // The listener runs before dismiss, so its code executes while the dialog is still
                // on screen.
                listener.userChoice(false);
                ChoiceDialogFragment.this.dismiss();
            }
        } else if(view.equals(positiveButton)) {
            if(listener != null) {
                listener.userChoice(true);
                ChoiceDialogFragment.this.dismiss();
            }
        }
    }


    /* ---------------------------------------------------------------------------------------------------------------*
     * Override Base Class Methods
     * ---------------------------------------------------------------------------------------------------------------*/
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the title row; the title is shown by the layout's own text view instead.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Recreated by the system without setData, there is nothing to show, so it closes.
        if(listener == null) {
            dismiss();
            return null;
        }
        View rootView = inflater.inflate(R.layout.view_choice_dialog, container, false);
        if(getDialog() != null && getDialog().getWindow() != null) {
            // A transparent window background lets the layout's own background define the dialog's
            // shape.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        title_view = (AppCompatTextView) rootView.findViewById(R.id.title);
        message_view = (AppCompatTextView) rootView.findViewById(R.id.text);
        negativeButton = (Button) rootView.findViewById(R.id.negative_button);
        positiveButton = (Button) rootView.findViewById(R.id.positive_button);

        // TextView treats a null string as empty, so any value left unset in setData shows as
        // blank text.
        title_view.setText(title);
        message_view.setText(message);
        negativeButton.setText(negativeLabel);
        positiveButton.setText(positiveLabel);

        // Both buttons share this fragment's onClick, which tells them apart by comparing views.
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);

        return rootView;
    }
}
