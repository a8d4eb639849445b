package v;

import androidx.core.app.NotificationCompat;

/** The shortened name the app uses for NotificationCompat.BigTextStyle; field c is the big text (bigText). */
public final class x_2 extends NotificationCompat.BigTextStyle {
    public CharSequence c;
}
