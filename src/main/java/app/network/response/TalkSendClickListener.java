/*
 * Handles clicks in ProfileDialog's message box; case 1 runs its checks in order and sends the
 * message to newMessage.php as a form, with the reply going to a DelegateHandler built with 2. It
 * stops with a toast when the user's sex equals the dialog's gender, when the input is empty or
 * blank, or when it holds a banned word. Messages that pass are saved under PREF_TALK_SAVE, and a
 * loading indicator is shown on the host BaseActivity before sending.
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

import java.util.Locale;

/**
 * kind 0 hides the keyboard, 1 validates and sends, and any other value closes WriteMsgDialog.
 */
public final class TalkSendClickListener implements View.OnClickListener {
    public final int kind;
    public final ProfileDialog dialog;

    public TalkSendClickListener(ProfileDialog dialog, int kind) {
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
                ProfileDialog dialog = this.dialog;
                // This check runs before the input is read, so a profile with the same gender gets
                // this toast even when the input is empty.
                if (MyApplication.getSex().equals(dialog.gender)) {
                    Toast.makeText(dialog.getActivity(), dialog.getResources().getString(2131755277), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (dialog.talkInput.length() == 0) {
                    Toast.makeText(dialog.getActivity(), dialog.getResources().getString(2131755159), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Trims the ends, then removes every newline: " hi", newline, "you " becomes
                // "hiyou"; unlike the help desk there is no length limit.
                String content = dialog.talkInput.getText().toString().trim().replaceAll("\n", "");
                if (content.length() == 0) {
                    Toast.makeText(dialog.getActivity(), dialog.getResources().getString(2131755159), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Refuse messages that contain a word from the banned list
                String[] bannedWords = dialog.getResources().getStringArray(2130903042);
                // A substring match, so a banned word inside a longer word also blocks the
                // message; the first match ends the loop.
                for (int i = 0; i < bannedWords.length; i++) {
                    if (content.contains(bannedWords[i])) {
                        Toast.makeText(dialog.getContext(), dialog.getResources().getString(2131755157), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The text is saved before the activity check, so it is kept even when no request
                // is sent.
                MyApplication.prefs.putPrefString("PREF_TALK_SAVE", content);
                if (dialog.getActivity() == null) {
                    return;
                }
                ((BaseActivity) dialog.getActivity()).showLoading();
                ApiClient request = new ApiClient(dialog.getActivity(), 24);
                String userId = MyApplication.getAppIdForContext(dialog.getActivity());
                String peerId = dialog.userId;
                DelegateHandler callback = new DelegateHandler(2, dialog);
                ApiClient params = new ApiClient(7);
                params.add("type", "send");
                MessageFormatter.putAuthParams(params, "appid", "auth_key", "id", userId);
                params.add("peer_id", peerId);
                params.add("kind", "text");
                params.add("content", content);
                params.add("androidversion", Build.VERSION.RELEASE);
                params.add("lang", Locale.getDefault().toString());
                Context context = (Context) request.context;
                // The posted body is what addDeviceParams returns for params, given the request's
                // context and the app_version and uuid key names.
                request.postForm("newMessage.php", MessageFormatter.addDeviceParams(context, params, "app_version", context, "uuid"), callback);
                return;
            default:
                this.dialog.dismiss();
                return;
        }
    }
}
