/*
 * Plain holder for a deal's image, link, title and subtitle, filled by Gson from JSON keys of
 * those names; it has no Parcel or cloneEntity support.
 */
package com.garvidor.lmtcore.model.hotel;

import com.google.gson.annotations.SerializedName;

public class HotelDealModel {
    @SerializedName("image")
    public String image;

    @SerializedName("link")
    public String link;

    @SerializedName("subtitle")
    public String subtitle;

    @SerializedName("title")
    public String title;

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public String getSubTitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * The accessor pair is spelled SubTitle, while the field and the JSON key are subtitle.
     */
    public void setSubTitle(String subTitle) {
        this.subtitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
