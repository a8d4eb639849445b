// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging is not served here): the
// service base class. The stand-in FirebaseMessaging creates the app's subclass and calls these as Firebase would.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {
    /** A new registration token for this install. */
    public void onNewToken(String token) {
    }

    /** One data push for this install. */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null here; the library's service answers onBind with its own binder.
        return null;
    }

    /** What the system does before it hands a service its first call. */
    final void attach(Context context) {
        attachBaseContext(context);
        onCreate();
    }
}
