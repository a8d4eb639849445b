package app.network.response;

import com.welnerel.eve.base.ResponseListener;
import com.welnerel.eve.main.PhoneAuthActivity;

/**
 * Same routing as PhoneAuthCodeCallback with the even kinds: code 0, 1, 2 map to 10, 12, 14, and
 * any other code to 16.
 */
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
                UiCallbackRunnable task1 =
                        new UiCallbackRunnable(this, success, result, 16);
                activity.runOnUiThread(task1);
                break;
            case 2:
                UiCallbackRunnable task0 =
                        new UiCallbackRunnable(this, success, result, 14);
                activity.runOnUiThread(task0);
                break;
            case 1:
                UiCallbackRunnable task = new UiCallbackRunnable(this, success, result, 12);
                activity.runOnUiThread(task);
                break;
            case 0:
                UiCallbackRunnable task2 = new UiCallbackRunnable(this, success, result, 10);
                activity.runOnUiThread(task2);
                break;
        }
    }
}
