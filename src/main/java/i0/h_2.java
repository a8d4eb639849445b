package i0;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;

/**
 * The shortened name the app uses for Glide's {@link RequestBuilder}, over the real one.
 * Fields N (model) and O (model set) are what load(model) sets; a = apply, b = centerCrop,
 * i = placeholder, k(FIT_CENTER/CENTER_INSIDE, ...) = fitCenter/centerInside, w = into.
 * A type of z0.c_2 (GifDrawable) builds an asGif request.
 */
public final class h_2 {
    public Object N;
    public boolean O;
    private RequestBuilder<?> r;

    public h_2(b_2 glide, i_2 requestManager, Class<?> type, Context context) {
        this.r = type == z0.c_2.class ? requestManager.c.as(GifDrawable.class) : requestManager.c.as(type);
    }

    public final h_2 a(RequestOptions options) {
        r = r.apply(options);
        return this;
    }

    public final h_2 b() {
        r = r.centerCrop();
        return this;
    }

    public final h_2 i(int placeholderId) {
        r = r.placeholder(placeholderId);
        return this;
    }

    public final h_2 k(DownsampleStrategy strategy, BitmapTransformation transformation, boolean scaleOnly) {
        if (strategy == DownsampleStrategy.FIT_CENTER) {
            r = r.fitCenter();
        } else if (strategy == DownsampleStrategy.CENTER_INSIDE) {
            r = r.centerInside();
        } else {
            r = r.downsample(strategy).transform(transformation);
        }
        return this;
    }

    public final void w(ImageView view) {
        (O ? r.load(N) : r).into(view);
    }
}
