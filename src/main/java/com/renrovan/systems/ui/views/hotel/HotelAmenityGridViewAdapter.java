/*
 * Binds a list of amenity models to grid cells, each showing the category name and the icon that
 * HotelDisplayUtils maps from the category id.
 */
package com.renrovan.systems.ui.views.hotel;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvidor.lmtcore.model.hotel.HotelAmenityModel;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.hotel.HotelDisplayUtils;

import java.util.List;

public class HotelAmenityGridViewAdapter extends RecyclerView.Adapter<HotelAmenityGridViewAdapter.AmenityGridViewHolder> {

    public HotelDisplayUtils displayUtils;
    /**
     * Stored by reference and not copied, so it must not be null (getItemCount calls size on it),
     * and any change the caller makes to it needs a notify call to appear.
     */
    public List<HotelAmenityModel> amenities;

    public HotelAmenityGridViewAdapter(Context context, List<HotelAmenityModel> amenities) {
        displayUtils = new HotelDisplayUtils();
        this.amenities = amenities;
    }

    @Override
    public int getItemCount() {
        return amenities.size();
    }

    @Override
    public void onBindViewHolder(AmenityGridViewHolder holder, int position) {
        HotelAmenityModel model = amenities.get(position);

        // A null name clears the text a recycled holder had before.
        if(model.getCategoryName() != null)
            holder.title.setText(model.getCategoryName());
        else
            holder.title.setText("");

        int resource = displayUtils.getAmenityImageResource(model.getCategoryId());
        // -1 means the category has no icon. The recycled holder's previous image is then cleared.
        if(resource != -1){
            holder.icon.setImageResource(resource);
        } else {
            holder.icon.setImageDrawable(null);
        }

    }

    @Override
    public AmenityGridViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; the parent is passed
        // only for its layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_amenity_grid, parent, false);
        final AmenityGridViewHolder holder = new AmenityGridViewHolder(view);

        return holder;
    }

    public static class AmenityGridViewHolder extends RecyclerView.ViewHolder{

        public ImageView icon;
        public AppCompatTextView title;

        public AmenityGridViewHolder(View view) {
            super(view);
            // view_item_amenity_grid must contain title_tv and iv, or these fields stay null and
            // binding throws.
            title = (AppCompatTextView) view.findViewById(R.id.title_tv);
            icon = (ImageView) view.findViewById(R.id.iv);
        }

    }

}
