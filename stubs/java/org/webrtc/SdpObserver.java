// Stand-in for org.webrtc.SdpObserver (WebRTC's Android library needs native code): results of creating and setting SDP.
package org.webrtc;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
