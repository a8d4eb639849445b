/*
 * Response listener for PhoneAuthActivity that reposts each result to the UI thread as a
 * UiCallbackRunnable. 0 gives kind 10, 1 gives 12, 2 gives 14, and any other code gives 16, each
 * one above the kind PhoneAuthCodeCallback picks for the same code.
 */
package app.network.response;

import com.welnerel.eve.base.ResponseListener;
import com.welnerel.eve.main.PhoneAuthActivity;

public final class PhoneAuthStatusCallback implements ResponseListener {
    public final int code;
    public final PhoneAuthActivity activity;

    public PhoneAuthStatusCallback(PhoneAuthActivity activity, int code) {
        this.code = code;
        this.activity = activity;
    }

    @Override public final void onResponseResult(boolean success, String result) {
        switch (this.code) {
            default:
                activity.runOnUiThread(new UiCallbackRunnable(this, success, result, 16));
                break;
            case 2:
                activity.runOnUiThread(new UiCallbackRunnable(this, success, result, 14));
                break;
            case 1:
                activity.runOnUiThread(new UiCallbackRunnable(this, success, result, 12));
                break;
            case 0:
                activity.runOnUiThread(new UiCallbackRunnable(this, success, result, 10));
                break;
        }
    }
}
