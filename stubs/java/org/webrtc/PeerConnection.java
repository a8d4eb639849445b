// Stand-in for org.webrtc.PeerConnection (WebRTC's Android library needs native code; no media flows here). The SDP
// it makes names only the kinds of the tracks added ("m=audio", "m=video"). Setting a local description gathers one
// host candidate; once both descriptions are set, the remote tracks named in the remote SDP arrive (onAddTrack) and
// ICE reports CHECKING then CONNECTED. Callbacks run at once on the calling thread.
package org.webrtc;

import java.util.List;

public class PeerConnection {
    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public static class IceServer {
    }

    public static class RTCConfiguration {
        public final List<IceServer> iceServers;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onIceCandidate(IceCandidate candidate);

        void onIceConnectionChange(IceConnectionState newState);

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        }
    }

    private final Observer observer;
    private final StringBuilder media = new StringBuilder();
    private SessionDescription local, remote;
    private boolean connected, closed;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    /**
     * Returns nothing and makes no sender, unlike WebRTC's addTrack, which returns an RtpSender;
     * only the track's kind is kept, as an m-line for the SDP.
     */
    public void addTrack(MediaStreamTrack track, List<String> streamIds) {
        media.append(track instanceof VideoTrack ? "m=video\n" : "m=audio\n");
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, "v=0\n" + media));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (remote == null) {
            sdpObserver.onCreateFailure("no remote offer");
        } else {
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, "v=0\n" + media));
        }
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        local = sdp;
        sdpObserver.onSetSuccess();
        observer.onIceCandidate(new IceCandidate("0", 0, "candidate:1 1 udp 2122260223 127.0.0.1 9 typ host"));
        maybeConnect();
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        remote = sdp;
        sdpObserver.onSetSuccess();
        maybeConnect();
    }

    public SessionDescription getRemoteDescription() {
        return remote;
    }

    /**
     * Ignores the candidate: it answers true whenever a remote description is set and the
     * connection is not closed, whereas WebRTC's passes the candidate to ICE.
     */
    public boolean addIceCandidate(IceCandidate candidate) {
        return remote != null && !closed;
    }

    /**
     * Reports an empty array at once, on the calling thread, whatever the track; WebRTC's gathers
     * real reports and delivers them later.
     */
    public boolean getStats(StatsObserver statsObserver, MediaStreamTrack track) {
        statsObserver.onComplete(new StatsReport[0]);
        return true;
    }

    public void close() {
        closed = true;
    }

    public void dispose() {
        close();
    }

    private void maybeConnect() {
        if (connected || closed || local == null || remote == null) {
            return;
        }
        connected = true;
        if (remote.description.contains("m=audio")) {
            observer.onAddTrack(new RtpReceiver(new AudioTrack()), new MediaStream[0]);
        }
        if (remote.description.contains("m=video")) {
            observer.onAddTrack(new RtpReceiver(new VideoTrack(true)), new MediaStream[0]);
        }
        observer.onIceConnectionChange(IceConnectionState.CHECKING);
        observer.onIceConnectionChange(IceConnectionState.CONNECTED);
    }
}
