/*
 * Lists currencies for the settings screen with a checkmark next to the user's current currency.
 * The list is kept in the adapter's own field rather than passed to the ArrayAdapter superclass,
 * so getCount and getView read that field. Row views are reused through a ViewHolder stored as
 * each row's tag. The current currency is looked up through AccountManager each time a row is
 * bound.
 */
package com.renrovan.systems.ui.views.common;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.garvidor.lmtcore.model.configuration.ConfigurationCurrencyItemModel;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;

import java.util.ArrayList;

public class SettingsCurrencyAdapter extends ArrayAdapter<ConfigurationCurrencyItemModel> {

    /* *********************************************************************************************
     * VARIABLES
     ********************************************************************************************* */
    public ArrayList<ConfigurationCurrencyItemModel> currencies;
    public LayoutInflater inflater;
    /**
     * Holds the holder of the row most recently bound. getView reassigns it on every call.
     */
    public ViewHolder holder;

    public static class ViewHolder {
        public AppCompatTextView currencyText;
        public AppCompatTextView currencySignText;
        public ImageView checkedImage;
    }

    /* *********************************************************************************************
     * PUBLIC METHODS
     ********************************************************************************************* */
    @Override
    public int getCount() {
        return currencies.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // checking if view already exists
        if (convertView == null) {
            // Inflated without a parent; the ListView adds the returned row itself.
            convertView = inflater.inflate(R.layout.view_item_currency_selection, null);
            holder = new ViewHolder();
            holder.currencyText = (AppCompatTextView) convertView.findViewById(R.id.currency_text_view);
            holder.currencySignText = (AppCompatTextView) convertView.findViewById(R.id.currency_sign_text_view);
            holder.checkedImage = (ImageView) convertView.findViewById(R.id.checked_img);

            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder as its tag, so its child views need no new
            // lookups.
            holder = (ViewHolder) convertView.getTag();
        }

        ConfigurationCurrencyItemModel currencyModel = currencies.get(position);

        // Name and "(symbol code)" are set only on API 19 (KitKat) and above. On older devices a
        // recycled row keeps its previous text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            holder.currencyText.setText(currencyModel.getName());
            holder.currencySignText.setText("(" + currencyModel.getSymbol() + " " + currencyModel.getCode() + ")");
        }

        // Current currency
        if (currencyModel.getCode().equals(AccountManager.getInstance().getAccountDetails().getUserSettings().getUserCurrency().getCode())) {
            holder.checkedImage.setVisibility(View.VISIBLE);
        } else {
            holder.checkedImage.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /* *********************************************************************************************
     * CONSTRUCTORS
     ********************************************************************************************* */
    public SettingsCurrencyAdapter(Context context, ArrayList<ConfigurationCurrencyItemModel> currencies) {
        super(context, R.layout.view_item_currency_selection);
        this.currencies = currencies;
        inflater = LayoutInflater.from(context);
    }
}
