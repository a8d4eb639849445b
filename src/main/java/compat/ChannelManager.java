/*
 * Static wrappers around platform calls that exist only on newer Android versions, with no state
 * of their own.
 */
package compat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.VibrationEffect;

/** API 26 / API 33 platform calls, kept apart so callers can check the SDK level first. */
public final class ChannelManager {
    /**
     * Static helpers only, so no instance is ever made.
     */
    private ChannelManager() {
    }

    /** Nothing to prepare: channels are created on demand by createChannel. */
    public static void init() {
    }

    /** A high-importance channel; creating an existing id again keeps the user's settings. */
    public static NotificationChannel createChannel(String id, String name) {
        // NotificationChannel needs API 26; the caller still has to pass the channel to
        // NotificationManager for it to exist.
        return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
    }

    /** API 33+: the app's own broadcasts only (RECEIVER_NOT_EXPORTED). */
    public static void register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // The three-argument registerReceiver exists from API 26, and the RECEIVER_NOT_EXPORTED
        // flag from API 33.
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /** Same as register. */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        register(context, receiver, filter);
    }

    /** Vibrate/wait pattern repeating from index 2 until the vibrator is cancelled. */
    public static VibrationEffect createVibrationEffect(long[] pattern) {
        // Timings alternate off and on, starting with off, and the pattern must have more than two
        // entries or createWaveform throws IllegalArgumentException. Example: {0, 300, 200, 300}
        // vibrates 300 ms once, then repeats 200 ms off and 300 ms on.
        return VibrationEffect.createWaveform(pattern, 2);
    }
}
