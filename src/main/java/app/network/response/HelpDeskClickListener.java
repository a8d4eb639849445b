/*
 * Handles clicks in the help desk dialog; case 1 checks the typed text and posts it to
 * helpDeskProc.php as a form, with the reply going to a Dispatcher built with 24. The text must be
 * non-empty, not blank after trimming and at most 200 characters, and each failure ends with a
 * toast. A loading indicator on the host BaseActivity is shown before the request goes out.
 */
package app.network.response;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import app.network.ApiClient;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.base.AppUtils;
import com.welnerel.eve.base.BaseActivity;

import app.util.MessageFormatter;
import lib.versions.Dispatcher;

import java.util.Locale;

/**
 * Click handler for HelpDeskDialog. kind picks the action: 0 hides the keyboard, 1 validates and
 * submits the text, and any other value closes the dialog.
 */
public final class HelpDeskClickListener implements View.OnClickListener {
    public final int kind;
    public final HelpDeskDialog dialog;

    public HelpDeskClickListener(HelpDeskDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                AppUtils.hideKeyboard(this.dialog.getActivity());
                return;
            case 1:
                HelpDeskDialog dialog = this.dialog;
                // A quick check on the raw length before any trimming, so an empty field stops
                // with the same toast as blank text.
                if (dialog.input.length() == 0) {
                    Toast.makeText(dialog.getContext(), dialog.getResources().getString(2131755159), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Trims the ends first and then removes every newline, so lines are joined: " hi",
                // newline, "there " becomes "hithere".
                String content = dialog.input.getText().toString().trim().replaceAll("\n", "");
                if (content.length() == 0) {
                    Toast.makeText(dialog.getContext(), dialog.getResources().getString(2131755159), Toast.LENGTH_SHORT).show();
                    return;
                } else if (content.length() > 200) {
                    Toast.makeText(dialog.getContext(), "The maximum input character is 200.", Toast.LENGTH_SHORT).show();
                    return;
                } else if (dialog.getActivity() == null) {
                    return;
                } else {
                    ((BaseActivity) dialog.getActivity()).showLoading();
                    ApiClient request = new ApiClient(dialog.getActivity(), 24);
                    String userId = MyApplication.getAppIdForContext(dialog.getActivity());
                    String email = dialog.getResources().getString(2131755047);
                    Dispatcher callback = new Dispatcher(24, dialog);
                    // Help desk request parameters
                    ApiClient params = new ApiClient(7);
                    params.add("type", "write");
                    MessageFormatter.putAuthParams(params, "appid", "auth_key", "id", userId);
                    params.add("title", "");
                    params.add("content", content);
                    params.add("email", email);
                    params.add("hp_model", Build.MODEL);
                    params.add("androidversion", Build.VERSION.RELEASE);
                    // The app version and uuid below are read through the context held by the
                    // request object.
                    Context context = (Context) request.context;
                    params.add("app_version", AppUtils.getAppVersion(context));
                    params.add("lang", Locale.getDefault().toString());
                    params.add("uuid", AppUtils.getUuid(context));
                    request.postForm("helpDeskProc.php", params.build(), callback);
                    return;
                }
            default:
                this.dialog.dismiss();
                return;
        }
    }
}
