// Stand-in for org.webrtc.Camera1Enumerator (WebRTC's Android library needs native code; there is no camera here):
// one front and one back camera.
package org.webrtc;

public class Camera1Enumerator {
    static final String FRONT = "Camera 1, Facing front", BACK = "Camera 0, Facing back";

    public Camera1Enumerator(boolean captureToTexture) {
    }

    public String[] getDeviceNames() {
        return new String[] {BACK, FRONT};
    }

    public boolean isFrontFacing(String deviceName) {
        return FRONT.equals(deviceName);
    }

    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler handler) {
        // The handler is dropped here; WebRTC reports camera events to it.
        return new CameraVideoCapturer(deviceName);
    }
}
