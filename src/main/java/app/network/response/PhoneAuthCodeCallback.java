/*
 * Response listener for PhoneAuthActivity requests that moves the result onto the UI thread. The
 * code given at construction picks the UiCallbackRunnable kind: 0 gives 9, 1 gives 11, 2 gives 13,
 * and any other code gives 15. The success flag and result string pass through unchanged.
 */
package app.network.response;

import com.welnerel.eve.base.ResponseListener;
import com.welnerel.eve.main.PhoneAuthActivity;

public final class PhoneAuthCodeCallback implements ResponseListener {
    public final int code;
    public final PhoneAuthActivity activity;

    public PhoneAuthCodeCallback(PhoneAuthActivity activity, int code) {
        this.code = code;
        this.activity = activity;
    }

    @Override public final void onResponseResult(boolean success, String result) {
        switch (code) {
            default:
                activity.runOnUiThread(new UiCallbackRunnable(this, success, result, 15));
                break;
            case 2:
                activity.runOnUiThread(new UiCallbackRunnable(this, success, result, 13));
                break;
            case 1:
                activity.runOnUiThread(new UiCallbackRunnable(this, success, result, 11));
                break;
            case 0:
                activity.runOnUiThread(new UiCallbackRunnable(this, success, result, 9));
                break;
        }
    }
}
