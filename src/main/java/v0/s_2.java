package v0;

import com.bumptech.glide.load.resource.bitmap.CenterInside;

/** The shortened name the app uses for Glide's CenterInside transformation. */
public final class s_2 extends CenterInside {
}
