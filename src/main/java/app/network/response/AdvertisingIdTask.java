/*
 * Fetches the Google advertising ID off the main thread, then saves a usable ID to preferences on
 * the UI thread before letting IntroActivity continue with its permission request. doInBackground
 * returns the ID, or null when any of the caught Play Services or I/O failures occurs.
 * onPostExecute receives that value, so the intro proceeds whether or not an ID was obtained.
 */
package app.network.response;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.main.IntroActivity;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public final class AdvertisingIdTask extends AsyncTask {
    /**
     * The intro screen that started the task. Its application context is used for the lookup, and
     * its requestRequiredPermissions is the continuation after the result arrives.
     */
    public final IntroActivity activity;

    public AdvertisingIdTask(IntroActivity introActivity) {
        this.activity = introActivity;
    }

    @Override
    public final Object doInBackground(Object[] objects) {
        String advertisingId = null;
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.activity.getApplicationContext());
            return adInfo.getId();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        }

        return  advertisingId;
    }

    @Override
    public final void onPostExecute(Object object) {
        String string = (String) object;
        String regid = "00000000-0000-0000-0000-000000000000";

        // Stores the ID only if it is non-empty and not all zeros. requestRequiredPermissions runs either
        // way, so the intro continues without an ID.
        if (!TextUtils.isEmpty(string) && !string.equals(regid)) {
            MyApplication.prefs.putPrefString("PREF_GOOGLE_ADID", string);
        }
        this.activity.requestRequiredPermissions();
    }
}
