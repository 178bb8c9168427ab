/*
 * Validates hotel checkout contact views as the user types and reports the combined result to one
 * listener. initHotelCheckoutFieldValidation stores the listener and attaches text watchers. Each
 * edit first sets the shared valid flag from the edited field, then re-runs validateContacts over
 * all contacts, which notifies the listener. The first contact is checked for email, phone, last
 * and first name; later contacts are checked for names only.
 */
package com.renrovan.systems.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;

import com.garvidor.lmtcore.utils.InputValidator;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.ui.views.hotel.HotelCheckoutContactView;

import java.util.ArrayList;
import java.util.List;

public class InputFieldBackgroundValidator
{
    /**
     * Shared result of the latest check, written by every watcher and by validateContacts and read
     * only when notifying.
     */
    public boolean valid;
    public InputValidator inputValidator;
    public IinputFieldBackgroundValidator listener;

    public InputFieldBackgroundValidator()
    {
        valid = true;
        inputValidator = new InputValidator();
    }

    public final void resetValidity()
    {
        valid = true;
    }

    public final void notifyListener()
    {
        // With no listener the result is dropped, so checks that run before init have no effect
        // outside this object.
        if ( listener != null )
            listener.onFieldValidation(valid);
    }

    /**
     * Each call attaches a new set of watchers, so calling it twice on the same views makes every
     * edit validate and notify twice.
     */
    public final void addTextWatchers(final List<HotelCheckoutContactView> contacts)
    {
        for ( int index = 0; index < contacts.size(); index++ )
        {
            final HotelCheckoutContactView contact = contacts.get(index);

            // Only the first contact has email and phone fields, so only it gets those watchers.
            if ( index == 0 ) {
                contact.getEmail().getEditText().addTextChangedListener(new TextWatcher()
                {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after)
                    {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count)
                    {
                        resetValidity();
                        // onTextChanged runs before afterTextChanged for the same edit, so this
                        // field's result is already in valid when validateContacts runs.
                        valid = inputValidator.isValidEmail(contact.getEmailText());
                    }

                    @Override
                    public void afterTextChanged(Editable s)
                    {
                        validateContacts(contacts);
                    }
                });

                contact.getPhoneNumber().getEditText().addTextChangedListener(new TextWatcher()
                {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after)
                    {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count)
                    {
                        resetValidity();
                        // Trimmed the same way as in validateContacts, so both checks judge the
                        // same text.
                        String phone = Objects.trimPhoneNumber(contact.getPhoneNumberText());
                        valid = inputValidator.isValidPhone(phone, true);
                    }

                    @Override
                    public void afterTextChanged(Editable s)
                    {
                        validateContacts(contacts);
                    }
                });
            }

            contact.getLastName().getEditText().addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    resetValidity();
                    valid = inputValidator.isValidName(contact.getLastNameText());
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    validateContacts(contacts);
                }
            });

            contact.getFirstName().getEditText().addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    resetValidity();
                    valid = inputValidator.isValidName(contact.getFirstNameText());
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    validateContacts(contacts);
                }
            });
        }
    }

    /**
     * Stops at the first failing field, sets valid to false and notifies; the notification after
     * the loop then sends false a second time. When all fields pass, valid is not set here, so the
     * listener gets whatever the triggering watcher left, which is true because that field also
     * passed.
     */
    public final void validateContacts(List<HotelCheckoutContactView> contacts)
    {
        for ( int index = 0; index < contacts.size(); index++ )
        {
            HotelCheckoutContactView contact = contacts.get(index);

            if ( index == 0 )
            {
                if ( !inputValidator.isValidEmail(contact.getEmailText()) )
                {
                    valid = false;
                    notifyListener();
                    break;
                }

                String phone = Objects.trimPhoneNumber(contact.getPhoneNumberText());
                if ( !inputValidator.isValidPhone(phone, true) ) {
                    valid = false;
                    notifyListener();
                    break;
                }
            }

            // Name checks apply to every contact, including the first once its email and phone
            // pass.
            if ( !inputValidator.isValidName(contact.getLastNameText()) )
            {
                valid = false;
                notifyListener();
                break;
            }

            if ( !inputValidator.isValidName(contact.getFirstNameText()) )
            {
                valid = false;
                notifyListener();
                break;
            }
        }

        notifyListener();
    }

    public void initHotelCheckoutFieldValidation(List<HotelCheckoutContactView> contacts, IinputFieldBackgroundValidator listener)
    {
        // The listener is set before the watchers are attached, so the very first edit can report.
        this.listener = listener;
        addTextWatchers(contacts);
    }

    public List<HotelCheckoutContactView> getHotelCheckoutContactFieldList(ViewGroup viewGroup)
    {
        // Returns an empty list, never null, for a null or childless group.
        List<HotelCheckoutContactView> contacts = new ArrayList<>();

        if (viewGroup == null || viewGroup.getChildCount() <= 0 )
            return contacts;

        // Only direct children are inspected; contact views nested deeper are not collected.
        for (int i = 0; i < viewGroup.getChildCount(); ++i)
            if (viewGroup.getChildAt(i) instanceof HotelCheckoutContactView)
                contacts.add((HotelCheckoutContactView) viewGroup.getChildAt(i));

        return contacts;
    }

    public interface IinputFieldBackgroundValidator
    {
        void onFieldValidation(boolean valid);
    }
}
