/*
 * ViewPager adapter for ImageViewerDialog: each page is a fresh full-size ImageView inflated from
 * a layout and filled by Glide with the URL string at that position, and destroyItem removes that
 * same view again. The page object returned by instantiateItem is the view itself, which is why
 * isViewFromObject can compare by identity.
 */
package app.network.response;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import java.util.ArrayList;

public final class ImagePagerAdapter extends PagerAdapter {
    public final ImageViewerDialog owner;

    /**
     * The dialog's list reference is stored as is, not copied; getCount reads its size, and each
     * element is cast to String when a page is built.
     */
    public final ArrayList images;

    public ImagePagerAdapter(ImageViewerDialog owner, ArrayList images) {
        super();
        this.owner = owner;
        this.images = images;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final int getCount() {
        return this.images.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        boolean visible = false;
        final ImageView imageView = (ImageView) inflater.inflate(2131492946, container, false);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        String s = (String) images.get(position);
        // Glide.with(owner): the requests follow the dialog fragment's lifecycle.
        Glide.with(owner).load(s).centerInside().centerCrop().into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
