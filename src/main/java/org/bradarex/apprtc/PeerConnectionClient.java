/*
 * Holds the media side of one call at a time in a single shared instance.
 * createPeerConnectionFactory must run first: it stores the context, parameters and listener and
 * builds the factory. createPeerConnection then adds the local tracks, and createOffer or
 * setRemoteDescription plus createAnswer drive negotiation through Sdp observers. The nested
 * Observer routes ICE candidates, ICE state and the peer's tracks back, while remote candidates
 * wait in queuedRemoteCandidates until Sdp sees the remote description set. close clears the
 * factory, so a new call has to start again from createPeerConnectionFactory.
 */
package org.bradarex.apprtc;

import android.content.Context;

import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The call's media: one peer connection with the microphone (and the camera for video calls) and the peer's tracks
 * on the remote renderer. Local SDP, ICE candidates and ICE state go to the call screen through PeerConnectionEvents.
 * close() always ends in onPeerConnectionClosed, the only way the call screen finishes.
 */
public class PeerConnectionClient {
    /**
     * One object for the whole process, so fields are reset piecewise by
     * createPeerConnectionFactory, createPeerConnection and close rather than by building a new
     * instance.
     */
    private static final PeerConnectionClient instance = new PeerConnectionClient();

    private Context context;
    private PeerConnectionParameters parameters;
    private PeerConnectionEvents events;
    private PeerConnectionFactory factory;
    private PeerConnection peerConnection;
    private CameraVideoCapturer capturer;
    private VideoSink remoteSink;
    private AudioTrack remoteAudio;
    /**
     * Non-null from createPeerConnection until the remote description is set; while non-null,
     * remote candidates are queued instead of added, because a connection can't take candidates
     * before it has a remote description.
     */
    private List<IceCandidate> queuedRemoteCandidates;
    private Timer statsTimer;
    /**
     * capturing tracks whether startCapture has run, so start and stop can be called repeatedly;
     * speakerEnabled is remembered so a remote audio track that arrives later starts in the chosen
     * state.
     */
    private boolean capturing, speakerEnabled = true;

    public static PeerConnectionClient getInstance() {
        return instance;
    }

    public static class PeerConnectionParameters {
        public final boolean videoCallEnabled;
        public final int videoWidth, videoHeight, videoFps;

        public PeerConnectionParameters(boolean videoCallEnabled, boolean loopback, boolean tracing, int videoWidth,
                int videoHeight, int videoFps, int videoMaxBitrate, String videoCodec, boolean videoCodecHwAcceleration,
                boolean captureToTexture, int audioStartBitrate, String audioCodec, boolean noAudioProcessing,
                boolean aecDump, boolean useOpenSLES) {
            this.videoCallEnabled = videoCallEnabled;
            // Zero or negative values fall back to 1280x720 at 30 fps field by field, e.g. (0,
            // 480, -1) gives 1280x480 at 30.
            this.videoWidth = videoWidth > 0 ? videoWidth : 1280;
            this.videoHeight = videoHeight > 0 ? videoHeight : 720;
            this.videoFps = videoFps > 0 ? videoFps : 30;
        }
    }

    public interface PeerConnectionEvents {
        void onLocalDescription(SessionDescription sdp);

        void onIceCandidate(IceCandidate candidate);

        void onIceConnected();

        void onIceDisconnected();

        void onPeerConnectionClosed();

        void onPeerConnectionStatsReady(StatsReport[] reports);

        void onPeerConnectionError(String description);
    }

    public void createPeerConnectionFactory(Context context, PeerConnectionParameters parameters, PeerConnectionEvents events) {
        // The application context is kept rather than the caller's, because this singleton
        // outlives any one screen.
        this.context = context.getApplicationContext();
        this.parameters = parameters;
        this.events = events;
        speakerEnabled = true;
        capturer = null;
        capturing = false;
        // initialize runs on every call before the factory is built, and the factory must exist
        // before createPeerConnection uses it.
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(this.context).createInitializationOptions());
        factory = PeerConnectionFactory.builder().createPeerConnectionFactory();
    }

    public void createPeerConnection(EglBase.Context eglContext, VideoSink localRender, VideoSink remoteRender,
            AppRTCClient.SignalingParameters signalingParameters) {
        remoteSink = remoteRender;
        // A fresh queue per connection, so candidates of an earlier call never reach this one.
        queuedRemoteCandidates = new ArrayList<>();
        // The configuration carries an empty ICE server list; the Observer receives every event of
        // this connection.
        peerConnection = factory.createPeerConnection(new PeerConnection.RTCConfiguration(new ArrayList<>()), new Observer());
        List<String> streamIds = Collections.singletonList("ARDAMS");
        // The microphone track is always added first, so a video call that finds no camera below
        // still keeps an audio-only connection.
        peerConnection.addTrack(factory.createAudioTrack("ARDAMSa0", factory.createAudioSource(new MediaConstraints())), streamIds);
        if (parameters.videoCallEnabled) {
            // The front camera, else the first one.
            Camera1Enumerator cameras = new Camera1Enumerator(false);
            String camera = null;
            // Takes the first name, then lets every front-facing name replace it: [back, front]
            // picks front, [backA, backB] picks backA, and with two front cameras the last one
            // wins.
            for (String name : cameras.getDeviceNames()) {
                if (camera == null || cameras.isFrontFacing(name)) {
                    camera = name;
                }
            }
            // With no camera at all the error goes to the listener and no video track is added;
            // the connection itself stays open.
            if (camera == null) {
                events.onPeerConnectionError("No camera");
                return;
            }
            capturer = cameras.createCapturer(camera, null);
            VideoSource videoSource = factory.createVideoSource(false);
            // The capturer needs its texture helper and the source's observer before
            // startVideoSource may call startCapture.
            capturer.initialize(org.webrtc.SurfaceTextureHelper.create("CaptureThread", eglContext), context, videoSource.getCapturerObserver());
            // Capture starts before the track exists, using the width, height and fps from the
            // parameters.
            startVideoSource();
            VideoTrack localVideo = factory.createVideoTrack("ARDAMSv0", videoSource);
            localVideo.addSink(localRender);
            peerConnection.addTrack(localVideo, streamIds);
        }
    }

    public void createOffer() {
        if (peerConnection != null) {
            // Sdp(false) sets the created offer as the local description and only then reports it;
            // before createPeerConnection or after close nothing happens.
            peerConnection.createOffer(new Sdp(false), new MediaConstraints());
        }
    }

    public void createAnswer() {
        if (peerConnection != null) {
            peerConnection.createAnswer(new Sdp(false), new MediaConstraints());
        }
    }

    public void setRemoteDescription(SessionDescription sdp) {
        if (peerConnection != null) {
            // Sdp(true) adds the queued remote candidates once this description is accepted.
            peerConnection.setRemoteDescription(new Sdp(true), sdp);
        }
    }

    /** Candidates that come before the remote description wait until it is set. */
    public void addRemoteIceCandidate(IceCandidate candidate) {
        // Before createPeerConnection or after close the candidate is dropped.
        if (peerConnection == null) {
            return;
        }
        if (queuedRemoteCandidates != null) {
            queuedRemoteCandidates.add(candidate);
        } else {
            peerConnection.addIceCandidate(candidate);
        }
    }

    public void enableStatsEvents(boolean enable, int periodMs) {
        // Any running timer is cancelled first, so repeated calls never leave two timers, and
        // enable false only stops it.
        if (statsTimer != null) {
            statsTimer.cancel();
            statsTimer = null;
        }
        if (enable) {
            statsTimer = new Timer();
            // The first request comes at once (delay 0), then one every periodMs, which must be
            // positive when enabling.
            statsTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The field is copied because close can null it on another thread between the
                    // check and the call.
                    PeerConnection pc = peerConnection;
                    if (pc != null) {
                        pc.getStats(reports -> events.onPeerConnectionStatsReady(reports), null);
                    }
                }
            }, 0, periodMs);
        }
    }

    public void stopVideoSource() {
        if (capturer != null && capturing) {
            // The InterruptedException is swallowed and capturing is cleared anyway, so a later
            // startVideoSource can start again.
            try {
                capturer.stopCapture();
            } catch (InterruptedException ignored) {
            }
            capturing = false;
        }
    }

    public void startVideoSource() {
        if (capturer != null && !capturing) {
            capturer.startCapture(parameters.videoWidth, parameters.videoHeight, parameters.videoFps);
            capturing = true;
        }
    }

    public void switchCamera() {
        if (capturer != null) {
            // No completion handler is passed, so a failed switch is not reported.
            capturer.switchCamera(null);
        }
    }

    /** Sound on/off: what the user hears of the peer. */
    public void setSpeakerEnabled(boolean enable) {
        speakerEnabled = enable;
        // With no remote audio yet only the flag changes; onAddTrack applies it when the track
        // arrives.
        if (remoteAudio != null) {
            remoteAudio.setEnabled(enable);
        }
    }

    public void close() {
        try {
            // Stats stop first so the timer can't query a disposed connection; capture stops
            // before the capturer is disposed, and the factory goes last since the connection and
            // capturer came from it.
            enableStatsEvents(false, 0);
            stopVideoSource();
            if (peerConnection != null) {
                peerConnection.dispose();
            }
            if (capturer != null) {
                capturer.dispose();
            }
            if (factory != null) {
                factory.dispose();
            }
        } finally {
            peerConnection = null;
            capturer = null;
            factory = null;
            remoteAudio = null;
            remoteSink = null;
            if (events != null) {
                events.onPeerConnectionClosed();
            }
        }
    }

    private final class Observer implements PeerConnection.Observer {
        @Override
        public void onIceCandidate(IceCandidate candidate) {
            events.onIceCandidate(candidate);
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState state) {
            // Only CONNECTED, DISCONNECTED and FAILED are reported; other states such as CHECKING
            // or COMPLETED raise nothing.
            if (state == PeerConnection.IceConnectionState.CONNECTED) {
                events.onIceConnected();
            } else if (state == PeerConnection.IceConnectionState.DISCONNECTED || state == PeerConnection.IceConnectionState.FAILED) {
                events.onIceDisconnected();
            }
        }

        @Override
        public void onAddTrack(RtpReceiver receiver, MediaStream[] streams) {
            MediaStreamTrack track = receiver.track();
            // A video track that arrives while no remote renderer is set, e.g. after close cleared
            // it, is not shown.
            if (track instanceof VideoTrack && remoteSink != null) {
                ((VideoTrack) track).addSink(remoteSink);
            } else if (track instanceof AudioTrack) {
                remoteAudio = (AudioTrack) track;
                // The remembered speaker state applies at once, so a mute chosen before the peer's
                // audio arrived holds.
                remoteAudio.setEnabled(speakerEnabled);
            }
        }
    }

    /** Creating/setting the local description (remote false) or setting the remote one (remote true). */
    private final class Sdp implements SdpObserver {
        /**
         * Each negotiation step gets its own Sdp, so local is never shared between an offer and an
         * answer.
         */
        private final boolean remote;
        private SessionDescription local;

        Sdp(boolean remote) {
            this.remote = remote;
        }

        @Override
        public void onCreateSuccess(SessionDescription sdp) {
            // Kept so onSetSuccess can report it; this same observer goes to setLocalDescription,
            // which is why onSetSuccess with remote false means the local description is now in
            // place.
            local = sdp;
            if (peerConnection != null) {
                peerConnection.setLocalDescription(this, sdp);
            }
        }

        @Override
        public void onSetSuccess() {
            // With remote true, queued candidates are added in arrival order, then the queue is
            // nulled so addRemoteIceCandidate adds later ones directly; this happens once per
            // connection since the list stays null.
            if (!remote) {
                events.onLocalDescription(local);
            } else if (queuedRemoteCandidates != null && peerConnection != null) {
                for (IceCandidate candidate : queuedRemoteCandidates) {
                    peerConnection.addIceCandidate(candidate);
                }
                queuedRemoteCandidates = null;
            }
        }

        @Override
        public void onCreateFailure(String error) {
            // Both failures reach the listener only as text; the connection is not closed here.
            events.onPeerConnectionError("createSDP error: " + error);
        }

        @Override
        public void onSetFailure(String error) {
            events.onPeerConnectionError("setSDP error: " + error);
        }
    }
}
