// Stand-in for org.webrtc.CapturerObserver (WebRTC's Android library needs native code): where a capturer delivers frames.
package org.webrtc;

/**
 * Has no methods, unlike WebRTC's, which receives captured frames.
 */
public interface CapturerObserver {
}
