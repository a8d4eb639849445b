/*
 * Button handler for a dialog shown by PhoneAuthActivity. Action 0 builds a send-mail intent
 * addressed to the admin address stored under the ADMINEMAIL preference, with the nickname as
 * subject and a device-info block in the body, then finishes the activity. Any other action only
 * finishes the activity. Both paths end in finish(), so the activity closes whichever button was
 * pressed.
 */
package app.network.response;

import android.content.DialogInterface;
import android.content.Intent;

import com.welnerel.eve.MyApplication;
import com.welnerel.eve.main.PhoneAuthActivity;

public final class FeedbackDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final PhoneAuthActivity activity;

    public FeedbackDialogClickListener(PhoneAuthActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.action) {
            default:
                activity.finish();
                break;
            case 0:
                Intent mailIntent = new Intent(Intent.ACTION_SEND);

                mailIntent.setType("text/html");
                String[] emails = new String[1];
                // Falls back to an empty string when the preference is missing, so the intent then
                // carries a single empty recipient.
                emails[0] = MyApplication.prefs.getPrefString("ADMINEMAIL", "");
                mailIntent.putExtra(Intent.EXTRA_EMAIL, emails);
                mailIntent.putExtra(Intent.EXTRA_SUBJECT,
                        "닉넴:" + MyApplication.getNickname());
                // The body ends with a label and no text after it, so the user types the inquiry
                // below the device information.
                mailIntent.putExtra(Intent.EXTRA_TEXT,
                        "디바이스 정보는 삭제하지 마세요!"
                                + "\n"
                                + "*****디바이스 정보*****" + "\n"
                                +  com.welnerel.eve.base.AppUtils.formatDeviceInfo(com.welnerel.eve.base.AppUtils.collectDeviceInfo(activity)) + "\n"
                                + "**********"
                                + "\n"
                                + "문의내용: "
                );

                try {
                    // Targets com.google.android.gm first; if starting it throws, the intent goes
                    // through a chooser of every mail app instead.
                    mailIntent.setPackage("com.google.android.gm");
                    activity.startActivity(mailIntent);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Clearing the package before building the chooser is needed, or the chooser
                    // would still be limited to the package whose launch just failed.
                    mailIntent.setPackage(null);
                    activity.startActivity(Intent.createChooser(mailIntent, "Send Email"));
                }

                activity.finish();
                break;
        }
    }
}
