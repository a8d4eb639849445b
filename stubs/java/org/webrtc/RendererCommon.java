// Stand-in for org.webrtc.RendererCommon (WebRTC's Android library needs native code): the scaling types and the
// renderer events type.
package org.webrtc;

public class RendererCommon {
    public enum ScalingType { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED }

    /**
     * Has no callbacks, unlike WebRTC's, which reports the first frame and resolution changes.
     */
    public interface RendererEvents {
    }
}
