package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's FragmentActivity, which Glide 3.7.0 names in its overloads
 * and no served package brings here; the app's screens are plain activities.
 */
public class FragmentActivity extends Activity {
}
