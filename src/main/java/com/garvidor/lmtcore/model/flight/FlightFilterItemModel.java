/*
 * Represents one selectable entry of a flight filter, with a title, subtitle, price, currency and
 * a selection flag. cloneEntity copies all five fields, so FlightFilterHelper can hand out
 * independent items.
 */
package com.garvidor.lmtcore.model.flight;

import com.garvidor.lmtcore.model.BaseModel;

public class FlightFilterItemModel extends BaseModel{

    public String titleText;
    public String subTitleText;
    /**
     * Starts as true, so a newly built item counts as selected until setIsSelected(false) is
     * called.
     */
    public boolean isSelected = true;
    public int price;
    public String currency;

    public String getCurrency() {
        return currency;
    }

    public int getPrice() {
        return price;
    }

    public String getSubTitleText() {
        return subTitleText;
    }

    public String getTitleText() {
        return titleText;
    }

    public boolean isIsSelected() {
        return isSelected;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setSubTitleText(String subTitleText) {
        this.subTitleText = subTitleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    @Override
    public FlightFilterItemModel cloneEntity() {
        // Copies all five fields, so the clone's selection flag can change without affecting this
        // item.
        FlightFilterItemModel item = new FlightFilterItemModel();
        item.setCurrency(this.getCurrency());
        item.setIsSelected(this.isIsSelected());
        item.setSubTitleText(this.getSubTitleText());
        item.setTitleText(this.getTitleText());
        item.setPrice(this.getPrice());
        return item;
    }
}
