/*
 * Presents every experiment in the active Optimizely data as a list, lets the user pick a
 * variation for each one, and applies the picks through the editor module's preview manager.
 * previewSettings maps experiment id to chosen variation id. It is loaded from the editor module
 * in onCreate, changed when PreviewVarsActivity returns a result, and read by ExperimentAdapter
 * when it draws each row's subtitle. Tapping a row starts PreviewVarsActivity for a result; Reset
 * clears all picks and Done saves them, and both restart in preview mode when storage and the
 * editor module exist. The menu opens the log screen or restarts in normal mode.
 */
package com.optimizely;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.optimizely.Core.OptimizelyStorage;
import com.optimizely.Core.OptimizelyStorageFactory;
import com.optimizely.JSON.OptimizelyExperiment;
import com.optimizely.JSON.OptimizelyVariation;
import com.optimizely.Preview.R;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviewExpsActivity extends OptlyActivity {

    /**
     * Request code passed to startActivityForResult for the variation picker; onActivityResult
     * acts only on results that carry it.
     */
    public static final int VAR_REQUEST_CODE = 100;

    @Nullable
    public ListView expList;
    @Nullable
    public ExperimentAdapter adapter;
    @Nullable
    public OptimizelyStorage storage;
    @Nullable
    public OptimizelyEditorModule editorModule;
    @Nullable
    public Button resetButton;
    @Nullable
    public Button doneButton;

    @NonNull
    public Optimizely optimizely = Optimizely.getInstance();
    @NonNull
    public Map<String, OptimizelyExperiment> experimentsById = new HashMap<String, OptimizelyExperiment>();
    @NonNull
    public Map<String, String> previewSettings = new HashMap<String, String>();

    // =============================================
    // Internal Helpers
    // =============================================

    /**
     * @return the id string of the variation we're previewing for the experiment with the given id
     */
    @Nullable
    public String getPreviewVariationId(String expId) {
        // Null when no pick exists for expId, which makes the row fall back to the first
        // variation's description.
        return previewSettings.get(expId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick leaves previewSettings unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case VAR_REQUEST_CODE:
                    String expId = data.getStringExtra(PreviewVarsActivity.EXTRA_EXP_ID);
                    String varId = data.getStringExtra(PreviewVarsActivity.EXTRA_VAR_ID);
                    // Overwrites any earlier pick for the same experiment; refreshing the adapter
                    // redraws that row's subtitle with the new variation's description.
                    previewSettings.put(expId, varId);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    public View.OnClickListener resetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears the local picks first so the list falls back to first variations at once;
            // stored settings are cleared and the app restarted only when storage and the editor
            // module were set up in onCreate.
            previewSettings.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                if (storage != null && editorModule != null) {
                    editorModule.getPreviewManager().clearPreviewSettings();
                    editorModule.getPreviewManager().restartInPreviewMode();
                }
            }
        }
    };

    public View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Copies each pick into a JSON object; a pair that JSONObject rejects is logged and
            // skipped rather than stopping the loop.
            JSONObject previewSettingsToSave = new JSONObject();
            for (Map.Entry<String, String> expVarPair : previewSettings.entrySet()) {
                try {
                    previewSettingsToSave.put(expVarPair.getKey(), expVarPair.getValue());
                } catch (JSONException e) {
                    optimizely.verboseLog(PreviewExpsActivity.class.getSimpleName(),
                            "Unable to preview exp: %s var: %s",
                            expVarPair.getKey(), expVarPair.getValue());
                }
            }
            // Saves only when at least one pair reached the JSON object, so with no picks nothing
            // is written, yet the restart below still runs.
            if (editorModule != null && previewSettingsToSave.length() > 0) {
                editorModule.getPreviewManager().savePreviewSettings(previewSettings);
            }
            if (storage != null && editorModule != null) {
                editorModule.getPreviewManager().restartInPreviewMode();
            }
        }
    };

    // =============================================
    // Android Lifecycle
    // =============================================

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.act_exp_title);
        }

        // Everything below needs live Optimizely data; when it is inactive the screen is finished,
        // but onCreate keeps running and builds the list from the empty default map.
        if (optimizely.isActive()) {
            experimentsById = optimizely.getOptimizelyData().getExperimentsById();
            storage = OptimizelyStorageFactory.getStorageInstance(PreviewExpsActivity.this);
            editorModule = (OptimizelyEditorModule) optimizely.getEditorModule();
            if (editorModule != null) {
                previewSettings = editorModule.getPreviewSettings();
            }
        } else {
            finish();
        }

        expList = (ListView) findViewById(R.id.expList);
        resetButton = (Button) findViewById(R.id.reset);
        doneButton = (Button) findViewById(R.id.done);

        // The adapter orders experiments by description, so row order differs from the map's
        // order.
        adapter = new ExperimentAdapter(PreviewExpsActivity.this, experimentsById);
        if (expList != null) {
            expList.setAdapter(adapter);
        }

        expList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(PreviewExpsActivity.this, PreviewVarsActivity.class);
                // The row id l comes from ExperimentAdapter.getItemId, which parses the experiment
                // id as a long; turning it back into a string gives the key used in
                // experimentsById and previewSettings. The current pick, possibly null, goes along
                // so the picker can check it.
                intent.putExtra(PreviewVarsActivity.EXTRA_EXP_ID, Long.toString(l));
                intent.putExtra(PreviewVarsActivity.EXTRA_VAR_ID, previewSettings.get(Long.toString(l)));
                PreviewExpsActivity.this.startActivityForResult(intent, VAR_REQUEST_CODE);
            }
        });

        if (resetButton != null) {
            resetButton.setOnClickListener(resetClickListener);
        }

        /// done should save the current state
        /// then start the new preview mode
        if (doneButton != null) {
            doneButton.setOnClickListener(doneClickListener);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_preview_exps, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.activity_log) {
            Intent intent = new Intent(PreviewExpsActivity.this, PreviewLogActivity.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.quit) {
            // Quit leaves preview by restarting in normal mode; nothing happens when there is no
            // editor module.
            if (editorModule != null){
                editorModule.getPreviewManager().restartInNormalMode();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    // =============================================
    // Internal Classes
    // =============================================
    public static class ExperimentAdapter extends BaseAdapter {

        @NonNull
        public PreviewExpsActivity activity;

        @NonNull
        public Map<String, OptimizelyExperiment> experiments;

        /**
         * Sorted by description, so values() yields experiment ids in alphabetical description
         * order, and that order defines each row position. Two experiments with the same
         * description share one key, and only the one put last remains.
         */
        @NonNull
        public Map<String, String> expIdsByDescription = new TreeMap<String, String>();

        public ExperimentAdapter(
                @NonNull PreviewExpsActivity activity,
                @NonNull Map<String, OptimizelyExperiment> experiments) {
            super();

            this.activity = activity;
            this.experiments = experiments;

            for (Map.Entry<String, OptimizelyExperiment> expPair : experiments.entrySet()) {
                // Example: entries "20"→Checkout and "10"→Banner give rows Banner at position 0
                // and Checkout at position 1.
                expIdsByDescription.put(expPair.getValue().getDescription(), expPair.getKey());
            }
        }

        // ===========================================================
        // BaseAdapter Methods
        // ===========================================================
        @Override
        public int getCount() {
            return expIdsByDescription.size();
        }

        @Override
        public OptimizelyExperiment getItem(int location) {
            // Builds a fresh array of the ids on every call and indexes it by position, so each
            // lookup costs time linear in the number of experiments.
            String expId = expIdsByDescription.values().toArray(new String[expIdsByDescription.size()])[location];
            return experiments.get(expId);
        }

        @Override
        public long getItemId(int position) {
            // Requires numeric experiment ids; a non-numeric id throws NumberFormatException.
            return Long.parseLong(expIdsByDescription.values().toArray(new String[expIdsByDescription.size()])[position]);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false);
            }

            OptimizelyExperiment item = getItem(position);

            TextView title = (TextView) convertView.findViewById(android.R.id.text1);
            title.setText(item.getDescription());

            TextView subtitle = (TextView) convertView.findViewById(android.R.id.text2);
            // Subtitle rule: a picked variation shows its description, and a pick that matches no
            // variation keeps the original-variation label. With no pick the row shows the first
            // variation's description, or the original label when the experiment has no
            // variations.
            String previewVariationId = activity.getPreviewVariationId(item.getExperimentId());
            String displayText = activity.getString(R.string.original_var_label);
            if (previewVariationId != null) {
                for (int i = 0; i < item.getVariations().size(); i++) {
                    OptimizelyVariation variant = item.getVariations().get(i);
                    if (previewVariationId.equals(variant.getVariationId())) {
                        displayText = variant.getDescription();
                        break;
                    }
                }
            } else {
                if (item.getVariations().size() > 0) {
                    displayText = item.getVariations().get(0).getDescription();
                }
            }
            subtitle.setText(displayText);

            return convertView;
        }
    }
}
