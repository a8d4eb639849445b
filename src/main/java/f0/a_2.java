package f0;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * The shortened name the app uses for the viewpager PagerAdapter, over the real one:
 * a = destroyItem, c = getCount, d = instantiateItem, e = isViewFromObject.
 */
public abstract class a_2 extends PagerAdapter {
    public abstract void a(ViewGroup container, int position, Object object);

    public abstract int c();

    public abstract Object d(ViewGroup container, int position);

    public abstract boolean e(View view, Object object);

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        a(container, position, object);
    }

    @Override
    public final int getCount() {
        return c();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        return d(container, position);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return e(view, object);
    }
}
