/*
 * Forwards SMS replies to the UI thread as ServerResponseTask work and, as the install-referrer
 * listener, copies the referrer string into the activity's pid once the service connects.
 */
package ui;

import android.os.RemoteException;

import app.network.response.ServerResponseTask;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.welnerel.eve.base.ResponseListener;
import com.welnerel.eve.main.LoginActivity;

/**
 * LoginActivity's second listener: mode 0/1 post the SMS replies (ServerResponseTask 24/26),
 * mode 2 is the MediaHelper owner tag, mode 3 reads the Play install referrer into pid.
 */
public final class LoginListener implements ResponseListener, InstallReferrerStateListener {
    public final LoginActivity activity;
    public final int mode;

    public LoginListener(LoginActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onResponseResult(boolean ok, String body) {
        // Mode 0 maps to 24; every other mode, not only 1, maps to 26.
        activity.runOnUiThread(new ServerResponseTask(this, ok, body, mode == 0 ? 24 : 26));
    }

    @Override
    public final void onInstallReferrerSetupFinished(int responseCode) {
        InstallReferrerClient client = activity.installReferrerClient;
        // Only OK carries a referrer: the inviter's id from the invite link's referrer= part.
        if (responseCode != InstallReferrerClient.InstallReferrerResponse.OK || client == null) {
            return;
        }
        try {
            String referrer = client.getInstallReferrer().getInstallReferrer();
            // A null referrer leaves any earlier pid in place.
            if (referrer != null) {
                activity.pid = referrer;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // The connection ends whether or not reading succeeded.
        client.endConnection();
    }

    @Override
    public final void onInstallReferrerServiceDisconnected() {
    }
}
