package com.welnerel.eve.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnerel.eve.MyApplication;
import com.welnerel.eve.R;
import com.welnerel.eve.base.AppUtils;
import com.welnerel.eve.main.IntroActivity;
import com.welnerel.eve.main.PermissionActivity;
import com.welnerel.eve.main.PhoneAuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 2: the app starts at IntroActivity, the stored-value codec, and the permission branch of the intro. */
@RunWith(RobolectricTestRunner.class)
public class IntroStartTest extends StartTestBase {

    @Test
    public void launcherOpensIntroWhichOpensThePermissionScreenOnFirstRun() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(IntroActivity.class.getName(), launch.getComponent().getClassName());
        IntroActivity intro = launch(IntroActivity.class, launch);
        assertTrue(texts(intro.getWindow().getDecorView()).contains(app.getString(R.string.app_name)));
        // no advertising id yet: the id lookup runs, then the consent/permission screen opens on top
        waitForStart(PermissionActivity.class);
        assertTrue(!intro.isFinishing());
    }

    @Test
    public void storedValuesAreEncodedAndDecodeBack() {
        String key = "한글 auth_key 123";
        assertNotEquals(key, AppUtils.encode(key));
        assertEquals(key, AppUtils.decode(AppUtils.encode(key)));
        assertEquals("", AppUtils.decode(""));
        MyApplication.setPoint("1500");
        assertEquals("1500", MyApplication.getPoint());
    }

    @Test
    public void permissionsAskedOnceConsentIsStoredAndGrantLeadsOn() {
        knownDevice("introdevice01", false);
        MyApplication.setOk(false);
        MyApplication.setDomainUrl("");
        IntroActivity intro = launch(IntroActivity.class, new Intent(app, IntroActivity.class));
        ShadowActivity.PermissionsRequest request = shadowOf(intro).getLastRequestedPermission();
        assertEquals(2002, request.requestCode);
        assertArrayEquals(new String[]{"android.permission.READ_PHONE_STATE", "android.permission.CAMERA",
                "android.permission.RECORD_AUDIO", "android.permission.BLUETOOTH_CONNECT",
                "android.permission.POST_NOTIFICATIONS"}, request.requestedPermissions);

        intro.onRequestPermissionsResult(2002, request.requestedPermissions, new int[]{0, -1, 0, 0, 0});
        AlertDialog denied = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.app_setting), denied.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());

        intro.onRequestPermissionsResult(2002, request.requestedPermissions, new int[]{0, 0, 0, 0, 0});
        // granted: bootstrap from the server-address setting, then the device is not registered: phone auth
        waitForStart(PhoneAuthActivity.class);
        assertEquals(backend.domain(), MyApplication.getDomainUrl());
    }

    static String texts(View v) {
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }
}
