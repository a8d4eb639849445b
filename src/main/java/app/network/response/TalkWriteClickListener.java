/*
 * Validates and posts a community board message written in TalkDialog. The send path runs a
 * cooldown check, then the empty-text checks, then the forbidden-word check, in that order. It
 * then saves the cleaned text to PREF_TALK_SAVE and posts it with the user's profile and location
 * to communityBoardProc.php. A Dispatcher tied to the dialog receives the reply.
 */
package app.network.response;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import app.network.ApiClient;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.R;
import com.welnerel.eve.base.AppUtils;
import com.welnerel.eve.base.BaseActivity;
import app.util.MessageFormatter;
import lib.versions.Dispatcher;

import java.util.Locale;

/**
 * Click handler for TalkDialog. Mode 0 is the root view and 1 sends the message. Any other mode
 * falls to owner.dismiss().
 */
public final class TalkWriteClickListener implements View.OnClickListener {
    public final int mode;
    public final TalkDialog owner;

    public TalkWriteClickListener(TalkDialog talkDialog, int i) {
        this.mode = i;
        this.owner = talkDialog;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                // Tapping the root view calls AppUtils.showRatingPrompt with the hosting activity
                // and leaves the dialog open.
                AppUtils.showRatingPrompt(this.owner.getActivity());
                return;
            case 1:
                TalkDialog talkDialog = this.owner;
                // A 10-second cooldown counted from MyApplication.sessionEndTime, in whole seconds
                // by integer division. For example, if 3.5 s have passed, 3500/1000 = 3, so
                // remaining is 7 and the toast shows "7" followed by the remaining-time text.
                long remaining = 10L - ((System.currentTimeMillis() - MyApplication.sessionEndTime) / 1000L);
                if (remaining > 0L) {
                    Toast toast = Toast.makeText(talkDialog.getActivity(), (String.valueOf(remaining) + talkDialog.getResources().getString(R.string.remaing_time_message)), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                    return;
                }

                // The raw-length check catches an empty box. The second check below catches input
                // that becomes empty after trimming and removing newlines; for example, "\n  \n"
                // trims to an empty string.
                if (!(talkDialog.talkInput.getText().length() != 0))
                {
                    Toast.makeText(talkDialog.getContext(), talkDialog.getResources().getString(R.string.input_message_hint), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Newlines inside the text are removed rather than kept, so "a\nb" is sent as
                // "ab".
                String text = talkDialog.talkInput.getText().toString().trim().replaceAll("\n", "");
                if (!(text.length() != 0))
                {
                    Toast.makeText(talkDialog.getContext(), talkDialog.getResources().getString(R.string.input_message_hint), Toast.LENGTH_SHORT).show();
                    return;
                }

                String[] forbidden = talkDialog.getResources().getStringArray(R.array.forbidden_list);

                // Each entry of R.array.forbidden_list is checked as a plain substring of the
                // text, and the first match stops the send with a toast.
                for (String word : forbidden) {
                    if (text.contains(word)) {
                        Toast.makeText(talkDialog.getContext(), talkDialog.getResources().getString(R.string.forbidden_word_detected), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // The text is saved before anything is sent, so it is restored the next time
                // TalkDialog opens, even if the request later fails.
                MyApplication.prefs.putPrefString("PREF_TALK_SAVE", text);

                String appId = MyApplication.getAppIdForContext(talkDialog.getContext());
                String nickname = MyApplication.getNickname();
                String sex = MyApplication.getSex();
                String age = MyApplication.getAge();
                String longitude = MyApplication.getLongitude();
                String latitude = MyApplication.getLatitude();
                // The three location strings are stored encoded and sent decoded; the other values
                // are sent as read.
                String location = AppUtils.trimValue(MyApplication.prefs.getPrefString("PREF_LOCATION", ""));
                String city1 = AppUtils.trimValue(MyApplication.prefs.getPrefString("PREF_CITY1", ""));
                String city2 = AppUtils.trimValue(MyApplication.prefs.getPrefString("PREF_CITY2", ""));

                // When getActivity() is null nothing is sent; this is checked before the BaseActivity cast.
                if (talkDialog.getActivity() == null) {
                    return;
                }

                ((BaseActivity) talkDialog.getActivity()).showLoading();

                ApiClient request = new ApiClient(talkDialog.getActivity(), 24);
                Dispatcher callback = new Dispatcher(26, talkDialog);
                ApiClient params = new ApiClient(7);
                params.add("photo_name", "");
                params.add("type", "write");
                MessageFormatter.putAuthParams(params, "appid", "auth_key", "id", appId);
                params.add("nickname", nickname);
                params.add("sex", sex);
                params.add("age", age);
                params.add("longitude", longitude);
                params.add("latitude", latitude);
                params.add("location", location);
                params.add("city1", city1);
                params.add("city2", city2);
                params.add("content", text);
                params.add("lang", Locale.getDefault().toString());
                Context context = (Context) request.context;
                // addDeviceParams appends app_version and uuid values from the request's context
                // to the form before it is posted.
                request.postForm("communityBoardProc.php", MessageFormatter.addDeviceParams(context, params, "app_version", context, "uuid"), callback);
                return;
            default:
                // Reached by the close button's mode 2 and by any other mode.
                this.owner.dismiss();
        }
    }
}
