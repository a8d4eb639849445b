package z0;

/**
 * The shortened name the app uses for Glide's GifDrawable. The app only passes z0.c_2.class as the
 * resource type of an i0.h_2 request, which then loads a real GifDrawable (asGif).
 */
public final class c_2 {
    private c_2() {
    }
}
