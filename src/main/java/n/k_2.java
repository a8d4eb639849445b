package n;

import androidx.collection.ArrayMap;

/**
 * The shortened name the app uses for androidx.collection ArrayMap, the map type of a push
 * message's data (the app casts RemoteMessage.getData() to it and calls getOrDefault).
 */
public class k_2<K, V> extends ArrayMap<K, V> {
}
