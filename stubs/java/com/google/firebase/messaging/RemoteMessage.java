// Stand-in for com.google.firebase.messaging.RemoteMessage (firebase-messaging is not served here): a push's data map.
package com.google.firebase.messaging;

import java.util.Map;

import n.k_2;

/** One data push. getData() is an ArrayMap (n.k_2), as in Firebase. */
public class RemoteMessage {
    private final k_2<String, String> data = new k_2<>();

    RemoteMessage(Map<String, String> data) {
        this.data.putAll(data);
    }

    public Map<String, String> getData() {
        return data;
    }
}
