package v;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

/**
 * The shortened name the app uses for NotificationCompat.Builder, over the real builder. The app
 * sets its fields directly: s (the notification: icon, tickerText, vibrate), e (title),
 * f_2 (text), j (priority), g (content intent), q (channel id); a() hands them to the real
 * setters and builds. b = limitCharSequenceLength, c = setAutoCancel, f = setStyle,
 * e(uri) = setSound.
 */
public final class y_2 extends NotificationCompat.Builder {
    public final Notification s = new Notification();
    public CharSequence e;
    public CharSequence f_2;
    public int j;
    public PendingIntent g;
    public String q;

    public y_2(Context context, String channelId) {
        super(context, channelId);
    }

    public static CharSequence b(CharSequence text) {
        return limitCharSequenceLength(text);
    }

    public final y_2 c(boolean autoCancel) {
        setAutoCancel(autoCancel);
        return this;
    }

    public final y_2 f(x_2 style) {
        setStyle(style.bigText(style.c));
        return this;
    }

    public final y_2 e(Uri sound) {
        setSound(sound);
        return this;
    }

    public final Notification a() {
        setSmallIcon(s.icon);
        setTicker(s.tickerText);
        setVibrate(s.vibrate);
        setContentTitle(e);
        setContentText(f_2);
        setPriority(j);
        setContentIntent(g);
        if (q != null) {
            setChannelId(q);
        }
        return build();
    }
}
