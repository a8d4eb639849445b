/*
 * Handles the choices of IntroActivity's dialogs, selected by the mode given at construction. Mode
 * 0 composes a support email prefilled with the admin address from preferences, the user's
 * nickname and a device-info block. Mode 2 opens the app's system settings page. Modes other than
 * 0 finish the activity directly, and mode 0 finishes it after the email intent has been started.
 */
package app.network.response;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.welnerel.eve.MyApplication;
import com.welnerel.eve.base.AppUtils;
import com.welnerel.eve.main.IntroActivity;

public final class IntroDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final IntroActivity activity;

    public IntroDialogClickListener(IntroActivity introActivity, int i) {
        this.mode = i;
        this.activity = introActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/html");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{MyApplication.prefs.getPrefString("ADMINEMAIL", "")});
                intent.putExtra(Intent.EXTRA_SUBJECT, "닉넴:" + MyApplication.getNickname());
                // The body places the formatted device info between marker lines, leaving the
                // user's question to follow the final prompt.
                intent.putExtra(Intent.EXTRA_TEXT, "디바이스 정보는 삭제하지 마세요!\n*****디바이스 정보*****\n" + AppUtils.formatDeviceInfo(AppUtils.collectDeviceInfo(this.activity)) + "\n**********\n문의내용: ");
                try {
                    // The intent is pinned to the Gmail package first. If starting it throws, the
                    // catch retries through a system chooser titled Send Email before the activity
                    // is finished.
                    intent.setPackage("com.google.android.gm");
                    ComponentName component = intent.resolveActivity(this.activity.getPackageManager());
                    if (component != null)
                        this.activity.startActivity(intent);
                    else
                        this.activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    this.activity.startActivity(Intent.createChooser(intent, "Send Email"));
                }
                this.activity.finish();
                return;
            case 1:
                this.activity.finish();
                return;
            case 2:
                Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                settingsIntent.setData(Uri.parse("package:" + this.activity.getPackageName()));
                this.activity.startActivity(settingsIntent);
                this.activity.finish();
                return;
            default:
                this.activity.finish();
                return;
        }
    }
}
