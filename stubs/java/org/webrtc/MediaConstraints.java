// Stand-in for org.webrtc.MediaConstraints (WebRTC's Android library needs native code): no constraints are read.
package org.webrtc;

/**
 * Holds no mandatory or optional lists, unlike WebRTC's MediaConstraints.
 */
public class MediaConstraints {
}
