// Stand-in for org.webrtc.MediaStreamTrack (WebRTC's Android library needs native code): a track that can be muted.
package org.webrtc;

public class MediaStreamTrack {
    private boolean enabled = true;

    public boolean enabled() {
        return enabled;
    }

    public boolean setEnabled(boolean enable) {
        enabled = enable;
        return true;
    }

    /**
     * Does nothing here, so the track stays usable; WebRTC's dispose frees the native track.
     */
    public void dispose() {
    }
}
