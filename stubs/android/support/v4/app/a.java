// Stand-in for the support library's ActivityCompat under its short name.
package android.support.v4.app;

import android.app.Activity;

public class a {
    // shouldShowRequestPermissionRationale
    public static boolean a(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
