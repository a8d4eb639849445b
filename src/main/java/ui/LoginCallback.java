/*
 * Turns the mode into the ServerResponseTask kind and hands the reply to the UI thread; as a sheet
 * listener it writes the chosen label into both the activity's field and its text view.
 */
package ui;

import app.network.response.OnValueSelectedListener;
import app.network.response.ServerResponseTask;

import com.welnerel.eve.base.ResponseListener;
import com.welnerel.eve.main.LoginActivity;

/**
 * LoginActivity's reply and sheet listener. mode 0 (auto-login), 1 (photo upload), 2 (code check)
 * and 4 (sign-up) post ServerResponseTask 23, 25, 27 and the default branch on the UI thread;
 * mode 3 takes the age/message picked in an ItemListFragment sheet.
 */
public final class LoginCallback implements ResponseListener, OnValueSelectedListener {
    public final LoginActivity activity;
    public final int mode;

    public LoginCallback(LoginActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onResponseResult(boolean ok, String body) {
        int kind;
        switch (mode) {
            case 0: kind = 23; break;
            case 1: kind = 25; break;
            case 2: kind = 27; break;
            // Modes 3, 4 and any other value all get -1.
            default: kind = -1; break;
        }
        activity.runOnUiThread(new ServerResponseTask(this, ok, body, kind));
    }

    @Override
    public final void onValueSelected(String key, String label) {
        // Keys other than SELECT_AGE and SELECT_MSG change nothing.
        if ("SELECT_AGE".equals(key)) {
            activity.age = label;
            activity.ageText.setText(label);
        } else if ("SELECT_MSG".equals(key)) {
            activity.message = label;
            activity.messageText.setText(label);
        }
    }
}
