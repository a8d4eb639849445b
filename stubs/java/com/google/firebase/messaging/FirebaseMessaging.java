// Stand-in for com.google.firebase.messaging.FirebaseMessaging (firebase-messaging is not served here and Firebase's
// delivery runs through Google's hosts). It makes this install's token (kept in the app's own preferences) and gives
// it to the app's messaging service through onNewToken, then asks the backend stand-in every second, at the configured
// server address (system property eve.server, else string resource server_bootstrap_url), for the pushes it queued for
// that token (pushPoll.php, a JSON array of data maps) and hands each to the service's onMessageReceived on the main
// thread. The app's service is the one the manifest registers for com.google.firebase.MESSAGING_EVENT.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private final Context context;
    private final String token;
    private final Set<String> topics = new LinkedHashSet<>();
    private FirebaseMessagingService service;
    private volatile boolean stopped;

    public static synchronized FirebaseMessaging getInstance() {
        Context app;
        try {
            app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
        // A new application (a new process) gets a new instance.
        if (instance == null || instance.context != app) {
            if (instance != null) {
                instance.stopped = true;
            }
            instance = new FirebaseMessaging(app);
        }
        return instance;
    }

    private FirebaseMessaging(Context context) {
        this.context = context;
        SharedPreferences prefs = context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
        String saved = prefs.getString("token", null);
        // The token here is a random UUID kept in preferences, while Firebase gets its
        // registration token from its servers and hands it out through getToken, which this class
        // lacks.
        token = saved != null ? saved : UUID.randomUUID().toString();
        if (saved == null) {
            prefs.edit().putString("token", token).commit();
            FirebaseMessagingService s = service();
            if (s != null) {
                s.onNewToken(token);
            }
        }
        Thread poller = new Thread(this::pollLoop, "firebase-messaging-stand-in");
        poller.setDaemon(true);
        poller.start();
    }

    /**
     * Only adds the topic to the set sent with each poll and returns nothing, while Firebase's
     * subscribeToTopic returns a Task and registers the topic with its servers.
     */
    public void subscribeToTopic(String topic) {
        synchronized (topics) {
            topics.add(topic);
        }
    }

    public void unsubscribeFromTopic(String topic) {
        synchronized (topics) {
            topics.remove(topic);
        }
    }

    private synchronized FirebaseMessagingService service() {
        if (service == null) {
            Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
            List<ResolveInfo> found = context.getPackageManager().queryIntentServices(intent, 0);
            if (found == null || found.isEmpty()) {
                return null;
            }
            try {
                service = (FirebaseMessagingService) Class.forName(found.get(0).serviceInfo.name).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            service.attach(context);
        }
        return service;
    }

    private void pollLoop() {
        Handler main = new Handler(Looper.getMainLooper());
        while (!stopped) {
            try {
                Thread.sleep(1000);
                for (final Map<String, String> data : poll()) {
                    // Each push is delivered on the main thread here, whereas Firebase calls
                    // onMessageReceived on a background thread.
                    main.post(() -> {
                        FirebaseMessagingService s = service();
                        if (s != null && !stopped) {
                            s.onMessageReceived(new RemoteMessage(data));
                        }
                    });
                }
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                // The server is not there (yet): ask again later.
            }
        }
    }

    private Map<String, String>[] poll() throws Exception {
        String base = System.getProperty("eve.server");
        if (base == null || base.trim().isEmpty()) {
            base = context.getString(context.getResources().getIdentifier("server_bootstrap_url", "string", context.getPackageName()));
        }
        String form;
        synchronized (topics) {
            form = "token=" + URLEncoder.encode(token, "UTF-8") + "&topics=" + URLEncoder.encode(String.join(",", topics), "UTF-8");
        }
        HttpURLConnection http = (HttpURLConnection) new URL(base.trim().replaceAll("/$", "") + "/pushPoll.php").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = http.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        JSONArray array = new JSONArray(body.toString("UTF-8"));
        @SuppressWarnings("unchecked")
        Map<String, String>[] pushes = new Map[array.length()];
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            pushes[i] = new HashMap<>();
            for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
                String key = keys.next();
                pushes[i].put(key, item.getString(key));
            }
        }
        return pushes;
    }
}
