package app.network.response;

import com.welnerel.eve.base.ResponseListener;
import com.welnerel.eve.main.PhoneAuthActivity;

/**
 * Hands each response to the UI thread unchanged; code 0, 1, 2 map to task kinds 9, 11, 13, and
 * any other code to 15.
 */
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
                UiCallbackRunnable task2 =
                        new UiCallbackRunnable(this, success, result, 15);
                activity.runOnUiThread(task2);
                break;
            case 2:
                UiCallbackRunnable task1 = new UiCallbackRunnable(this, success, result, 13);
                activity.runOnUiThread(task1);
                break;
            case 1:
                UiCallbackRunnable task = new UiCallbackRunnable(this, success, result, 11);
                activity.runOnUiThread(task);
                break;
            case 0:
                UiCallbackRunnable task0 = new UiCallbackRunnable(this, success, result, 9);
                activity.runOnUiThread(task0);
                break;
        }
    }
}
