package com.renrovan.systems.ui.fragments.hotel;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.utils.Keyboard;

/**
 * Dialog where the user types a promo code. The code is handed to the callbacks, which validate it
 * and then show the loader, an error on the field, or dismiss the dialog. Every dismissal is
 * reported through onPromoCodeDismiss.
 */
public class PromoCodeDialogFragment extends DialogFragment implements View.OnClickListener {

    public TextInputLayout promoCodeTiL;
    public Button applyButton;
    public Button cancelButton;
    public ProgressBar loader;

    public IPromoCodeFragmentCallbacks callbacks;

    public PromoCodeDialogFragment() {
        // Required empty public constructor
    }

    public static PromoCodeDialogFragment newInstance() {
        return new PromoCodeDialogFragment();
    }

    public static String getFragmentTag() {
        return PromoCodeDialogFragment.class.getSimpleName();
    }

    public void setCallbacks(IPromoCodeFragmentCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public TextInputLayout getPromoCodeTiL() {
        return promoCodeTiL;
    }

    /**
     * While the loader shows, the code cannot be sent again.
     */
    public void displayLoader(boolean show) {
        if (loader != null) {
            loader.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (applyButton != null) {
            applyButton.setEnabled(!show);
        }
    }

    public void dismissPromoCodeDialog() {
        if (promoCodeTiL != null) {
            new Keyboard().hideKeyboard(promoCodeTiL.getEditText());
        }
        dismiss();
    }

    /**
     * Sends the trimmed code.
     */
    public void submitPromoCode() {
        String code = promoCodeTiL.getEditText().getText().toString().trim();
        promoCodeTiL.setError(null);
        if (callbacks != null) {
            callbacks.onPromoCodeSubmit(code);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(applyButton)) {
            submitPromoCode();
        } else if (v.equals(cancelButton)) {
            dismissPromoCodeDialog();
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
        // Recreated by the system without setCallbacks, there is nothing to show, so it closes.
        if (callbacks == null) {
            dismiss();
            return null;
        }
        View rootView = inflater.inflate(R.layout.fragment_promo_code_dialog, container, false);
        promoCodeTiL = (TextInputLayout) rootView.findViewById(R.id.promo_code_input_layout);
        applyButton = (Button) rootView.findViewById(R.id.promo_code_apply);
        cancelButton = (Button) rootView.findViewById(R.id.promo_code_cancel);
        loader = (ProgressBar) rootView.findViewById(R.id.promo_code_loader);

        applyButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (callbacks != null) {
            callbacks.onPromoCodeDismiss();
        }
    }

    /**
     * Implemented by the screens that take a promo code.
     */
    public interface IPromoCodeFragmentCallbacks {

        void presentPromoCodeDialog();

        void onPromoCodeSubmit(String promoCode);

        void onPromoCodeDismiss();

    }
}
