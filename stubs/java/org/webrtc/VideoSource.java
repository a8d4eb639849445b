// Stand-in for org.webrtc.VideoSource (WebRTC's Android library needs native code): the camera's frames for a track.
package org.webrtc;

public class VideoSource {
    private final CapturerObserver observer = new CapturerObserver() {
    };

    /**
     * The observer has no methods, so nothing reaches the track, whereas WebRTC's passes captured
     * frames on.
     */
    public CapturerObserver getCapturerObserver() {
        return observer;
    }
}
