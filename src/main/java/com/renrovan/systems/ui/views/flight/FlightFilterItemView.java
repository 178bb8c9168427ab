/*
 * Shows one selectable flight filter row: a checkbox icon, a title, an optional subtitle and a
 * price, all built from a FlightFilterItemModel. Each constructor inflates the layout and wires
 * clicks through initViews. updateViews must then bind a model, listener and type before any
 * click, because onClick and toggleSelection read filterModel. A click on the icon or the names
 * area flips the model's selected flag, swaps the checkbox image and reports the new state to the
 * listener through the callback that matches type. resetViews puts a bound item back to selected.
 */
package com.renrovan.systems.ui.views.flight;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garvidor.lmtcore.model.flight.FlightFilterItemModel;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;

/**
 * Flight filter item view
 * It display item name, sub name and price (optional)
 * One selectable item in flight filters
 */
public class FlightFilterItemView extends RelativeLayout implements View.OnClickListener {

    /**
     * Values for the type field; onClick uses them to pick which listener callback receives the
     * selection change.
     */
    public static final int TYPE_AIRPORT = 0;
    public static final int TYPE_SERVICE_CLASS = 1;

    public AppCompatImageView iconView;

    public AppCompatTextView titleView;

    public AppCompatTextView subTitleView;

    public AppCompatTextView priceView;

    public IFlightFilterItem listener;

    /**
     * Bound model whose selected flag drives the checkbox; toggles call setIsSelected on this same
     * object, so any other holder of it sees the change.
     */
    public FlightFilterItemModel filterModel;

    public LinearLayout namesContainer;

    /**
     * Defaults to airport until updateViews supplies a type.
     */
    public int type = TYPE_AIRPORT;

    /**
     * Constructor
     * @param context - Context
     */
    public FlightFilterItemView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Constructor
     * @param context - Context
     * @param attrs - AttributeSet
     */
    public FlightFilterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Constructor
     * @param context - Context
     * @param attrs - AttributeSet
     * @param defStyleAttr - int
     */
    public FlightFilterItemView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    public void onClick(View view) {
        // Only the two views registered in initViews lead here. The selection is toggled first so
        // the listener gets the new state, e.g. an unselected airport item reports true. A type
        // other than the two constants toggles the item but notifies nobody.
        if (view.equals(iconView) || view.equals(namesContainer)){
            toggleSelection();
            if (listener != null) {
                switch (type) {
                    case TYPE_AIRPORT:
                        listener.onAirportSelectionChanged(filterModel.getTitleText(), filterModel.isIsSelected());
                        break;
                    case TYPE_SERVICE_CLASS:
                        listener.onServiceClassSelectionChanged(filterModel.getTitleText(), filterModel.isIsSelected());
                        break;
                }
            }
        }
    }

    /**
     * Toggle the selection of this item - changes selection state and updates icon image
     */
    public final void toggleSelection(){
        if (filterModel.isIsSelected()){
            filterModel.setIsSelected(false);
            iconView.setImageResource(R.drawable.flight_checkbox_off);
        }
        else {
            filterModel.setIsSelected(true);
            iconView.setImageResource(R.drawable.flight_checkbox_on);
        }
    }

    /**
     * Initialize needed variables and views
     */
    public final void initViews(){
        // Inflating with this as the parent attaches the layout to this view, so rootView is this
        // view and the lookups below search its new children.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_selectable_filter_view_w_price, this);
        namesContainer = (LinearLayout) rootView.findViewById(R.id.item_names_container);
        iconView = (AppCompatImageView) rootView.findViewById(R.id.item_icon);
        titleView = (AppCompatTextView) rootView.findViewById(R.id.item_text);
        subTitleView = (AppCompatTextView) rootView.findViewById(R.id.item_sub_text);
        priceView = (AppCompatTextView) rootView.findViewById(R.id.item_price);
        iconView.setOnClickListener(this);
        namesContainer.setOnClickListener(this);
    }

    /**
     * Reset all views to their initial state
     */
    public void resetViews(){
        // Restores the default of selected, touching the icon only when the flag was false. An
        // unbound view (null model) is left as it is, and the listener is not called.
        if (filterModel != null) {
            if (!filterModel.isIsSelected()) {
                filterModel.setIsSelected(true);
                iconView.setImageResource(R.drawable.flight_checkbox_on);
            }
        }
    }

    /**
     * Update views with their respective data
     * @param filterModel - FlightFilterItemModel
     * @param listener - IFlightFilterItem
     */
    public void updateViews(FlightFilterItemModel filterModel, IFlightFilterItem listener, int type){
        this.filterModel = filterModel;
        this.listener = listener;
        this.type = type;
        // The icon is set from the model on every bind, so a view bound again shows the new
        // model's state rather than the old one.
        if (this.filterModel.isIsSelected())
            iconView.setImageResource(R.drawable.flight_checkbox_on);
        else
            iconView.setImageResource(R.drawable.flight_checkbox_off);
        titleView.setText(this.filterModel.getTitleText());
        // Null or empty subtitles hide the subtitle view; a non-empty one also sets it VISIBLE
        // again in case an earlier bind hid it.
        if (Objects.stringIsNullOrEmpty(this.filterModel.getSubTitleText())){
            subTitleView.setVisibility(GONE);
        }
        else{
            subTitleView.setText(this.filterModel.getSubTitleText());
            subTitleView.setVisibility(VISIBLE);
        }
        SpannableString priceString = new SpannableString(filterModel.getCurrency() + " " + filterModel.getPrice());
        int unitTextSize = getContext().getResources().getDimensionPixelSize(R.dimen.small);
        // The span runs from 0 to currency length + 1, so the currency and the following space are
        // drawn at the small dimension. For "EUR 120" that is 0 to 4, and only "120" keeps the
        // default size. The currency must be non-null for the length call.
        priceString.setSpan(new AbsoluteSizeSpan(unitTextSize), 0, filterModel.getCurrency().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceView.setText(priceString);
    }

    /**
     * Callback interface for this view
     */
    public interface IFlightFilterItem{
        /**
         * Receives the item's title text and its selection state after the toggle.
         */
        void onAirportSelectionChanged(String airportName, boolean selected);

        void onServiceClassSelectionChanged(String serviceClass, boolean selected);
    }
}
