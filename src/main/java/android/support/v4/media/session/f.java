package android.support.v4.media.session;

import android.os.Build;

/**
 * The shortened name under which the app calls androidx BuildCompat's SDK test: v() = isAtLeastT
 * (API 33 or later). androidx core 1.5 on the class path predates isAtLeastT, so it is the plain
 * SDK_INT test that BuildCompat makes.
 */
public final class f {
    private f() {
    }

    public static boolean v() {
        return Build.VERSION.SDK_INT >= 33;
    }
}
