// Stand-in for org.webrtc.VideoSink (WebRTC's Android library needs native code): what a video track draws into.
// No frames exist here, so it has no members; VideoTrack.addSink marks a SurfaceViewRenderer as showing a track.
package org.webrtc;

public interface VideoSink {
}
