/*
 * Shows a full-screen dialog with six reward point values read from two stored strings, each
 * holding three colon-separated numbers. The PREF_RANK_WEEK_POINT values fill point1 to point3 and
 * the PREF_RANK_DAILY_POINT values fill point4 to point6. Each number is passed through
 * AppUtils.formatNumber with "P" appended.
 */
package app.network.response;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.R;
import com.welnerel.eve.base.AppUtils;


public class RankPointDialog extends AppCompatDialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(-1,-1));

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setLayout(-1,-1);
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_rank_list, container, false);

        // stored as "first:second:third"
        String[] dat;
        // Every field must parse as a long. A non-numeric field throws NumberFormatException, and
        // fewer than three fields throws on the index. With the default, point1 is built from
        // 30000 and point3 from 10000.
        dat = MyApplication.prefs.getPrefString("PREF_RANK_WEEK_POINT", "30000:20000:10000").split(":");
        ((TextView)rootView.findViewById(R.id.point1)).setText(AppUtils.formatNumber(Long.parseLong(dat[0])) + "P");
        ((TextView)rootView.findViewById(R.id.point2)).setText(AppUtils.formatNumber(Long.parseLong(dat[1])) + "P");
        ((TextView)rootView.findViewById(R.id.point3)).setText(AppUtils.formatNumber(Long.parseLong(dat[2])) + "P");

        // Follows the same format and rules as the first string; the default gives 10000, 5000 and
        // 3000 for point4 to point6.
        dat = MyApplication.prefs.getPrefString("PREF_RANK_DAILY_POINT", "10000:5000:3000").split(":");
        ((TextView)rootView.findViewById(R.id.point4)).setText(AppUtils.formatNumber(Long.parseLong(dat[0])) + "P");
        ((TextView)rootView.findViewById(R.id.point5)).setText(AppUtils.formatNumber(Long.parseLong(dat[1])) + "P");
        ((TextView)rootView.findViewById(R.id.point6)).setText(AppUtils.formatNumber(Long.parseLong(dat[2])) + "P");

        // Both close controls get a DialogCloseClickListener for this dialog, told apart by 0 and
        // 1.
        rootView.findViewById(R.id.dialog_close).setOnClickListener(
                new DialogCloseClickListener(this, 0));
        rootView.findViewById(R.id.btnClose).setOnClickListener(
                new DialogCloseClickListener(this, 1));
        return rootView;
    }
}
