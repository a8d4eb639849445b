/*
 * Serves the activity's two existing fragment instances as drawer pages instead of creating new
 * ones.
 */
package home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welnerel.eve.main.MainActivity;

/** The drawer's two pages: 0 the favourites (jjim) list, 1 the received video requests. */
public final class MainPagerAdapter extends FragmentPagerAdapter {
    public final MainActivity activity;

    public MainPagerAdapter(MainActivity activity, FragmentManager fm) {
        // Only the page on screen reaches RESUMED; the other is held at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gives appState, so only 0 and 1 are meaningful with a count of
        // 2.
        return position == 0 ? activity.chatState : activity.appState;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
