package v0;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/** The shortened name the app uses for Glide's DownsampleStrategy: b = CENTER_INSIDE, d = FIT_CENTER. */
public final class l_2 {
    public static final DownsampleStrategy b = DownsampleStrategy.CENTER_INSIDE;
    public static final DownsampleStrategy d = DownsampleStrategy.FIT_CENTER;

    private l_2() {
    }
}
