package x;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** The shortened name the app uses for ContextCompat's colour lookup: a(ctx, id) = ContextCompat.getColor. */
public final class d_2 {
    private d_2() {
    }

    public static int a(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }
}
