// Stand-in for org.webrtc.AudioSource (WebRTC's Android library needs native code): the microphone.
package org.webrtc;

public class AudioSource {
}
