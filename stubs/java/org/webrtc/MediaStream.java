// Stand-in for org.webrtc.MediaStream (WebRTC's Android library needs native code): only a type here.
package org.webrtc;

/**
 * Holds no id or track lists, unlike WebRTC's MediaStream.
 */
public class MediaStream {
}
