package com.google.android.gms.internal.measurement;

import android.app.Activity;

import com.welnerel.eve.base.ResponseListener;

import app.network.response.UiCallbackRunnable;

/**
 * Reply listener of the block request sent from ProfileActivity (ProfileBlockListener mode 1): c is the
 * ProfileActivity, b drops the reply when set. The reply runs as UiCallbackRunnable 23.
 */
public final class l1_2 implements ResponseListener {
    public boolean b;
    public final Object c;

    public l1_2(Object c) {
        this.c = c;
    }

    @Override
    public final void onResponseResult(boolean ok, String body) {
        ((Activity) c).runOnUiThread(new UiCallbackRunnable(this, ok, body, 23));
    }
}
