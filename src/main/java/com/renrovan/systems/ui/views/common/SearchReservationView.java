/*
 * A card with reservation-number and email fields plus a search button. init is called by every
 * constructor and inflates the card's content. A search, from a button click or from
 * preFillFields, validates both inputs, shows errors on the fields that fail, and only when both
 * pass hands a SearchReservationModel with the trimmed values to the ISearchReservations callback.
 * showLoader and hideLoader swap the button for the loader while the host runs the search.
 */
package com.renrovan.systems.ui.views.common;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.garvidor.lmtcore.model.common.SearchReservationModel;
import com.garvidor.lmtcore.utils.InputValidator;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;

public class SearchReservationView extends CardView implements View.OnClickListener {

    /* *********************************************************************************************
     * VARIABLES
     ********************************************************************************************* */
    public TextInputLayout reservationNumberInput;
    public TextInputLayout emailInput;
    public AppCompatButton searchButton;
    public LoaderView loader;
    public ISearchReservations searchCallback;

    /* *********************************************************************************************
     * INTERFACE
     ********************************************************************************************* */
    public interface ISearchReservations {
        void onSearchClick(SearchReservationModel searchModel);
    }

    /* *********************************************************************************************
     * LOCAL METHODS
     ********************************************************************************************* */
    public final void init() {
        // The third argument, true, attaches the inflated content directly to this card.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_item_search_reservation, this, true);
        reservationNumberInput = (TextInputLayout) root.findViewById(R.id.reservation_input_view);
        emailInput = (TextInputLayout) root.findViewById(R.id.email_input_view);
        searchButton = (AppCompatButton) root.findViewById(R.id.search_button);
        loader = (LoaderView) root.findViewById(R.id.loader);

        searchButton.setOnClickListener(this);
    }

    /**
     * Nothing happens when validation fails or no callback has been set through setCallback.
     */
    public final void search() {
        if (validate()) {
            if (searchCallback != null) {
                SearchReservationModel reservation = new SearchReservationModel();
                reservation.setReservationId(getReservationNumber());
                reservation.setEmail(getEmail());

                searchCallback.onSearchClick(reservation);
            }
        }
    }

    /**
     * Errors are cleared first so that a field fixed since the last attempt loses its old message.
     * Both checks always run, with no early return, so both fields can show errors at once.
     */
    public final boolean validate() {
        boolean valid = true;
        InputValidator validator = new InputValidator();

        reservationNumberInput.setError(null);
        emailInput.setError(null);

        if (!validator.isValidReservationNumber(getReservationNumber())) {
            valid = false;
            reservationNumberInput.setError(getContext().getResources().getString(R.string.error_validation_reservation_number));
        }

        if (!validator.isValidEmail(getEmail())) {
            valid = false;
            emailInput.setError(getContext().getResources().getString(R.string.error_validation_email));
        }

        return valid;
    }


    /* *********************************************************************************************
     * PUBLIC METHODS
     ********************************************************************************************* */
    public void showLoader() {
        // The button is made invisible through alpha and disabled, so it cannot start a second
        // search while the loader is showing.
        searchButton.setAlpha(0.f);
        searchButton.setEnabled(false);
        loader.show(false);
    }

    /**
     * The button is enabled again only after the loader is hidden.
     */
    public void hideLoader() {
        searchButton.setAlpha(1.f);
        loader.hide();
        searchButton.setEnabled(true);
    }

    /**
     * Surrounding whitespace is trimmed before validation and before the value is put into the
     * search model.
     */
    public String getReservationNumber() {
        return reservationNumberInput.getEditText().getText().toString().trim();
    }

    public String getEmail() {
        return emailInput.getEditText().getText().toString().trim();
    }

    /**
     * Only non-empty values are written into the fields. A search runs straight away either way,
     * so empty fields end up showing validation errors.
     */
    public void preFillFields(String reservationId, String email) {
        if (!Objects.stringIsNullOrEmpty(reservationId) && reservationNumberInput != null &&
                reservationNumberInput.getEditText() != null) {
            reservationNumberInput.getEditText().setText(reservationId);
        }

        if (!Objects.stringIsNullOrEmpty(email) && emailInput != null &&
                emailInput.getEditText() != null) {
            emailInput.getEditText().setText(email);
        }
        search();
    }

    public void setCallback(ISearchReservations callback) {
        this.searchCallback = callback;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(searchButton)) {
            search();
        }
    }

    /* *********************************************************************************************
     * CONSTRUCTORS
     ********************************************************************************************* */
    public SearchReservationView(Context context) {
        super(context);
        init();
    }

    public SearchReservationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchReservationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
