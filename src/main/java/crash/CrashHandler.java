/*
 * An uncaught-exception handler that adds one log line before passing control to the previous
 * handler.
 */
package crash;

import android.util.Log;

import com.welnerel.eve.MyApplication;

/**
 * Logs an uncaught exception with its full trace, then hands it on to the handler that was
 * installed before (MyApplication.defaultHandler), so the process still ends as usual.
 * It does not touch MyApplication.prefs, which is created after this handler is installed.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final MyApplication app;

    public CrashHandler(MyApplication app) {
        this.app = app;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Errors raised while building the trace are swallowed so they cannot stop the exception
        // from reaching the previous handler.
        try {
            Log.e("CrashHandler", MyApplication.getStackTraceString(app, throwable));
        } catch (Throwable ignored) {
        }
        Thread.UncaughtExceptionHandler previous = app.defaultHandler;
        // The identity check prevents endless recursion if this same handler was stored as the
        // previous one. With no previous handler, nothing more happens here.
        if (previous != null && previous != this) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
