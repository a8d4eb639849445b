/*
 * A drawer listener that reloads both drawer pages' data each time the drawer opens.
 */
package home;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.welnerel.eve.main.MainActivity;

/** Loads both drawer lists each time the drawer opens; nothing else gives them their first load. */
public final class DrawerStateListener extends DrawerLayout.SimpleDrawerListener {
    public final MainActivity activity;

    public DrawerStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // A null view means that page's fragment has no view yet, so there is nothing to fill and
        // the load is skipped.
        if (activity.chatState.getView() != null) {
            activity.chatState.loadJjimList();
        }
        if (activity.appState.getView() != null) {
            activity.appState.loadRequests();
        }
    }
}
