/*
 * Builds a de-duplicated list of amenity categories from the given models and binds each one as a
 * row with its name and a tinted category icon. The filtering runs once, in the constructor, on
 * clones, so later changes to the source list or its models are not seen.
 */
package com.renrovan.systems.ui.views.hotel;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvidor.lmtcore.model.hotel.HotelAmenityModel;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.hotel.HotelDisplayUtils;
import com.renrovan.systems.utils.Display;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HotelAmenityRecyclerAdapter extends RecyclerView.Adapter<HotelAmenityRecyclerAdapter.AmenityViewHolder> {

    /**
     * Amenities with this category id are left out of the list entirely.
     */
    public static final int ID_CATEGORY_OTHER = 999;

    public class AmenityViewHolder extends RecyclerView.ViewHolder{

        public AppCompatImageView icon;
        public AppCompatTextView title;

        public AmenityViewHolder(View view) {
            super(view);
            icon = (AppCompatImageView) view.findViewById(R.id.icon_iv);
            title = (AppCompatTextView) view.findViewById(R.id.title_tv);
        }

    }

    public List<HotelAmenityModel> amenities;
    public HotelDisplayUtils displayUtils;

    public HotelAmenityRecyclerAdapter(List<HotelAmenityModel> amenities) {
        this.amenities = new ArrayList<>();
        displayUtils = new HotelDisplayUtils();
        // one entry per category, keeping the first-seen order
        Map<Integer, HotelAmenityModel> distinctMap = new LinkedHashMap<>();
        for(HotelAmenityModel model : amenities){
            if(model.getCategoryId() != ID_CATEGORY_OTHER) {
                // A put on an id already present keeps that key's first position but replaces its
                // value, so the last model seen for a category is stored. Example: ids 3(a), 5,
                // 3(b), 999 give two entries: 3 holding a clone of b, then 5.
                distinctMap.put(model.getCategoryId(), model.cloneEntity());
            }
        }
        this.amenities = new ArrayList<>(distinctMap.values());
    }

    public final void bindAmenity(AmenityViewHolder holder, HotelAmenityModel model) {
        // A null name clears the text, so a recycled holder does not keep an old title.
        if(model.getCategoryName() != null)
            holder.title.setText(model.getCategoryName());
        else
            holder.title.setText(null);

        int resource = displayUtils.getAmenityImageResource(model.getCategoryId());
        if(resource != -1){
            // The icon is tinted with colorAmentiesDetails. With -1 the holder's image is
            // cleared.
            holder.icon.setImageDrawable(Display.getColoredDrawable(holder.icon.getContext(), resource, R.color.colorAmentiesDetails));
        } else {
            holder.icon.setImageDrawable(null);
        }

    }

    @Override
    public int getItemCount() {
        return amenities.size();
    }

    @Override
    public void onBindViewHolder(AmenityViewHolder holder, int position) {
        bindAmenity(holder, amenities.get(position));
    }

    @Override
    public AmenityViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // view_item_amenity_with_text must hold icon_iv and title_tv, which the holder looks up.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_amenity_with_text, parent, false);
        final AmenityViewHolder holder = new AmenityViewHolder(view);

        return holder;
    }

}
