// Stand-in for com.google.firebase.messaging.RemoteMessage (firebase-messaging is not served here): a push's data map.
package com.google.firebase.messaging;

import java.util.Map;

import androidx.collection.ArrayMap;

/** One data push. getData() is an ArrayMap, as in Firebase. */
public class RemoteMessage {
    private final ArrayMap<String, String> data = new ArrayMap<>();

    /**
     * Built from a map here; Firebase's RemoteMessage wraps a Bundle.
     */
    RemoteMessage(Map<String, String> data) {
        this.data.putAll(data);
    }

    public Map<String, String> getData() {
        return data;
    }
}
