/*
 * Runs the startup sequence, which ends by opening either the phone-auth screen or the main
 * screen. onCreate registers a receiver for the "TTTACT_CHECK_PERMISSION" broadcast, then starts
 * AdvertisingIdTask when no ad id is stored, or goes straight to requestRequiredPermissions. Once
 * permissions are granted, checkAuthAndProceed fetches server info, or calls checkNetwork when the
 * status flag and domain are already set. checkNetwork checks connectivity and then, if an ad id
 * is stored, asks the server to check the domain. The listener objects built here each receive
 * this activity, and startPhoneAuth and startMainActivity both finish it.
 */
package com.welnerel.eve.main;

import app.lifecycle.ChatBroadcastReceiver;

import compat.ChannelManager;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import app.network.ApiClient;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.R;
import com.welnerel.eve.base.BaseActivity;

import app.network.response.IntroDialogClickListener;
import app.network.response.IntroResponseListener;
import app.network.response.IntroAltResponseListener;
import app.network.response.AdvertisingIdTask;

import androidx.core.app.ActivityCompat;

public class IntroActivity extends BaseActivity {
    /**
     * Ties the requestPermissions calls to onRequestPermissionsResult; other request codes pass
     * through to super there.
     */
    static final int PERMISSION_REQ_CODE = 2002;



    /**
     * Only mobile and Wi-Fi count as connected, and getNetworkInfo returns null for a type the
     * device lacks, hence the null checks. With neither connected, an error dialog is shown and
     * nothing else runs.
     */
    public final void checkNetwork() {
        ConnectivityManager mgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mobileNet = mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNet = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (!((mobileNet != null && mobileNet.isConnected()) || (wifiNet != null && wifiNet.isConnected()))) {
            new AlertDialog.Builder(IntroActivity.this, AlertDialog.THEME_HOLO_LIGHT)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Network Error")
                    .setMessage(getResources().getString(R.string.network_error))
                    .setPositiveButton(getResources().getString(R.string.close), new IntroDialogClickListener(this, 3)).show();
        } else {
            // Without a stored ad id the flow skips the domain check and goes to phone
            // authentication.
            if(TextUtils.isEmpty(MyApplication.getGoogleAdId())) {
                startPhoneAuth();
            }
            else {
                showLoading();
                new ApiClient(this, 24).checkDomain(new IntroAltResponseListener(this, 0));
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so it closes only through one of its two buttons, each
     * handled by IntroDialogClickListener with a different index.
     */
    public static void showConnectionErrorDialog(IntroActivity introActivity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(introActivity, AlertDialog.THEME_HOLO_LIGHT);
        builder.setPositiveButton("메일보내기", new IntroDialogClickListener(introActivity, 0));
        builder.setNegativeButton("앱 끄기", new IntroDialogClickListener(introActivity, 1));
        builder.setTitle(introActivity.getResources().getString(R.string.info_alert));
        builder.setMessage("앱이 반복적으로 접속이 안되면 고객센터로 메일을 보내주세요.");
        builder.setCancelable(false);
        builder.show();
    }

    public final void checkAuthAndProceed() {
        // The network check runs only when both the status flag is set and the domain URL is
        // non-empty; if either is missing, server info is requested first.
        if(MyApplication.isOk() && !TextUtils.isEmpty(MyApplication.getDomainUrl())) {
            checkNetwork();
        }
        else {
            showLoading();
            new ApiClient(this, 24).requestServerInfo(new IntroResponseListener(this, 0));
        }
    }

    public static void startMainActivity(IntroActivity introActivity) {
        Intent intent = new Intent(introActivity, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task and drops the
        // activities above it; finish() removes the intro screen so back does not return to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        introActivity.startActivity(intent);
        introActivity.finish();
    }

    /**
     * Created with the activity so that onDestroy unregisters the same instance that onCreate
     * registered.
     */
    public final ChatBroadcastReceiver permissionReceiver = new ChatBroadcastReceiver(4, this);
    public static final int defaultValue = 0;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        IntentFilter filter = new IntentFilter();
        filter.addAction("TTTACT_CHECK_PERMISSION");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and later, registration goes through ChannelManager; older versions
            // call registerReceiver directly.
            ChannelManager.register(this, permissionReceiver, new IntentFilter(filter));
        }
        else {
            registerReceiver(permissionReceiver, new IntentFilter(filter));
        }
        String adId = MyApplication.getGoogleAdId();
        // With no stored ad id, no permissions are requested here; the ad-id task starts instead.
        if (TextUtils.isEmpty(adId)) {
            new AdvertisingIdTask(this).execute();
        }
        else {
            requestRequiredPermissions();
        }
    }

    public final void requestRequiredPermissions() {
        // The PREF_ALLOW_PERMISSION key only decides whether system permissions are requested
        // here; when it is absent, PermissionActivity opens and this activity stays below it.
        if(MyApplication.prefs.contains("PREF_ALLOW_PERMISSION")) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The set grows with the API level: POST_NOTIFICATIONS is a runtime permission
                // from Android 13, and BLUETOOTH_CONNECT from Android 12.
                final String[] REQUESTED_PERMISSIONS =
                        new String[] {
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.BLUETOOTH_CONNECT,
                                Manifest.permission.POST_NOTIFICATIONS
                        };

                // If checkPermission passes, the flow goes on at once; otherwise the system prompt
                // is shown and the answer arrives in onRequestPermissionsResult.
                if (checkPermission(this, REQUESTED_PERMISSIONS)) {
                    MyApplication.allowPermission();
                    checkAuthAndProceed();
                }
                else {
                    ActivityCompat.requestPermissions(this, REQUESTED_PERMISSIONS, PERMISSION_REQ_CODE);
                }
            }
            else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                final String[] REQUESTED_PERMISSIONS =
                        new String[] {
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.BLUETOOTH_CONNECT
                        };

                if (checkPermission(this, REQUESTED_PERMISSIONS)) {
                    MyApplication.allowPermission();
                    checkAuthAndProceed();
                }
                else {
                    ActivityCompat.requestPermissions(this, REQUESTED_PERMISSIONS, PERMISSION_REQ_CODE);
                }
            }
            else {
                final String[] REQUESTED_PERMISSIONS =
                        new String[] {
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO
                        };

                if (checkPermission(this, REQUESTED_PERMISSIONS)) {
                    MyApplication.allowPermission();
                    checkAuthAndProceed();
                }
                else {
                    ActivityCompat.requestPermissions(this, REQUESTED_PERMISSIONS, PERMISSION_REQ_CODE);
                }
            }
        }
        else {
            startActivity(new Intent(this, PermissionActivity.class));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the catch ignores that and any other failure.
            unregisterReceiver(permissionReceiver);
        }
        catch(Exception e) { }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == PERMISSION_REQ_CODE) {
            boolean granted = grantResults.length > 0;
            for(int i=0; i<grantResults.length; i++) {
                // PERMISSION_DENIED is -1, so any negative value counts as a denial. An empty
                // grantResults array (an interrupted request) counts as one too.
                if(grantResults[i] < 0) {
                    granted = false;
                    break;
                }
            }
            if(granted) {
                MyApplication.allowPermission();
                checkAuthAndProceed();
            }
            else {
                // On any denial the flow stops here. The dialog offers an app-settings button and
                // a confirm button with no listener, which only dismisses it, and super is not
                // called.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                AlertDialog alertDialog = builder.setTitle(R.string.info_alert)
                        .setMessage("일부 권한이 거부되었습니다. 사용을 원하시면 설정에서 해당 권한을 직접 허용하셔야 합니다.")
                        .setNeutralButton(R.string.app_setting, new IntroDialogClickListener(this, 2))
                        .setPositiveButton(R.string.confirm, null)
                        .setCancelable(false)
                        .create();
                alertDialog.show();
                return;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Fetches the server domain again after the status check asked for it (IS_OK and DOMAINURL are
     * cleared by then): the bootstrap request m() reads the server-address setting itself.
     */
    public final void getServerDomainFromFirebase() {
        checkAuthAndProceed();
    }

    public final void startPhoneAuth() {
        Intent intent = new Intent(IntroActivity.this, PhoneAuthActivity.class);
        // Uses the same flags and finish() as startMainActivity, so the intro screen leaves the
        // back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
