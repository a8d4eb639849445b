/*
 * Static wrappers that each make one Notification.Builder or registerReceiver call, so callers
 * reach these platform methods through one place. The builder setters hand back the builder they
 * were given so calls can chain; withGroupAlertAll returns nothing and works only by changing the
 * builder passed in.
 */
package app.network.response;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.fragment.app.FragmentActivity;

import org.bradarex.apprtc.VideoActivity;

public abstract class ApiCompat {

    public static Notification.Builder withBadgeIconNone(Notification.Builder notification) {
        return notification.setBadgeIconType(0);
    }

    public static Notification.Builder createBuilder(Context context, String channelId) {
        // The builder is bound to the given channel id from the start, so every notification built
        // from it belongs to that channel.
        return new Notification.Builder(context, channelId);
    }

    public static void withGroupAlertAll(Notification.Builder notification) {
        notification.setGroupAlertBehavior(0);
    }

    public static Notification.Builder clearSettingsText(Notification.Builder notification) {
        // Passing null takes away any settings text set earlier on this same builder.
        return notification.setSettingsText(null);
    }

    // Flag 2 registers the receiver as exported
    public static void registerVideoReceiverCompat(VideoActivity videoActivity, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        videoActivity.registerReceiver(broadcastReceiver, intentFilter, 2);
    }

    public static void registerReceiverCompat(FragmentActivity fragmentActivity, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        // Uses the same flag value 2 as registerVideoReceiverCompat, only on a FragmentActivity.
        fragmentActivity.registerReceiver(broadcastReceiver, intentFilter, 2);
    }

    public static Notification.Builder clearShortcutId(Notification.Builder notification) {
        return notification.setShortcutId(null);
    }

    public static Notification.Builder clearTimeout(Notification.Builder notification) {
        return notification.setTimeoutAfter(0L);
    }
}
