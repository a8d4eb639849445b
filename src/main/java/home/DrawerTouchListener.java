/*
 * Reports every touch on the view it is set on as handled.
 */
package home;

import android.view.MotionEvent;
import android.view.View;

/** Keeps touches on the open drawer from falling through to the main content below it. */
public final class DrawerTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
