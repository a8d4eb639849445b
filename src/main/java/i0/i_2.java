package i0;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;

/**
 * The shortened name the app uses for Glide's {@link RequestManager}, over the real one.
 * Fields a (the Glide) and b (the context) feed new h_2(a, this, type, b); static m is the
 * GIF decode option (asGif); e(uri) = load(uri).
 */
public final class i_2 {
    public static final RequestOptions m = RequestOptions.decodeTypeOf(GifDrawable.class);

    public final b_2 a;
    public final Context b;
    final RequestManager c;

    public i_2(RequestManager requestManager, Context context) {
        this.a = new b_2(Glide.get(context));
        this.b = context;
        this.c = requestManager;
    }

    public final h_2 e(Uri uri) {
        h_2 builder = new h_2(a, this, Drawable.class, b);
        builder.N = uri;
        builder.O = true;
        return builder;
    }
}
