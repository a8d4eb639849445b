// Stand-in for org.webrtc.CameraVideoCapturer (WebRTC's Android library needs native code; there is no camera here):
// a camera that starts, stops and switches between front and back.
package org.webrtc;

import android.content.Context;

public class CameraVideoCapturer {
    public interface CameraEventsHandler {
    }

    public interface CameraSwitchHandler {
    }

    public String deviceName;
    public boolean capturing;

    CameraVideoCapturer(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Nothing is captured here, so the observer never gets a frame, while WebRTC's capturer feeds
     * it camera frames.
     */
    public void initialize(SurfaceTextureHelper helper, Context context, CapturerObserver observer) {
    }

    public void startCapture(int width, int height, int framerate) {
        capturing = true;
    }

    public void stopCapture() throws InterruptedException {
        capturing = false;
    }

    public void switchCamera(CameraSwitchHandler handler) {
        deviceName = Camera1Enumerator.FRONT.equals(deviceName) ? Camera1Enumerator.BACK : Camera1Enumerator.FRONT;
    }

    public void dispose() {
        capturing = false;
    }
}
