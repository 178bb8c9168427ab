/*
 * Screen shown from the editor flow that lets the user either leave the special mode or enter
 * preview mode. onCreate fills storage and editorModule only when the shared instance is active,
 * and both button handlers do nothing unless both of those fields were set. The preview button
 * switches the running mode to PREVIEW, downloads the remote data file, and on success restarts
 * the app in preview mode from the view's UI thread. On a download error it only shows a toast.
 */
package com.optimizely;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.optimizely.Core.OptimizelyStorage;
import com.optimizely.Core.OptimizelyStorageFactory;
import com.optimizely.Network.OptimizelyNetworkResult;
import com.optimizely.Preview.R;

public class EditInfoActivity extends OptlyActivity {
    @NonNull
    public Optimizely optimizely;
    @Nullable
    public OptimizelyStorage storage;
    @Nullable
    public OptimizelyEditorModule editorModule;

    public EditInfoActivity() {
        // Taking the shared instance in the constructor keeps the field non-null before onCreate
        // runs.
        this.optimizely = Optimizely.getInstance();
    }

    @TargetApi(11)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_info);

        if (this.optimizely.isActive()) {
            storage = OptimizelyStorageFactory.getStorageInstance(this);
            editorModule = (OptimizelyEditorModule) optimizely.getEditorModule();
        }

        else {
            // finish() does not end onCreate, so the action bar title below is still set for an
            // activity that is closing.
            finish();
        }

        ActionBar actionBar = getActionBar();

        if (actionBar != null) {
            actionBar.setTitle(R.string.edit_info_ab_title);
        }

    }

    public void onExitButtonClick(@NonNull View view) {
        // Both fields are set together in onCreate, so a finished, inactive screen ignores clicks.
        if (storage != null && editorModule != null) {
            editorModule.getPreviewManager().restartInNormalMode();
        }
    }

    public void onPreviewButtonClick(@NonNull final View view) {
        if (storage != null && editorModule != null) {
            // The mode is set before the download starts, not after it succeeds.
            optimizely.setRunningMode(OptimizelyRunningMode.PREVIEW);

            OptimizelyNetworkResult<String> downloadResult = new OptimizelyNetworkResult<String>() {
                @Override
                public void onDownloadFinished(String result) {
                    // view.post runs the restart on the thread that owns the view, whatever thread
                    // the download callback arrives on.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            editorModule.getPreviewManager().restartInPreviewMode();
                        }
                    });
                }

                @Override
                public void onDownloadError(int errorCode) {
                    Toast.makeText(view.getContext(), "Unable to get preview settings", Toast.LENGTH_LONG).show();
                }
            };

            optimizely.getOptimizelyData().fetchRemoteDataFile(downloadResult, false);
        }
    }
}
