package x;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** The shortened name the app uses for ContextCompat's permission check: a(ctx, perm) = checkSelfPermission (0 granted, -1 denied). */
public final class f {
    private f() {
    }

    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
