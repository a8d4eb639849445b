/*
 * Runs the action chosen by mode when a login dialog button is pressed. The which argument matters
 * only in mode 2, where it picks the photo source. Modes 0 and 3 end with the activity finished,
 * while 1 and 2 leave it open.
 */
package ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.welnerel.eve.MyApplication;
import com.welnerel.eve.base.AppUtils;
import com.welnerel.eve.base.DialogClickListener;
import com.welnerel.eve.main.LoginActivity;

/**
 * LoginActivity's dialog buttons: 0 closes the app, 1 opens the app's settings page (the result
 * comes back as request 1000), 2 handles a photo-source item, 3 writes a support mail and closes.
 */
public final class LoginDialogListener implements DialogInterface.OnClickListener {
    public final LoginActivity activity;
    public final int mode;

    public LoginDialogListener(LoginActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 1:
                activity.gotoSetting(activity, 1000);
                return;
            case 2:
                // 0 gallery, 1 camera, anything else cancels: the same picker as DialogClickListener 0.
                if (activity.mediaHelper != null) {
                    new DialogClickListener(0, activity.mediaHelper).onClick(dialog, which);
                }
                return;
            case 3:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/html");
                // The recipient is the ADMINEMAIL preference, empty if it was never stored; the
                // body carries the collected device info followed by an open question line.
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{MyApplication.prefs.getPrefString("ADMINEMAIL", "")});
                intent.putExtra(Intent.EXTRA_SUBJECT, "닉넴:" + MyApplication.getNickname());
                intent.putExtra(Intent.EXTRA_TEXT, "디바이스 정보는 삭제하지 마세요!\n*****디바이스 정보*****\n" + AppUtils.formatDeviceInfo(AppUtils.collectDeviceInfo(activity)) + "\n**********\n문의내용: ");
                try {
                    // Targets one mail app first; if starting it throws, a chooser lets the user
                    // pick another.
                    intent.setPackage("com.google.android.gm");
                    activity.startActivity(intent);
                } catch (Exception e) {
                    activity.startActivity(Intent.createChooser(intent, "Send Email"));
                }
                // The activity finishes right after the hand-off, whether the mail app or the
                // chooser opened.
                activity.finish();
                return;
            default:
                // Mode 0 and any unknown mode.
                activity.finish();
        }
    }
}
