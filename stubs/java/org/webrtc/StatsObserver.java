// Stand-in for org.webrtc.StatsObserver (WebRTC's Android library needs native code): receives PeerConnection.getStats.
package org.webrtc;

public interface StatsObserver {
    void onComplete(StatsReport[] reports);
}
