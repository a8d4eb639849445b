// Stand-in for org.webrtc.VideoTrack (WebRTC's Android library needs native code): a camera or remote video track.
// A SurfaceViewRenderer it is added to shows the track's plain colour (blue = own camera, green = the peer).
package org.webrtc;

import android.graphics.Color;

public class VideoTrack extends MediaStreamTrack {
    private final int color;

    VideoTrack(boolean remote) {
        color = remote ? Color.rgb(40, 140, 60) : Color.rgb(40, 80, 160);
    }

    public void addSink(VideoSink sink) {
        if (sink instanceof SurfaceViewRenderer) {
            ((SurfaceViewRenderer) sink).show(color);
        }
    }

    /**
     * Does nothing, so the renderer keeps the track's colour; WebRTC's stops frames going to the
     * sink.
     */
    public void removeSink(VideoSink sink) {
    }
}
