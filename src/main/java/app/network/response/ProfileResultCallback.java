/*
 * Response listener for ProfileActivity requests that reposts the result to the UI thread as a
 * UiCallbackRunnable. Code 0 selects kind 21 and every other code kind 22, including the code 1
 * the report request uses.
 */
package app.network.response;

import com.welnerel.eve.base.ResponseListener;
import com.welnerel.eve.main.ProfileActivity;

public final class ProfileResultCallback implements ResponseListener {
    public final int code;
    public final ProfileActivity activity;

    public ProfileResultCallback(ProfileActivity activity, int code) {
        this.code = code;
        this.activity = activity;
    }


    @Override
    public final void onResponseResult(boolean isOk, String result) {
        switch (code) {
            default:
                activity.runOnUiThread(new UiCallbackRunnable(this, isOk, result, 22));
                break;
            case 0:
                activity.runOnUiThread(new UiCallbackRunnable(this, isOk, result, 21));
                break;
        }
    }
}
