/*
 * Base activity shared by the app's screens. It blocks screenshots on every screen except the chat
 * room detail one and shows a single reusable loading dialog. It also offers helpers to check,
 * request and explain runtime permissions, including sending the user to the app's system settings
 * page. Subclasses use the permission arrays and request codes declared at the end.
 */
package com.welnerel.eve.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welnerel.eve.R;
import com.welnerel.eve.main.ChatRoomDetailActivity;
import com.welnerel.eve.main.IntroActivity;

public class BaseActivity extends AppCompatActivity {
    /**
     * Created lazily by showLoading and reset to null by closeLoading, so at most one dialog
     * exists per activity at a time.
     */
    private ProgressDialog loadingDlg = null;

    public void showLoading() {
        if (loadingDlg == null) {
            // The intro screen gets the light dialog theme; every other subclass gets the dark
            // one.
            if(getClass().equals(IntroActivity.class))
            {
                loadingDlg = new ProgressDialog(this, R.style.AppTheme_LightDialog);
            }
            else {
                loadingDlg = new ProgressDialog(this, R.style.AppTheme_DarkDialog);
            }
            loadingDlg.setTitle(null);
            loadingDlg.setIndeterminate(true);
            loadingDlg.setCancelable(false);
            // mutate gives this drawable its own state, so the red tint does not leak into other
            // progress bars sharing the same drawable.
            Drawable indeterminateDrawable = new ProgressBar(this).getIndeterminateDrawable().mutate();

            indeterminateDrawable.setColorFilter(ContextCompat.getColor(this, R.color.red), PorterDuff.Mode.SRC_IN);
            loadingDlg.setIndeterminateDrawable(indeterminateDrawable);
            loadingDlg.setProgressStyle(android.R.style.Widget_ProgressBar_Large);
        }
        loadingDlg.show();
    }

    public void closeLoading() {
        if (loadingDlg != null && loadingDlg.isShowing()) {
            // Dismiss is skipped once the activity is finishing or destroyed, but the field is
            // still cleared so the next showLoading builds a fresh dialog.
            if(!isFinishing() && !isDestroyed()) {
                loadingDlg.dismiss();
            }
            loadingDlg = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots, screen recordings and non-secure
        // displays.
        if(!this.getClass().equals(ChatRoomDetailActivity.class))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    public void showPermissionGuide(int permissionRequest)
    {
        new AlertDialog.Builder(this).setMessage(getString(R.string.gallery_permission_deny)).setPositiveButton(R.string.permission_settings, new SettingsClickListener(this, permissionRequest))                .show();
    }
    /**
     * Returns true only if every permission is granted, stopping at the first denied one; an empty
     * array gives true.
     */
    public boolean checkPermission(Context context, String[] strArr) {
        boolean result = true;
        for (int i = 0; i < strArr.length; i++) {
            boolean granted;
            if (context.checkSelfPermission(strArr[i]) == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            } else {
                granted = false;
            }
            result = granted;
            if (!result) {
                break;
            }
        }
        return result;
    }
    public void gotoSetting(Activity activity, int i) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        // Launched for result with the given request code, so the caller's onActivityResult sees
        // when the user returns from the settings screen.
        activity.startActivityForResult(intent, i);
    }
    /**
     * 0 is PackageManager.PERMISSION_GRANTED; as with checkPermission, an empty array yields true.
     */
    public boolean hasPermission(String[] permissions) {
        int length = permissions.length;
        for (int i = 0; i < length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != 0) {
                return false;
            }
        }
        return true;
    }

    // A denied permission counts as revoked when no rationale would be shown for it
    public boolean isPermisionsRevoked(String[] permissions) {
        boolean revoked = false;
        // Stops at the first revoked permission; an empty array or all-granted permissions give
        // false.
        for (String permission : permissions) {
            // Below API 33, a denied POST_NOTIFICATIONS counts as revoked without
            // asking for a rationale.
            if (ContextCompat.checkSelfPermission(this, permission) == -1 && (Build.VERSION.SDK_INT < 33
                    && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission) ? true : !ActivityCompat.shouldShowRequestPermissionRationale(this, permission))) {
                revoked = true;
                break;
            }
        }
        return revoked;
    }

    public void requestPermission(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }
    /**
     * The camera set also asks for external storage write; the _13 variant asks for camera only.
     */
    protected static final String[] Permission_Camera = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    protected static final String[] Permission_Camera_13 = {
            Manifest.permission.CAMERA
    };

    protected static final int PERM_CAMERA = 1;
    protected static final int PERM_GALLERY = 2;
    protected static final int RC_PERMISSION_CAMERA = 1000;
    protected static final int RC_PERMISSION_GALLERY = 1001;
    protected static final int RC_PHOTO_VIEWER = 1003;
}
