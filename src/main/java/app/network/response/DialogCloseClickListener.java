/*
 * Click listener that dismisses its RankPointDialog; every action code, including 0, falls into
 * the same dismiss branch, so the code passed in never changes the result.
 */
package app.network.response;

import android.view.View;

public final class DialogCloseClickListener implements View.OnClickListener {
    public final int action;
    public final RankPointDialog dialog;

    public DialogCloseClickListener(RankPointDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }


    @Override
    public final void onClick(View view) {

        switch (action) {
            default:
            case 0:
                dialog.dismiss();
                break;
        }
    }
}
