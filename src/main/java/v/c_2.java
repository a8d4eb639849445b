package v;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/** The shortened name the app uses for ActivityCompat: c(activity, perm) = shouldShowRequestPermissionRationale. */
public final class c_2 {
    private c_2() {
    }

    public static boolean c(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
