/*
 * Shows the variations of one experiment so the user can pick which one to preview. The experiment
 * id and current pick arrive as intent extras from PreviewExpsActivity. The matching experiment's
 * variations fill the list, its description becomes the title, and the current pick is checked.
 * Tapping a variation returns both ids with RESULT_OK and finishes, and PreviewExpsActivity's
 * onActivityResult stores them.
 */
package com.optimizely;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.optimizely.JSON.OptimizelyExperiment;
import com.optimizely.JSON.OptimizelyVariation;
import com.optimizely.Preview.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PreviewVarsActivity extends OptlyActivity {

    @Nullable
    public ListView variantList;
    @Nullable
    public ListAdapter adapter;
    @Nullable
    public List<OptimizelyVariation> variations;

    @NonNull
    public Optimizely optimizely = Optimizely.getInstance();

    /**
     * Extra keys used in both directions: the request carries them from the experiment list and
     * the result carries them back.
     */
    public static final String EXTRA_EXP_ID = "com.optimizely.EXTRA_EXP_ID";
    public static final String EXTRA_VAR_ID = "com.optimizely.EXTRA_VAR_ID";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_vars);

        variantList = (ListView) findViewById(R.id.list);

        final String expId = getIntent().getStringExtra(EXTRA_EXP_ID);
        final String varId = getIntent().getStringExtra(EXTRA_VAR_ID);

        Map<String, OptimizelyExperiment> experiments = optimizely.getOptimizelyData().getExperimentsById();
        variations = new ArrayList<OptimizelyVariation>();
        // Linear scan for the experiment whose key equals expId; if none matches, variations stays
        // empty and the title is left unchanged.
        for (Map.Entry<String, OptimizelyExperiment> pair : experiments.entrySet()) {
            if (expId.equals(pair.getKey())) {
                variations.addAll(pair.getValue().getVariations());
                setTitle(pair.getValue().getDescription());
                break;
            }
        }

        if (variantList != null) {
            adapter = new VariationAdapter(PreviewVarsActivity.this, variations);
            variantList.setAdapter(adapter);
            // A pick that matches no variation leaves nothing checked.
            if (varId != null) {
                for (int i = 0; i < variations.size(); i++) {
                    if (varId.equals(variations.get(i).getVariationId())) {
                        variantList.setItemChecked(i, true);
                        break;
                    }
                }
            } else {
                // With no pick the first variation is checked, which agrees with the experiment
                // list showing the first variation when none is chosen.
                variantList.setItemChecked(0, true);
            }
            variantList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads the variation through the adapter, so position is the index into
                    // variations.
                    OptimizelyVariation variation = (OptimizelyVariation) parent.getItemAtPosition(position);
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_EXP_ID, expId);
                    intent.putExtra(EXTRA_VAR_ID, variation.getVariationId());
                    // Only a tap sets RESULT_OK; leaving with back returns no pick, and the caller
                    // keeps its earlier choice.
                    setResult(RESULT_OK, intent);
                    PreviewVarsActivity.this.finish();
                }
            });
        }
    }

    public static class VariationAdapter extends BaseAdapter {
        public PreviewVarsActivity activity;
        public List<OptimizelyVariation> variations;

        public VariationAdapter(
                @NonNull PreviewVarsActivity activity,
                @NonNull List<OptimizelyVariation> variations) {
            super();
            this.activity = activity;
            this.variations = variations;
        }

        // ===========================================================
        // BaseAdapter Methods
        // ===========================================================
        @Override
        public int getCount() {
            return variations.size();
        }

        @Override
        public OptimizelyVariation getItem(int location) {
            return variations.get(location);
        }

        @Override
        public long getItemId(int position) {
            // Variation ids must be numeric strings; any other id throws NumberFormatException.
            return Long.parseLong(getItem(position).getVariationId());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.row_var, parent, false);
            }

            TextView title = (TextView) convertView.findViewById(android.R.id.text1);
            title.setText(getItem(position).getDescription());

            return convertView;
        }
    }
}
