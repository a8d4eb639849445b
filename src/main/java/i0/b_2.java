package i0;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * The shortened name the app uses for {@link Glide}. Thin facade over the real Glide 4.16:
 * e(ctx) / f(ctx) = Glide.with(ctx), c(ctx) = the request-manager retriever (c(ctx).b(ctx) and
 * c(ctx).c(activity) are Glide.with too).
 */
public final class b_2 {
    public final Glide a;

    b_2(Glide glide) {
        this.a = glide;
    }

    public static i_2 e(Context context) {
        return new i_2(Glide.with(context), context);
    }

    public static i_2 f(Context context) {
        return new i_2(Glide.with(context), context);
    }

    public static B0.i_2 c(Context context) {
        return new B0.i_2();
    }
}
