package app.chat2;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;
import java.util.Vector;


/**
 * Fragments come from a fixed list. Every add, reattach and detach is queued on curTransaction
 * until finishUpdate commits it.
 */
public final class ChatTabsAdapter extends PagerAdapter {

    public final FragmentManager fragmentManager;
    public final List fragments;
    public FragmentTransaction curTransaction = null;
    public Fragment currentPrimary = null;
    public boolean updating;

    public ChatTabsAdapter(FragmentManager fragmentManager, Vector fragments) {
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
    }

    /** Detaches the fragment of the given page. */
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;

        // curTransaction is created lazily. It is shared by destroyItem and instantiateItem until
        // finishUpdate clears it.
        if (this.curTransaction == null) {
            this.curTransaction = this.fragmentManager.beginTransaction();
        }

        FragmentTransaction curTransaction = this.curTransaction;
        FragmentManager owner = fragment.getFragmentManager();
        // A fragment owned by a manager other than this adapter's is rejected. A null owner
        // passes.
        if (owner != null && owner != this.fragmentManager) {
            throw new IllegalStateException("Cannot detach Fragment attached to a different FragmentManager. Fragment "
                    + fragment.toString() + " is already attached to a FragmentManager.");
        }
        // Queue a detach operation for the fragment
        curTransaction.detach(fragment);

        // Clearing currentPrimary keeps setPrimaryItem from toggling a detached fragment.
        if (fragment.equals(this.currentPrimary)) {
            this.currentPrimary = null;
        }
    }

    @Override
    public final void finishUpdate(ViewGroup container) {
        FragmentTransaction curTransaction = this.curTransaction;

        if (curTransaction != null) {
            // updating blocks re-entry, so a nested call during commitNowAllowingStateLoss() skips the commit but still
            // clears curTransaction. The finally resets the flag even if it throws.
            if (!this.updating) {
                try {
                    this.updating = true;
                    curTransaction.commitNowAllowingStateLoss();
                } finally {
                    this.updating = false;
                }
            }
            this.curTransaction = null;
        }
    }

    @Override
    public final int getCount() {
        return this.fragments.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        FragmentTransaction curTransaction = this.curTransaction;
        FragmentManager fragmentManager = this.fragmentManager;

        // The local copy is checked here, and later code reads the field, which is non-null either
        // way.
        if (curTransaction == null) {
            this.curTransaction = this.fragmentManager.beginTransaction();
        }

        // The tag is "android:switcher:<containerId>:<position>", so container 42 at position 3
        // gives "android:switcher:42:3". A fragment already found under that tag is reattached
        // instead of added again.
        StringBuilder sb = new StringBuilder();
        sb.append("android:switcher:");
        sb.append(container.getId());
        sb.append(":");
        sb.append(position);
        String tagName = sb.toString();
        Fragment fragment = (Fragment) fragmentManager.findFragmentByTag(tagName);

        if (fragment != null) {
            // Reattach the fragment the manager already holds under this tag
            FragmentTransaction curTransaction2 = this.curTransaction;
            curTransaction2.attach(fragment);
        } else {
            // position must lie in 0..getCount()-1, or get() throws.
            fragment = (Fragment)this.fragments.get(position);
            this.curTransaction.add(container.getId(), fragment, tagName);
        }

        // Every page except the current primary starts with its menu and user-visible hint off. setPrimaryItem
        // later switches the visible one to true.
        if (fragment != this.currentPrimary) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return ((Fragment)object).getView() == view;
    }

    /**
     * No pager state is kept, and saveState always returns null.
     */
    @Override
    public final void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public final Parcelable saveState() {
        return null;
    }

    /** Marks the given fragment as the visible one and the previous one as hidden. */
    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        Fragment currentPrimary = this.currentPrimary;
        // Passing the fragment that is already primary is a no-op.
        if (fragment != currentPrimary) {
            if (currentPrimary != null) {
                currentPrimary.setMenuVisibility(false);
                this.currentPrimary.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            this.currentPrimary = fragment;
        }
    }

    @Override
    public final void startUpdate(ViewGroup container) {
        // Without a view id every tag would read "android:switcher:-1:<position>", so the
        // container must have one.
        if (container.getId() == -1) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }
}
