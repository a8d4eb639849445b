package B0;

import android.app.Activity;
import android.content.Context;

/**
 * The shortened name the app uses for Glide's RequestManagerRetriever (what i0.b_2.c(ctx) gives):
 * b(ctx) and c(activity) hand back the request manager, i.e. Glide.with(...).
 */
public final class i_2 {
    public final i0.i_2 b(Context context) {
        return i0.b_2.e(context);
    }

    public final i0.i_2 c(Activity activity) {
        return i0.b_2.e(activity);
    }
}
