// Stand-in for org.webrtc.EglBase (WebRTC's Android library needs native code that can't load here): no GL; only
// the members the call screen calls.
package org.webrtc;

public class EglBase {
    public interface Context {
    }

    private final Context context = new Context() {
    };

    /**
     * Makes no GL context, unlike WebRTC's create, which sets up a real EGL context.
     */
    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    public void release() {
    }
}
