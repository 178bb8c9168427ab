/*
 * A hotel header view that inflates its layout into itself and exposes the name, address and image
 * views. updateViews loads the image with Glide and fills in the two texts.
 */
package com.renrovan.systems.ui.views.hotel;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;

public class ReservationDetailsHotelNameView extends RelativeLayout{

    public AppCompatTextView hotelName;
    public AppCompatTextView hotelAddress;
    public AppCompatImageView hotelImage;

    public ReservationDetailsHotelNameView(Context context) {
        super(context);
        initViews();
    }

    public ReservationDetailsHotelNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ReservationDetailsHotelNameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews(){
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_res_details_hotel_name, this);
        RelativeLayout backgroundView = root.findViewById(R.id.background);
        hotelName = root.findViewById(R.id.hotel_name);
        hotelAddress = root.findViewById(R.id.hotel_address);
        hotelImage = root.findViewById(R.id.hotel_image);
    }

    public void updateViews(String imgUrl, String name, String address){
        // A null URL is passed to Glide as an empty string. The same loader drawable serves as
        // both placeholder and error image, so a missing or failed image keeps the loading look.
        Glide.with(getContext()).load(imgUrl != null ? imgUrl : "")
                .placeholder(R.drawable.layer_list_gallery_loader)
                .error(R.drawable.layer_list_gallery_loader)
                .centerCrop()
                .into(hotelImage);
        // A null or empty name or address leaves the current text as it is instead of clearing it,
        // so values from an earlier call survive a partial update.
        if(name != null && !name.isEmpty()) {
            hotelName.setText(name);
        }
        if(!Objects.stringIsNullOrEmpty(address)){
            hotelAddress.setText(address);
        }
    }
}
