package com.welnerel.eve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.internal.measurement.f1_2;
import com.welnerel.eve.base.ResponseListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Backend;

/**
 * The network layer: the bootstrap call goes to the eve.server address, the domain it returns becomes the
 * API base (DOMAINURL, host:port without scheme), and a form built with the app's helper reaches the
 * server; every reply arrives at the listener on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class NetClientTest {
    private String[] call(java.util.function.Consumer<ResponseListener> send) throws Exception {
        final String[] got = new String[3];
        send.accept((ok, body) -> {
            got[0] = String.valueOf(ok);
            got[1] = body;
            got[2] = String.valueOf(Looper.myLooper() == Looper.getMainLooper());
        });
        for (int i = 0; i < 500 && got[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got;
    }

    @Test
    public void bootstrapThenApiCallThroughDomain() throws Exception {
        Backend backend = Backend.start(0);
        System.setProperty("eve.server", backend.baseUrl());
        try {
            Context ctx = RuntimeEnvironment.getApplication();
            MyApplication.setDomainUrl("");
            String[] r = call(l -> new f1_2(ctx, 24).m(l));
            assertEquals("true", r[0]);
            assertEquals("true", r[2]);
            JSONObject config = new JSONObject(r[1]);
            assertEquals("success", config.getString("result"));
            MyApplication.setDomainUrl(config.getString("server_domain"));

            r = call(l -> new f1_2(ctx, 24).c0("01012345678", l));
            assertEquals("true", r[0]);
            assertEquals("success", new JSONObject(r[1]).getString("result"));
            assertTrue(backend.sms.containsKey("01012345678"));

            backend.stop();
            r = call(l -> new f1_2(ctx, 24).N(l));
            assertEquals("false", r[0]);
        } finally {
            System.clearProperty("eve.server");
        }
    }
}
