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
        androidx.fragment.app.r_2 fragment = owner;
        B0.i_2 requestManager = i0.b_2.c(fragment.g());
        requestManager.getClass();
        t1.f.h("You cannot start a load on a fragment before it is attached or after it is destroyed", fragment.g());
        char[] utilChars = I0.m_2.a;
        // True off the main thread; that branch loads against the application context instead of
        // the fragment's own lifecycle.
        boolean type = ((Looper.myLooper() == Looper.getMainLooper()) ^ true);
        i0.i_2 requestManager2;
        if (type) {
            requestManager2 = requestManager.b(fragment.g().getApplicationContext());
        } else {
            androidx.fragment.app.H_2 host = fragment.h();
            FragmentActivity act = fragment.g();
            // Only treat the fragment as visible when it is added, not hidden and its view is shown
            if (fragment.n() && !fragment.A) {
                View fragmentView = fragment.H;
                if (fragmentView != null && fragmentView.getWindowToken() != null) {
                    if (fragment.H.getVisibility() == 0) {
                        visible = true;
                    }
                }
            }
            B0.l_2 lifecycle = requestManager.e(host, fragment, visible);
            requestManager2 = lifecycle.Y;
            // Created once and stored in lifecycle.Y, so later pages reuse it instead of building
            // another.
            if (requestManager2 == null) {
                i0.b_2 glide = i0.b_2.b(act);
                requestManager.e.getClass();
                Object classField = i0.i_2.l;
                requestManager2 = lifecycle.Y = new i0.i_2(glide, lifecycle.U, lifecycle.V, act);
            }
        }
        requestManager2.getClass();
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
