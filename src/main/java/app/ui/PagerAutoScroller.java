/*
 * Advances the image pager by one page and schedules itself again, looping until the pager is
 * gone.
 */
package app.ui;

import app.network.response.ImageViewerDialog;

/**
 * The app's own Runnable (mode 1): auto-scrolls the ImageViewerDialog pager to the next of count pages
 * and re-posts itself every 3 seconds while the pager exists.
 */
public final class PagerAutoScroller implements Runnable {
    public final ImageViewerDialog dialog;
    public final int count;
    public final int mode;

    public PagerAutoScroller(ImageViewerDialog dialog, int count, int mode) {
        this.dialog = dialog;
        this.count = count;
        this.mode = mode;
    }

    @Override
    public final void run() {
        if (dialog.viewPager != null) {
            // Wraps back to the first page: with count 4, page 3 moves to 0. The delayed post on
            // dialog.handler keeps the cycle going.
            dialog.viewPager.setCurrentItem((dialog.viewPager.getCurrentItem() + 1) % count);
            dialog.handler.postDelayed(this, 3000);
        }
    }
}
