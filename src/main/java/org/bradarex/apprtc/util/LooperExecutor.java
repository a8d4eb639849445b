/*
 * Gives callers one background thread with a queue: the constructor starts it, execute posts work
 * in order and requestStop ends it.
 */
package org.bradarex.apprtc.util;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.Executor;

/** Runs tasks one after another on its own looper thread. */
public class LooperExecutor implements Executor {
    private final HandlerThread thread = new HandlerThread("LooperExecutor");
    private final Handler handler;

    public LooperExecutor() {
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }

    /** Ends the thread once the tasks already queued have run. */
    public void requestStop() {
        // Any execute call made after this runs nothing.
        thread.quitSafely();
    }
}
