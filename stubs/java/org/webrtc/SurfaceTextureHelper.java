// Stand-in for org.webrtc.SurfaceTextureHelper (WebRTC's Android library needs native code and GL): a capture thread.
package org.webrtc;

public class SurfaceTextureHelper {
    /**
     * Starts no thread and makes no texture, unlike WebRTC's create.
     */
    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper();
    }

    public void dispose() {
    }
}
