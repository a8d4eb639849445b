package app.network.response;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.internal.measurement.f1_2;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.base.AppUtils;
import com.welnerel.eve.base.BaseActivity;

import app.util.MessageFormatter;
import lib.versions.Dispatcher;

import java.util.Locale;

/**
 * Click handler for HelpDeskDialog. _id picks the action: 0 hides the keyboard, 1 validates and
 * submits the text, and any other value closes the dialog.
 */
public final class HelpDeskClickListener implements View.OnClickListener {
    public final int _id;
    public final HelpDeskDialog _object;

    public HelpDeskClickListener(HelpDeskDialog object, int id) {
        this._id = id;
        this._object = object;
    }

    @Override
    public final void onClick(View v) {
        switch (this._id) {
            case 0:
                AppUtils.hideKeyboard(this._object.getActivity());
                return;
            case 1:
                HelpDeskDialog dialog = this._object;
                // Toast duration 0 is LENGTH_SHORT. An empty field is rejected before its text is
                // read.
                if (dialog.input.length() == 0) {
                    Toast.makeText(dialog.getContext(), dialog.getResources().getString(2131755159), 0).show();
                    return;
                }
                // Length is measured after trimming and removing every newline, so "  a\nb \n"
                // becomes "ab" (2 chars). Whitespace-only input fails the next check.
                String content = dialog.input.getText().toString().trim().replaceAll("\n", "");
                if (content.length() == 0) {
                    Toast.makeText(dialog.getContext(), dialog.getResources().getString(2131755159), 0).show();
                    return;
                } else if (content.length() > 200) {
                    Toast.makeText(dialog.getContext(), "The maximum input character is 200.", 0).show();
                    return;
                } else if (dialog.getActivity() == null) {
                    return;
                } else {
                    ((BaseActivity) dialog.getActivity()).showLoading();
                    f1_2 request = new f1_2(dialog.getActivity(), 24);
                    String userId = MyApplication.getAppIdForContext(dialog.getActivity());
                    String email = dialog.getResources().getString(2131755047);
                    Dispatcher callback = new Dispatcher(24, dialog);
                    // Help desk request parameters
                    f1_2 params = new f1_2(7);
                    params.h("type", "write");
                    MessageFormatter.putAuthParams(params, "appid", "auth_key", "id", userId);
                    // The title is always sent empty; only content carries the user's text.
                    params.h("title", "");
                    params.h("content", content);
                    params.h("email", email);
                    params.h("hp_model", Build.MODEL);
                    params.h("androidversion", Build.VERSION.RELEASE);
                    Context context = (Context) request.b;
                    params.h("app_version", AppUtils.getAppVersion(context));
                    params.h("lang", Locale.getDefault().toString());
                    params.h("uuid", AppUtils.getUuid(context));
                    request.W("helpDeskProc.php", params.k(), callback);
                    return;
                }
            default:
                this._object.dismiss();
                return;
        }
    }
}
