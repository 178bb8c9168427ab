/*
 * Builds a card holding a hotel checkout contact form. Every constructor runs init, which styles
 * the card, inflates the form layout into it and binds the child views to fields. Callers read
 * trimmed field text and clear errors through the accessors, and setters can replace the field
 * references. A login-to-autofill link posts a sign-in event on an Otto bus, but only after
 * showLoginToAutofill has supplied that bus.
 */
package com.renrovan.systems.ui.views.hotel;

import android.content.Context;
import android.os.Build;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.squareup.otto.Bus;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.utils.Display;

public class HotelCheckoutContactView extends CardView {
    public AppCompatTextView mRoomNum;
    public TextInputLayout mFirstName;
    public TextInputLayout mLastName;
    public TextInputLayout mPhoneNumber;
    public TextInputLayout mEmail;
    public AppCompatTextView mSpecialRequestsTitle;
    public AppCompatEditText mSpecialRequests;
    public AppCompatTextView mLoginToAutofill;

    /**
     * Stays null until showLoginToAutofill stores it, which happens only on Lollipop or later.
     * While it is null, taps on the autofill link do nothing.
     */
    public Bus bus;

    public HotelCheckoutContactView(Context context) {
        super(context);
        init();
    }

    public HotelCheckoutContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HotelCheckoutContactView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public final void init() {
        int margin = getResources().getDimensionPixelSize(R.dimen.default_20);
        int padding = getResources().getDimensionPixelSize(R.dimen.default_16);
        // The card gets side and bottom margins but no top margin, so cards stacked in a
        // LinearLayout are separated by the bottom margin alone.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(
                margin,
                0,
                margin,
                margin
        );
        setLayoutParams(params);
        setContentPadding(padding, padding, padding, padding);
        setCardBackgroundColor(Display.getColor(getContext(), R.color.backgroundPrimary));
        setRadius(getResources().getDimensionPixelSize(R.dimen.button_corner_radius));

        // Inflating with this as the root attaches the layout inside the card, so root is the card
        // itself and the lookups below search its new children.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_hotel_checkout_contact, this);
        mRoomNum = (AppCompatTextView) root.findViewById(R.id.hotel_checkout_contact_room_count_tv);
        mFirstName = (TextInputLayout) root.findViewById(R.id.first_name_input_view);
        mLastName = (TextInputLayout) root.findViewById(R.id.last_name_input_view);
        mPhoneNumber = (TextInputLayout) root.findViewById(R.id.phone_input_view);
        mEmail = (TextInputLayout) root.findViewById(R.id.email_input_view);
        mSpecialRequestsTitle = (AppCompatTextView) root.findViewById(R.id.special_requests_title);
        mSpecialRequests = (AppCompatEditText) root.findViewById(R.id.special_requests_text);
        mLoginToAutofill = (AppCompatTextView) root.findViewById(R.id.login_to_autofill);

        mLoginToAutofill.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(bus != null){
                    // Posted once per tap while a bus is set; subscribers tell it apart by the
                    // SIGN_IN_TO_AUTOFILL key.
                    bus.post(new EventBusPostModel(Defines.SUCCESS, "SIGN_IN_TO_AUTOFILL", true));
                }
            }
        });
    }

    public TextInputLayout getEmail() {
        return mEmail;
    }

    public String getEmailText() {
        // Returns trimmed input, so a field holding only spaces yields an empty string, as does a
        // layout without an EditText. The first name, last name and phone getters follow the same
        // pattern.
        return mEmail.getEditText() != null ?
                mEmail.getEditText().getText().toString().trim()
                : "";
    }

    public TextInputLayout getFirstName() {
        return mFirstName;
    }

    public String getFirstNameText() {
        return mFirstName.getEditText() != null ?
                mFirstName.getEditText().getText().toString().trim()
                : "";
    }

    public TextInputLayout getLastName() {
        return mLastName;
    }

    public String getLastNameText() {
        return mLastName.getEditText() != null ?
                mLastName.getEditText().getText().toString().trim()
                : "";
    }

    public TextInputLayout getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getPhoneNumberText() {
        return mPhoneNumber.getEditText() != null ?
                mPhoneNumber.getEditText().getText().toString().trim()
                : "";
    }

    public AppCompatTextView getRoomNum() {
        return mRoomNum;
    }

    public String getSpecialRequestText() {
        // Unlike the other text getters, this result is not trimmed.
        return mSpecialRequests != null ?
                mSpecialRequests.getText().toString()
                : "";
    }

    public void clearErrors() {
        mFirstName.setError(null);
        mLastName.setError(null);
        // Phone and email errors are cleared only while those fields are visible; hidden fields
        // keep any error they hold.
        if (mPhoneNumber.getVisibility() == VISIBLE) {
            mPhoneNumber.setError(null);
        }
        if (mEmail.getVisibility() == VISIBLE) {
            mEmail.setError(null);
        }
    }

    /**
     * Setters swap only the stored reference. The new view is not added to the card, yet later
     * getters and clearErrors act on it.
     */
    public void setEmail(TextInputLayout email) {
        mEmail = email;
    }

    public void setFirstName(TextInputLayout firstName) {
        mFirstName = firstName;
    }

    public void setLastName(TextInputLayout lastName) {
        mLastName = lastName;
    }

    public void setPhoneNumber(TextInputLayout phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public void setRoomNum(AppCompatTextView roomNum) {
        mRoomNum = roomNum;
    }

    public void setTitleText(String text) {
        // A null title leaves the current special-requests title unchanged.
        if(text != null)
            mSpecialRequestsTitle.setText(text);
    }

    public void showLoginToAutofill(Bus bus){
        // only shown on Lollipop and above
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            this.bus = bus;
            mLoginToAutofill.setVisibility(VISIBLE);
        }
    }

    public void hideLoginToAutofill(){
        // Changes visibility only; a previously stored bus is kept.
        mLoginToAutofill.setVisibility(GONE);
    }
}
