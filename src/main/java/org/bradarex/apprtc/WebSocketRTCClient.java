/*
 * Implements AppRTCClient with form POSTs. connectToRoom joins on the executor thread and, on
 * success, starts a separate polling thread whose results are handed back to the executor for
 * deliver, so every listener call and every send runs on that one executor thread. The volatile
 * connected flag is shared by both threads and gates sending, polling and delivery; it turns false
 * on a leave, a bye or a poll failure. disconnectFromRoom ends the executor after the leave
 * request, so no further work runs on it.
 */
package org.bradarex.apprtc;

import org.bradarex.apprtc.util.LooperExecutor;
import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signalling over the room relay at roomUrl (RTC_SERVER_INFO), by HTTP: rtcJoin.php joins the room (the first client
 * in is the initiator), rtcSend.php passes one JSON message (offer, answer, candidate) to the other client,
 * rtcPoll.php fetches the messages waiting for this client (asked every 300 ms), rtcLeave.php leaves (the other
 * client then gets "bye"). Requests and events run on the executor's thread.
 */
public class WebSocketRTCClient implements AppRTCClient {
    /**
     * One client shared by all instances; the 5 s connect and read timeouts turn a silent relay
     * into an exception in the caller.
     */
    private static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).build();
    private final SignalingEvents events;
    private final LooperExecutor executor;
    /**
     * Always eight digits: 10000000 plus 0 to 89999999 gives 10000000 to 99999999.
     */
    private final String clientId = String.valueOf(10000000 + new Random().nextInt(90000000));
    private String roomUrl, roomId;
    private volatile boolean connected;

    public WebSocketRTCClient(SignalingEvents events, LooperExecutor executor) {
        this.events = events;
        this.executor = executor;
    }

    @Override
    public void connectToRoom(RoomConnectionParameters parameters) {
        // Trailing slashes are stripped so post can append "/" and the endpoint: "base//" becomes
        // "base".
        roomUrl = parameters.roomUrl.replaceAll("/+$", "");
        roomId = parameters.roomId;
        executor.execute(() -> {
            try {
                JSONObject reply = new JSONObject(post("rtcJoin.php", null));
                if (!"SUCCESS".equals(reply.optString("result"))) {
                    events.onChannelError("Room " + roomId + ": " + reply.optString("result"));
                    return;
                }
                connected = true;
                // Initiator only when is_initiator is the string "true"; connected is set before
                // the listener hears of the join and before polling starts, since both the poll
                // and delivery loops stop on false.
                events.onConnectedToRoom(new SignalingParameters("true".equals(reply.optString("is_initiator")), clientId, null, null));
                new Thread(this::pollLoop, "rtc-poll").start();
            } catch (Exception e) {
                events.onChannelError("Room connection error: " + e.getMessage());
            }
        });
    }

    @Override
    public void sendOfferSdp(SessionDescription sdp) {
        send("type", "offer", "sdp", sdp.description);
    }

    @Override
    public void sendAnswerSdp(SessionDescription sdp) {
        send("type", "answer", "sdp", sdp.description);
    }

    @Override
    public void sendLocalIceCandidate(IceCandidate candidate) {
        send("type", "candidate", "label", String.valueOf(candidate.sdpMLineIndex), "id", candidate.sdpMid, "candidate", candidate.sdp);
    }

    @Override
    public void disconnectFromRoom() {
        // The flag is read before clearing, so the leave request goes out only if the join had
        // succeeded; clearing it stops the poll loop and any send still queued.
        boolean wasConnected = connected;
        connected = false;
        executor.execute(() -> {
            try {
                if (wasConnected) {
                    post("rtcLeave.php", null);
                }
            } catch (Exception ignored) {
            }
            // Runs after the leave even if it failed; tasks queued earlier still run first.
            executor.requestStop();
        });
    }

    private void send(String... keysAndValues) {
        executor.execute(() -> {
            try {
                JSONObject message = new JSONObject();
                // Arguments come in key, value pairs; an odd count fails on the last key and is
                // reported as a message error.
                for (int i = 0; i < keysAndValues.length; i += 2) {
                    message.put(keysAndValues[i], keysAndValues[i + 1]);
                }
                // Checked on the executor thread, so a message queued before a disconnect or bye
                // is dropped.
                if (connected) {
                    post("rtcSend.php", message.toString());
                }
            } catch (Exception e) {
                events.onChannelError("Message error: " + e.getMessage());
            }
        });
    }

    private void pollLoop() {
        while (connected) {
            try {
                // The sleep comes first, so the first poll is 300 ms after the join; each reply
                // goes to the executor rather than being delivered on this thread.
                Thread.sleep(300);
                JSONArray messages = new JSONArray(post("rtcPoll.php", null));
                executor.execute(() -> deliver(messages));
            } catch (Exception e) {
                // Only the first failure is reported, since clearing connected also ends the loop.
                if (connected) {
                    connected = false;
                    executor.execute(() -> events.onChannelError("Room poll error: " + e.getMessage()));
                }
            }
        }
    }

    private void deliver(JSONArray messages) {
        // Stops mid-batch once connected is false, so messages after a bye are not delivered.
        for (int i = 0; i < messages.length() && connected; i++) {
            // Unparseable entries become empty objects whose type is "" and are skipped.
            JSONObject message = parse(messages.optString(i));
            String type = message.optString("type");
            if (type.equals("offer") || type.equals("answer")) {
                events.onRemoteDescription(new SessionDescription(SessionDescription.Type.fromCanonicalForm(type), message.optString("sdp")));
            } else if (type.equals("candidate")) {
                // label was sent as a string; optInt reads it back as a number, 0 if missing.
                events.onRemoteIceCandidate(new IceCandidate(message.optString("id"), message.optInt("label"), message.optString("candidate")));
            } else if (type.equals("bye")) {
                connected = false;
                events.onChannelClose();
            }
        }
    }

    private static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private String post(String endpoint, String message) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("room_id", roomId).add("client_id", clientId);
        if (message != null) form.add("msg", message);
        Request request = new Request.Builder().url(roomUrl + "/" + endpoint).post(form.build()).build();
        // The status code is not checked, so a non-JSON body fails in the caller's parse and lands
        // in its catch; the response is closed after reading.
        try (Response response = HTTP.newCall(request).execute()) {
            return response.body().string();
        }
    }
}
