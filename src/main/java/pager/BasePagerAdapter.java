package pager;

import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Base of the app's fragment pager adapter, over the real viewpager PagerAdapter. The app
 * overrides finishUpdate() and setPrimaryItem(Object) under these shorter signatures; the real
 * callbacks are routed to them here.
 */
public abstract class BasePagerAdapter extends PagerAdapter {
    public void finishUpdate() {
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        finishUpdate();
    }

    public void setPrimaryItem(Object object) {
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        setPrimaryItem(object);
    }
}
