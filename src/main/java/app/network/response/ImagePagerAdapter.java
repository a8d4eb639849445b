package app.network.response;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

/**
 * Pages the URLs in images, one ImageView per position; the page view itself is the object handed
 * back to the pager.
 */
public final class ImagePagerAdapter extends f0.a_2 {
    public final ImageViewerDialog owner;

    public final ArrayList images;

    public ImagePagerAdapter(ImageViewerDialog owner, ArrayList images) {
        super();
        this.owner = owner;
        this.images = images;
    }

    @Override
    public final void a(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final int c() {
        return this.images.size();
    }

    @Override
    public final Object d(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        boolean visible = false;
        // Inflated unattached because it is added to container just before being returned, and a()
        // removes that same view.
        final ImageView imageView = (ImageView) inflater.inflate(2131492946, container, false);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        String s = (String) images.get(position);
        // Glide.with(owner): the requests follow the dialog fragment's lifecycle.
        i0.i_2 requestManager2 = new i0.i_2(com.bumptech.glide.Glide.with(owner), owner.g());
        Context context = requestManager2.b;
        i0.b_2 glideInstance = requestManager2.a;
        i0.h_2 requestBuilder = new i0.h_2(glideInstance, requestManager2, Drawable.class, context);
        requestBuilder.N = s;
        requestBuilder.O = true;
        ((i0.h_2) ((i0.h_2) requestBuilder.k(v0.l_2.b, new v0.s_2(), true)).b()).w(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public final boolean e(View view, Object object) {
        // An identity check is enough because d() returns the page view itself as its key object.
        return view == object;
    }
}
