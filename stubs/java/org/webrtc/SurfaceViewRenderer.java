// Stand-in for org.webrtc.SurfaceViewRenderer (WebRTC's Android library needs native code and GL): a plain View
// for layouts. It shows dark grey once initialised and the plain colour of the track it is showing (VideoTrack),
// and nothing after release.
package org.webrtc;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Extends View, not SurfaceView as WebRTC's renderer does, and keeps its settings in public
 * fields.
 */
public class SurfaceViewRenderer extends View implements VideoSink {
    public RendererCommon.ScalingType scalingType;
    public boolean mirror, mediaOverlay, initialized;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents events) {
        initialized = true;
        setBackgroundColor(Color.DKGRAY);
    }

    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        mediaOverlay = isMediaOverlay;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void release() {
        initialized = false;
        setBackgroundColor(Color.TRANSPARENT);
    }

    void show(int color) {
        if (initialized) {
            post(() -> setBackgroundColor(color));
        }
    }
}
