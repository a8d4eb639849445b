/*
 * Click handler for the two buttons of ImageViewerDialog. Action 0 stores today's date in yyyyMMdd
 * form under main_event_hide_date in the private setting preferences, then closes the dialog; any
 * other action only closes it.
 */
package app.network.response;

import android.content.Context;
import android.view.View;

public final class HideDateClickListener implements View.OnClickListener {
    public final int action;
    public final ImageViewerDialog dialog;

    public HideDateClickListener(ImageViewerDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                String date = com.welnerel.eve.base.AppUtils.getDateString("yyyyMMdd");
                // When getActivity() is null the date is not saved, but the dialog still closes.
                if (dialog.getActivity() != null) {
                    dialog.getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE)
                            .edit()
                            .putString("main_event_hide_date", date)
                            .apply();
                }
                // dismissAllowingStateLoss lets the close go ahead even after the host has saved
                // its instance state, where a plain dismiss would throw.
                dialog.dismissAllowingStateLoss();
                break;
            default:
                dialog.dismissAllowingStateLoss();
                break;
        }
    }
}
