// Stand-in for the Optimizely SDK's base class of its preview screens (EditInfoActivity, PreviewExpsActivity,
// PreviewLogActivity, PreviewVarsActivity). They use the platform action bar (getActionBar) and menus, so it is a
// plain platform Activity; their themes (baseTheme and the four screen themes) turn the platform action bar on.
package com.optimizely;

import android.app.Activity;

public class OptlyActivity extends Activity {
}
