package v;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/** The shortened name the app uses for ActivityCompat: c(activity, permissions, code) = requestPermissions. */
public final class e_2 {
    private e_2() {
    }

    public static void c(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
