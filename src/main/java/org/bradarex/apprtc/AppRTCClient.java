/*
 * An interface with no code of its own, describing a signalling client for a call. A caller fills
 * RoomConnectionParameters and calls connectToRoom, then exchanges SDP and ICE candidates through
 * the send methods, and leaves with disconnectFromRoom. The server's side arrives through
 * SignalingEvents. SignalingParameters and the two nested value classes only carry data between
 * these steps.
 */
package org.bradarex.apprtc;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

import java.util.List;

/**
 * The call screen's signalling: joins a room on the signalling server and passes SDP and ICE candidates to the
 * other client of the room.
 */
public interface AppRTCClient {

    void connectToRoom(RoomConnectionParameters connectionParameters);

    /**
     * Meant for the client that is the initiator in SignalingParameters.
     */
    void sendOfferSdp(SessionDescription sdp);

    /**
     * Meant for the client that is not the initiator, in reply to the other side's offer.
     */
    void sendAnswerSdp(SessionDescription sdp);

    void sendLocalIceCandidate(IceCandidate candidate);

    void disconnectFromRoom();

    /** The signalling server address (RTC_SERVER_INFO) and the room to join. */
    class RoomConnectionParameters {
        public final String roomUrl;
        public final String roomId;
        /**
         * A flag carried to the implementation; this interface does not act on it.
         */
        public final boolean loopback;

        public RoomConnectionParameters(String roomUrl, String roomId, boolean loopback) {
            this.roomUrl = roomUrl;
            this.roomId = roomId;
            this.loopback = loopback;
        }
    }

    /** What joining the room gave: whether this client came first (and so makes the offer), and its id. */
    class SignalingParameters {
        public final boolean initiator;
        public final String clientId;
        public final SessionDescription offerSdp;
        /**
         * Candidates handed over with the join result, as a list the implementation supplies.
         */
        public final List<IceCandidate> iceCandidates;

        public SignalingParameters(boolean initiator, String clientId, SessionDescription offerSdp, List<IceCandidate> iceCandidates) {
            this.initiator = initiator;
            this.clientId = clientId;
            this.offerSdp = offerSdp;
            this.iceCandidates = iceCandidates;
        }
    }

    /** Signalling events, delivered on the client's own thread. */
    interface SignalingEvents {
        void onConnectedToRoom(SignalingParameters params);

        void onRemoteDescription(SessionDescription sdp);

        void onRemoteIceCandidate(IceCandidate candidate);

        /**
         * onChannelClose reports that the channel has ended; onChannelError reports a failure and
         * passes a description of it.
         */
        void onChannelClose();

        void onChannelError(String description);
    }
}
