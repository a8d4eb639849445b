// Stand-in for org.webrtc.AudioTrack (WebRTC's Android library needs native code): a microphone or remote audio track.
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
}
