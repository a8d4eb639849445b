/*
 * Every actionType, 0 or any other, calls showRankingRewardGuide() on the static
 * MainActivity.instance, so the stored value never changes what a click does, and instance must be
 * set before any click.
 */
package app.chat2;

import android.view.View;

import com.welnerel.eve.main.MainActivity;

public final class UpgradeClickListener implements View.OnClickListener {
    public final int actionType;

    public UpgradeClickListener(int i) {
        this.actionType = i;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionType) {
            case 0:
                MainActivity.instance.showRankingRewardGuide();
                return;
            default:
                MainActivity.instance.showRankingRewardGuide();
                return;
        }
    }
}
