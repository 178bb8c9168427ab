/*
 * Shows one AgeSelectionView per entry of a list of ages and writes each age picked in a row back
 * into that same list.
 */
package com.renrovan.systems.ui.views.flight;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.views.common.AgeSelectionDialog;
import com.renrovan.systems.ui.views.common.AgeSelectionView;

import java.util.List;

public class FlightChildAgesRecyclerAdapter extends RecyclerView.Adapter<FlightChildAgesRecyclerAdapter.AgeViewHolder> {
    /**
     * Held by reference, so the caller and getDataSet see the ages this adapter writes.
     */
    public List<Integer> ages;

    public FlightChildAgesRecyclerAdapter(List<Integer> ages) {
        this.ages = ages;
    }

    public List<Integer> getDataSet() {
        return ages;
    }

    @Override
    public int getItemCount() {
        return ages.size();
    }

    @Override
    public void onBindViewHolder(AgeViewHolder ageViewHolder, int position) {
        Integer age = ages.get(position);
        ageViewHolder.ageView.setAge(age);
    }

    @Override
    public AgeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The item layout's root must be an AgeSelectionView, because the holder casts the whole
        // item view to it.
        View itemView = LayoutInflater.from(
                viewGroup.getContext()).
                inflate(R.layout.view_item_age_grid, viewGroup, false);

        return new AgeViewHolder(itemView);
    }

    public class AgeViewHolder extends RecyclerView.ViewHolder {
        public AgeSelectionView ageView;

        public AgeViewHolder(View itemView) {
            super(itemView);
            ageView = (AgeSelectionView) itemView;
            ageView.setCallback(new AgeSelectionDialog.IAgeSelectionCallback() {
                @Override
                public void onAgeSelection(int age) {
                    // An age of 0 is shown as "< 1"; any other age is shown as its plain number.
                    if (age == 0) {
                        ageView.getTextView().setText("< 1");
                    } else {
                        ageView.getTextView().setText(String.valueOf(age));
                    }
                    // The row's current adapter position picks the list slot. The value stored is
                    // the view's own getAge, not the callback argument.
                    ages.set(getAdapterPosition(), ageView.getAge());
                }
            });
        }
    }
}
