/*
 * Drives the app's start and account screens end to end under Robolectric against the backend
 * inherited from AppTestBase, and checks both what the screens show and what the backend recorded.
 * Small helpers chain the shared steps: requestCode opens phone auth and asks for an SMS code,
 * verify submits a code, pick opens a list sheet and taps one row, and grantAll grants every
 * runtime permission the screens check. The tests cover signup from the launcher, existing
 * accounts logging in through the intro or phone auth, permission denial and grant, network and
 * busy-server errors, profile and photo edits, withdrawal, help-desk messages and the push switch.
 * Each test sets its own device and permission state before it launches the first screen, because
 * the intro picks its route from them.
 */
package com.welnerel.eve.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnerel.eve.AppTestBase;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.R;
import com.welnerel.eve.base.AppUtils;
import com.welnerel.eve.main.IntroActivity;
import com.welnerel.eve.main.LoginActivity;
import com.welnerel.eve.main.MainActivity;
import com.welnerel.eve.main.PermissionActivity;
import com.welnerel.eve.main.PhoneAuthActivity;
import com.welnerel.eve.main.SettingActivity;

import app.network.response.HelpDeskDialog;
import app.network.response.ItemListFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;

import stubs.backend.Backend;

/** Issues 2 and 3: the start (intro, permissions) and the account jobs against the stand-in backend, and their error branches. */
public class AccountFlowTest extends AppTestBase {
    static final String PHONE = "01012345678";

    /**
     * Grants through the shadow application, so later permission checks pass without any prompt;
     * tests that exercise the request flow call it late or not at all.
     */
    void grantAll() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The stored-value rule the account data rests on: encoded in the prefs, decoded back, and "" decodes to "" so the fallbacks apply. */
    @Test
    public void storedValuesAreEncodedAndEmptyOnesFallBack() {
        // Nothing is stored yet, so these come from the getters' fallbacks "1" and "0".
        assertEquals("1", MyApplication.getLevel());
        assertEquals("0", MyApplication.getPoint());
        MyApplication.setPoint("1500");
        // The raw pref string differs from 1500, which shows setPoint stores it encoded, while
        // getPoint decodes it back to 1500 on the next line.
        assertFalse("1500".equals(MyApplication.prefs.getPrefString("PREF_POINT", "")));
        assertEquals("1500", MyApplication.getPoint());
    }

    /**
     * Enters PHONE and taps resend, then waits for the sent toast so the backend already holds a
     * code for PHONE when a test reads lastSmsCode.
     */
    PhoneAuthActivity requestCode(Intent intent) {
        PhoneAuthActivity auth = launch(PhoneAuthActivity.class, intent);
        type(auth, R.id.et_inputNumber, PHONE);
        click(auth, R.id.btn_resend);
        waitForToast("인증번호가 발송 되었습니다.");
        return auth;
    }

    void verify(PhoneAuthActivity auth, String code) {
        type(auth, R.id.et_inputAuth, code);
        click(auth, R.id.btn_verify);
    }

    /**
     * The tag names the list fragment the button opens; rows are the children of items_container
     * in list order, so row 5 is the sixth entry, which the signup test later sees stored as age
     * 25.
     */
    void pick(LoginActivity login, int button, String tag, int row) {
        click(login, button);
        ItemListFragment sheet = (ItemListFragment) login.getSupportFragmentManager().findFragmentByTag(tag);
        ViewGroup rows = sheet.getView().findViewById(R.id.items_container);
        click(rows.getChildAt(row));
    }

    @Test
    public void newUserSignsUpFromTheLauncherAndTheNextStartLogsStraightIn() {
        grantAll();
        // The package's launcher intent must resolve to IntroActivity, so the test starts where a
        // tap on the app icon would.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(IntroActivity.class.getName(), launcher.getComponent().getClassName());
        IntroActivity intro = launch(IntroActivity.class, launcher);
        // no advertising id yet: the id lookup runs, then the consent screen opens on top of the intro
        PermissionActivity consent = started(PermissionActivity.class);
        assertFalse(intro.isFinishing());
        // Ticks the three consent boxes and then OK, which is the step that leads on to phone
        // auth.
        for (int id : new int[]{R.id.ib_checkbox1, R.id.ib_checkbox2, R.id.ib_checkbox3, R.id.btn_ok}) click(consent, id);

        PhoneAuthActivity auth = requestCode(waitForStart(PhoneAuthActivity.class));
        String code = backend.lastSmsCode(PHONE);
        // Sends a code that is sure to be wrong: 000000 unless the backend's code is 000000
        // itself, in which case 111111.
        verify(auth, code.equals("000000") ? "111111" : "000000");
        waitForToast("잘못된 인증번호 입니다.");
        assertFalse(auth.isVerified);
        verify(auth, code);
        waitFor("verified", () -> auth.isVerified);
        // Once verified, the number field is locked, so the verified number can't be changed
        // afterwards.
        assertFalse(auth.findViewById(R.id.et_inputNumber).isEnabled());
        // With the boxes ticked, btn_sync leads on to the signup form, LoginActivity.
        for (int id : new int[]{R.id.ib_checkbox1, R.id.ib_checkbox2, R.id.ib_checkbox3, R.id.btn_sync}) click(auth, id);

        LoginActivity login = started(LoginActivity.class);
        type(login, R.id.edittext_name, "하늘별");
        pick(login, R.id.button_age, "SELECT_AGE", 5);
        pick(login, R.id.button_msg, "SELECT_MSG", 0);
        // Female is sent as f, as the backend check below shows; all three agreements are ticked
        // before registering.
        for (int id : new int[]{R.id.sex_female, R.id.agree_check_terms, R.id.agree_check_policy, R.id.agree_check_marketing,
                R.id.button_regist}) click(login, id);
        waitForStart(MainActivity.class);

        // The account is looked up by the app id built for this context, and the auth key stored
        // in the app must be the one the backend issued.
        Backend.User user = backend.user(MyApplication.getAppIdForContext(login));
        assertEquals("하늘별", user.nickname);
        assertEquals("25", user.age);
        assertEquals("f", user.sex);
        assertEquals(user.authKey, MyApplication.getAuthKey());

        // With the account now registered, a second intro launch must reach the main screen again.
        launch(IntroActivity.class);
        waitForStart(MainActivity.class);
    }

    @Test
    public void permissionsAskedOnceConsentIsStoredAndGrantLeadsOn() {
        knownDevice("introdevice01");
        MyApplication.setOk(false);
        MyApplication.setDomainUrl("");
        IntroActivity intro = launch(IntroActivity.class);
        // Without grantAll the intro must ask by itself, under request code 2002 and for exactly
        // these five permissions in this order.
        ShadowActivity.PermissionsRequest request = shadowOf(intro).getLastRequestedPermission();
        assertEquals(2002, request.requestCode);
        assertArrayEquals(new String[]{"android.permission.READ_PHONE_STATE", "android.permission.CAMERA",
                "android.permission.RECORD_AUDIO", "android.permission.BLUETOOTH_CONNECT",
                "android.permission.POST_NOTIFICATIONS"}, request.requestedPermissions);

        // A single denial (-1, the second entry, CAMERA) brings up a dialog whose neutral button
        // carries the app_setting label.
        intro.onRequestPermissionsResult(2002, request.requestedPermissions, new int[]{0, -1, 0, 0, 0});
        AlertDialog denied = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.app_setting), denied.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());

        // The same callback with all five granted (0) lets the intro go on.
        intro.onRequestPermissionsResult(2002, request.requestedPermissions, new int[]{0, 0, 0, 0, 0});
        // granted: bootstrap from the server-address setting, then the device is not registered: phone auth
        waitForStart(PhoneAuthActivity.class);
        // The server address cleared above must now hold the backend's domain, fetched during
        // bootstrap.
        assertEquals(backend.domain(), MyApplication.getDomainUrl());
    }

    @Test
    public void returningUserOnANewInstallLogsInThroughPhoneAuth() {
        // First pass: no account exists yet, so finishing phone auth with btn_sync ends on the
        // signup form.
        PhoneAuthActivity first = requestCode(new Intent(app, PhoneAuthActivity.class));
        verify(first, backend.lastSmsCode(PHONE));
        waitFor("verified", () -> first.isVerified);
        for (int id : new int[]{R.id.ib_checkbox1, R.id.ib_checkbox2, R.id.ib_checkbox3, R.id.btn_sync}) click(first, id);
        waitForStart(LoginActivity.class);
        // the account of this phone's device id exists on the server (made before the reinstall)
        Backend.User user = backend.addUser(MyApplication.getAppIdForContext(app), "돌아온이", "m", "33", 0);

        PhoneAuthActivity auth = requestCode(new Intent(app, PhoneAuthActivity.class));
        verify(auth, backend.lastSmsCode(PHONE));
        waitFor("verified", () -> auth.isVerified);
        // This time btn_skip instead of btn_sync; with the account now on the server the flow ends
        // on the main screen.
        for (int id : new int[]{R.id.ib_checkbox1, R.id.ib_checkbox2, R.id.ib_checkbox3, R.id.btn_skip}) click(auth, id);
        waitForStart(MainActivity.class);
        // Auth key and age come from the server account, e.g. the age 33 passed to addUser.
        assertEquals(user.authKey, MyApplication.getAuthKey());
        assertEquals("33", MyApplication.getAge());
    }

    @Test
    public void registeredDeviceLogsInThroughTheIntro() {
        grantAll();
        knownDevice("device02");
        // The app id is the backend's appId followed by the device id, here appId + device02, so
        // the intro finds this user already registered.
        Backend.User user = backend.addUser(backend.appId + "device02", "민수", "m", "30", 1000);
        launch(IntroActivity.class);
        waitForStart(MainActivity.class);
        assertEquals("민수", MyApplication.getNickname());
        assertEquals(user.authKey, MyApplication.getAuthKey());
        // A successful intro login switches PREF_AUTO_LOGIN on.
        assertTrue(MyApplication.prefs.getPrefBoolean("PREF_AUTO_LOGIN"));
        MainActivity main = launch(MainActivity.class);  // issue 12: the ranking reward guide shows the login's reward table
        main.showRankingRewardGuide();
        idle();
        // The guide is found by its fragment tag once idle() has run the pending work.
        View guide = main.getSupportFragmentManager().findFragmentByTag("RankingRewardGuideDialog").getView();
        int[] ids = {R.id.point1, R.id.point2, R.id.point3, R.id.point4, R.id.point5, R.id.point6};
        String[] shown = new String[ids.length];
        for (int i = 0; i < ids.length; i++) shown[i] = ((TextView) guide.findViewById(ids[i])).getText().toString();
        // The six point fields show the login's reward table with thousands separators and a P
        // suffix, e.g. 50,000P.
        assertArrayEquals(new String[]{"50,000P", "30,000P", "10,000P", "20,000P", "10,000P", "5,000P"}, shown);
    }

    @Test
    public void registerReplySendsAnUnknownDeviceBackToPhoneAuth() {
        grantAll();
        // device03 gets no backend user, so although auto login is stored as on, the register
        // reply sends the intro to phone auth and switches auto login off.
        knownDevice("device03");
        MyApplication.setAutoLogin(true);
        launch(IntroActivity.class);
        waitForStart(PhoneAuthActivity.class);
        assertFalse(MyApplication.prefs.getPrefBoolean("PREF_AUTO_LOGIN"));
    }

    @Test
    public void networkDownShowsTheErrorAndClosesTheIntro() {
        grantAll();
        knownDevice("device04");
        // With the backend stopped, the intro shows network_error_msg and finishes itself instead
        // of waiting.
        MyApplication.setOk(false);
        backend.stop();
        IntroActivity intro = launch(IntroActivity.class);
        waitForToast(R.string.network_error_msg);
        assertTrue(intro.isFinishing());
    }

    @Test
    public void serverBusyKeepsTheIntroWaiting() {
        grantAll();
        knownDevice("device10");
        MyApplication.setOk(false);
        // A busy reply shows the server-load toast but, unlike the network error, leaves the intro
        // open.
        backend.busy = true;
        IntroActivity intro = launch(IntroActivity.class);
        waitForToast("서버 부하로 입장 할 수 없습니다. 1시간 후에 다시 시도해주세요.");
        assertFalse(intro.isFinishing());
    }

    @Test
    public void profileEditSavesTheNewNickname() {
        Backend.User user = signIn("device05", "옛이름", "m", 1000);
        // PARAM_IS_EDIT opens the form in edit mode, saved through button_edit rather than
        // button_regist.
        LoginActivity edit = launch(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("PARAM_IS_EDIT", true));
        type(edit, R.id.edittext_name, "새이름");
        click(edit, R.id.button_edit);
        // On success the backend user and the stored nickname both change, and the form closes.
        waitForToast(R.string.join_success);
        assertEquals("새이름", user.nickname);
        assertEquals("새이름", MyApplication.getNickname());
        assertTrue(edit.isFinishing());
    }

    /**
     * Native graphics mode makes Bitmap.compress below write real JPEG bytes to the camera output.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraPhotoIsCroppedAndUploaded() throws Exception {
        knownDevice("device06");
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.button_photo);
        // no camera permission yet: asked with the code the result handler answers; denied -> settings page
        ShadowActivity.PermissionsRequest ask = shadowOf(login).getLastRequestedPermission();
        assertEquals(2002, ask.requestCode);
        shadowOf(login).getNextStartedActivityForResult();  // the system's permission prompt
        login.onRequestPermissionsResult(2002, ask.requestedPermissions, new int[]{-1});
        click(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEUTRAL));
        ShadowActivity.IntentForResult settings = shadowOf(login).getNextStartedActivityForResult();
        // The neutral button opens the app's settings page for a result under request code 1000.
        assertEquals(1000, settings.requestCode);
        // Permissions are granted while settings is open, so on return the camera is allowed.
        grantAll();
        // the settings page always answers RESULT_CANCELED; coming back opens the photo-source picker
        shadowOf(login).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        // Item 1 of the picker is the camera; item 0, used further down, is the gallery.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        ShadowActivity.IntentForResult camera = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera must write to the EXTRA_OUTPUT Uri the app passed, so a 64x64 blue JPEG is
        // written there before the result is sent.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(login).receiveResult(camera.intent, Activity.RESULT_OK, null);

        // The photo then goes to a crop activity under request code 4, and its OK result starts
        // the upload.
        ShadowActivity.IntentForResult crop = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(4, crop.requestCode);
        shadowOf(login).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The upload reply sets profileImageUrl to an address under the backend's /files/, and
        // exactly one file is stored.
        waitFor("upload reply", () -> !login.profileImageUrl.isEmpty());
        assertTrue(login.profileImageUrl.startsWith(backend.baseUrl() + "/files/"));
        assertEquals(1, backend.files.size());

        // a gallery item that the provider has no row for is ignored
        click(login, R.id.button_photo);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult gallery = shadowOf(login).getNextStartedActivityForResult();
        // The gallery uses request code 1; media id 404 has no provider row, so nothing is
        // uploaded and the count stays 1.
        assertEquals(1, gallery.requestCode);
        shadowOf(login).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/404")));
        assertEquals(1, backend.files.size());
        // a crop result is copied whole, whatever its stream reports as available
        Uri cropped = Uri.parse("content://crop/result");
        // available() reports only 100 of the 20000 bytes, so a copy that stopped at available()
        // would leave crop.jpg short.
        shadowOf(app.getContentResolver()).registerInputStream(cropped, new ByteArrayInputStream(new byte[20000]) {
            @Override
            public synchronized int available() {
                return 100;
            }
        });
        // Request code 3000 takes a crop result: its data Uri is copied to crop.jpg in the app's
        // storage directory, which must then hold all 20000 bytes.
        login.onActivityResult(3000, Activity.RESULT_OK, new Intent().setData(cropped));
        assertEquals(20000, new File(AppUtils.getStorageDir(login), "crop.jpg").length());
    }

    @Test
    public void refusedStartOffersTheSupportMailInAnyMailApp() {
        PhoneAuthActivity auth = launch(PhoneAuthActivity.class);
        shadowOf(app).checkActivities(true);  // no such mail app here: only a chooser resolves
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), new ResolveInfo());
        // showErrorDialog is static and takes the activity; its positive button offers the support
        // mail.
        PhoneAuthActivity.showErrorDialog(auth);
        click(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The wrapped mail intent names no package, so any mail app may take it, and after the
        // offer the screen closes.
        assertNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        assertTrue(auth.isFinishing());
    }

    @Test
    public void leavingTheAccountDeletesItAndClosesTheApp() {
        signIn("device07", "떠날이", "m", 1000);
        // MainActivity is launched first so the test can see the withdrawal close it as well.
        MainActivity main = launch(MainActivity.class);
        SettingActivity settings = launch(SettingActivity.class);
        click(settings, R.id.btn_withdraw);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Withdrawal deletes the account of me.id on the backend, finishes both screens and
        // switches auto login off.
        waitFor("settings closed", settings::isFinishing);
        assertNull(backend.user(me.id));
        assertTrue(main.isFinishing());
        assertFalse(MyApplication.prefs.getPrefBoolean("PREF_AUTO_LOGIN"));
    }

    @Test
    public void helpDeskMessageReachesTheServer() {
        signIn("device08", "문의자", "m", 1000);
        SettingActivity host = launch(SettingActivity.class);
        // commitNow attaches the dialog at once, so its view and input field exist before the text
        // is set.
        HelpDeskDialog dialog = new HelpDeskDialog();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, dialog, "ServiceCenterDialog").commitNow();
        dialog.input.setText("포인트가 안 들어와요");
        dialog.getView().findViewById(R.id.btn_ok).performClick();
        waitForToast(2131755244);
        // The backend keeps each help-desk message as a map; the first one's content must be the
        // typed text.
        assertEquals("포인트가 안 들어와요", backend.helpDesk.get(0).get("content"));
    }

    @Test
    public void pushToggleIsStoredOff() {
        signIn("device09", "설정이", "m", 1000);
        SettingActivity settings = launch(SettingActivity.class);
        // The alert switch starts selected; one click deselects it and stores alert as 0 in the
        // setting prefs, where a missing key would read as 1.
        assertTrue(settings.findViewById(R.id.switch_alert).isSelected());
        click(settings, R.id.switch_alert);
        assertFalse(settings.findViewById(R.id.switch_alert).isSelected());
        assertEquals("0", app.getSharedPreferences("setting", 0).getString("alert", "1"));
    }
}
