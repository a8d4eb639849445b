/*
 * Turns two back presses within two seconds into a close: a press outside the window records its
 * time and shows the message toast, and a press inside it calls the listener and cancels that
 * toast.
 */
package com.welnerel.eve.base;

import android.app.Activity;
import android.widget.Toast;

public final class DoubleBackPressHandler
{
    public final Activity activity;
    public final BackPressCloseListener listener;
    public long lastPressTime = 0;
    public Toast toast;
    public final String message;

    public DoubleBackPressHandler(final Activity activity, final String message, final BackPressCloseListener listener)
    {
        this.activity = activity;
        this.message = message;
        this.listener = listener;
    }

    public void handleBackPress()
    {
        // Since lastPressTime starts at 0, the first press always opens the window; e.g. presses
        // at 5000 and 6500 ms close, while presses at 5000 and 7100 ms reopen it.
        if (System.currentTimeMillis() > (lastPressTime + 2000 ))
        {
            lastPressTime = System.currentTimeMillis();
            toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
            toast.show();
        }
        else if (System.currentTimeMillis() <= (lastPressTime + 2000 ))
        {
            listener.onBackPressClose();
            toast.cancel();
        }
    }
}
