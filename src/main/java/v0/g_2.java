package v0;

import com.bumptech.glide.load.resource.bitmap.FitCenter;

/** The shortened name the app uses for Glide's FitCenter transformation. */
public final class g_2 extends FitCenter {
}
