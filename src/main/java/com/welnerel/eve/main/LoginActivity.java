/*
 * Runs the sign-up and profile-edit screen. onCreate reads the PARAM_IS_EDIT extra to choose
 * registration or edit mode and lays out the views to match; in registration mode it may also
 * start an automatic login and a one-time install-referrer query. Taps go through onClick, which
 * validates nickname, age and message and then posts either an update_profile or a regist form to
 * accountProc.php; the callback objects it creates handle the replies. Age and message come from
 * list fragments added under tags that onBackPressed also uses to close them. Profile photos pass
 * through a lazily created MediaHelper, then the permission check, the source dialog,
 * onActivityResult and finally uploadProfileImage.
 */
package com.welnerel.eve.main;

import app.lifecycle.MediaHelper;

import com.android.installreferrer.api.InstallReferrerClient;

import app.util.MessageFormatter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.network.ApiClient;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.R;
import com.welnerel.eve.base.BaseActivity;
import com.welnerel.eve.base.BackPressCloseListener;
import com.welnerel.eve.base.DoubleBackPressHandler;
import com.welnerel.eve.base.AppUtils;
import com.welnerel.eve.base.DialogClickListener;
import com.welnerel.eve.base.CompositeCallback;

import holder.TripleHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import app.network.response.ItemListFragment;
import ui.LoginDialogListener;
import ui.LoginCallback;
import ui.LoginListener;
import ui.ScanListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own click listener for every wired view, and it is also the close hook the
 * double-back-press handler calls.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, BackPressCloseListener {
    public static final int STATE_NONE = 0;
    /**
     * Created only in registration mode, and onBackPressed reaches it only in that mode, so it
     * stays null in edit mode without being read.
     */
    public DoubleBackPressHandler backPressDialog;
    /**
     * Stays null until the first tap on the profile image or photo button; showPhotoSourceDialog
     * and the photo result branches dereference it.
     */
    public MediaHelper mediaHelper;
    public TextView ageText;
    public TextView messageText;
    public ImageView profileImage;
    public ImageView agreeTermsCheck;
    public ImageView agreePolicyCheck;
    public ImageView agreeMarketingCheck;
    public EditText nicknameInput;
    public TextView maleText;
    public TextView femaleText;
    public LinearLayout phoneLayout, codeLayout;
    public RelativeLayout requestCodeLayout, verifyCodeLayout;
    public EditText phoneInput;
    public EditText codeInput;
    /**
     * Both hold display text, not raw values. They start as the same placeholder string, and
     * submit rejects them while they still equal it. An age picked from the sheet carries a suffix
     * that is stripped before sending.
     */
    public String age, message;
    /**
     * While true, submit skips the phone-verification requirement, and the request and verify
     * buttons send nothing.
     */
    public Boolean isVerified = false;
    public String phone = "";
    public String verifyCode = "";
    /**
     * Zero means no code request is recorded. The request button only enforces its two-minute
     * cooldown when this is at least 1.
     */
    public long lastCodeRequestTime = 0;
    public boolean isEdit = false;
    public boolean isMale = true;
    /**
     * Sent as profile_img_url in the regist form. It starts empty, and nothing in this class
     * writes to it.
     */
    public String profileImageUrl = "";
    public boolean fromNotification = false;
    public boolean fromAlarm = false;
    /**
     * Forwarded to MainActivity only when fromNotification is true.
     */
    public String callUserId = "";
    /**
     * Sent as the pid field of the regist form. It stays empty unless something else assigns it.
     */
    public String pid = "";
    /**
     * Kept in a field so onDestroy can end the connection; it is non-null only on the launch that
     * started the referrer query.
     */
    public InstallReferrerClient installReferrerClient = null;

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity instead of stacking a new one.
     * Finishing afterwards removes this screen from the back stack, so Back will not return to
     * login.
     */
    public static void startMainActivity(LoginActivity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (activity.fromNotification) {
            intent.putExtra("calluserid", activity.callUserId);
        }
        intent.putExtra("isnoti", activity.fromNotification);
        intent.putExtra("alarm", activity.fromAlarm);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * The dialog cannot be cancelled, so the user has to press one of its two buttons. Each button
     * is a LoginDialogListener with its own action code.
     */
    public static void showConnectionErrorDialog(LoginActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        builder.setPositiveButton("메일보내기", new LoginDialogListener(activity, 3));
        builder.setNegativeButton("앱 끄기", new LoginDialogListener(activity, 0));
        builder.setTitle(activity.getResources().getString(2131755040));
        builder.setMessage("앱이 반복적으로 접속이 안되면 고객센터로 메일을 보내주세요.");
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Builds a unique upload name from the device UUID and a 14-digit timestamp. For example, UUID
     * "abc" gives "abc" followed by the yyyyMMddHHmmss digits and ".jpg". The mode field tells the
     * server whether this is an edit ("after") or a new sign-up ("before").
     */
    public static void uploadProfileImage(LoginActivity activity, File file) {
        String timestamp = AppUtils.getDateString("yyyyMMddHHmmss");
        String uuid = AppUtils.getUuid(activity);
        String fileName = uuid + timestamp + ".jpg";
        String mode = activity.isEdit ? "after" : "before";
        // One ApiClient sends the request. The second one only collects form fields until build()
        // turns them into the upload's parameters.
        ApiClient apiReq = new ApiClient(activity, 24);
        LoginCallback listener = new LoginCallback(activity, 1);
        ApiClient params = new ApiClient(7);
        params.add("appid", MyApplication.getAppId());
        // The account id is the app id followed by the device UUID, the same form the regist
        // request sends as id.
        params.add("id", MyApplication.getAppId() + AppUtils.getUuid((Context) apiReq.context));
        params.add("mode", mode);
        params.add("profile_name", fileName);
        apiReq.uploadFile("profileUploadProc.php", file, fileName, params.build(), listener);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492900);
        // Without an advertising id the activity closes at once, and none of the layout below is
        // wired.
        if (android.text.TextUtils.isEmpty(MyApplication.getGoogleAdId())) {
            finish();
        } else {
            isEdit = getIntent().getBooleanExtra("PARAM_IS_EDIT", false);
            isMale = true;
            // Age and message both start as the same placeholder text, which the submit checks
            // compare against.
            age = getString(2131755204);
            message = getString(2131755204);
            // The extras are read inside a try; any exception leaves the defaults, false and the
            // empty string.
            try {
                fromNotification = getIntent().getBooleanExtra("isnoti", false);
                fromAlarm = getIntent().getBooleanExtra("alarm", false);
                callUserId = getIntent().getStringExtra("calluserid");
            } catch (Exception e) {
            }
            // Only registration mode needs the double-press-to-exit handler. Edit mode uses the
            // normal back behaviour in onBackPressed.
            if (!isEdit) {
                backPressDialog = new DoubleBackPressHandler(this, getString(2131755326), this);
            }
            RelativeLayout backLayout = findViewById(R.id.back_layout);
            // In edit mode the three agreement checks are preselected and the register button is
            // hidden. Only button_edit then submits, through the branch that ignores agreements.
            if (isEdit) {
                backLayout.setVisibility(View.VISIBLE);
                backLayout.setOnClickListener(this);
                (findViewById(R.id.call_layout)).setVisibility(View.GONE);
                (findViewById(R.id.agree_check_terms)).setSelected(true);
                (findViewById(R.id.agree_check_policy)).setSelected(true);
                (findViewById(R.id.agree_check_marketing)).setSelected(true);
                (findViewById(R.id.button_regist)).setVisibility(View.GONE);
            } else {
                backLayout.setVisibility(View.GONE);
                (findViewById(R.id.call_layout)).setVisibility(View.VISIBLE);
            }
            (findViewById(R.id.button_edit)).setOnClickListener(this);
            (findViewById(R.id.button_regist)).setOnClickListener(this);
            femaleText = findViewById(R.id.sex_female);
            femaleText.setOnClickListener(this);
            maleText = findViewById(R.id.sex_male);
            maleText.setOnClickListener(this);
            (findViewById(R.id.button_age)).setOnClickListener(this);
            (findViewById(R.id.button_msg)).setOnClickListener(this);
            (findViewById(R.id.button_photo)).setOnClickListener(this);
            (findViewById(R.id.privacy_license)).setOnClickListener(this);
            (findViewById(R.id.privacy_policy)).setOnClickListener(this);
            agreeTermsCheck = findViewById(R.id.agree_check_terms);
            agreePolicyCheck = findViewById(R.id.agree_check_policy);
            agreeMarketingCheck = findViewById(R.id.agree_check_marketing);
            agreeTermsCheck.setOnClickListener(this);
            agreePolicyCheck.setOnClickListener(this);
            agreeMarketingCheck.setOnClickListener(this);
            ageText = findViewById(R.id.text_age);
            messageText = findViewById(R.id.text_msg);
            // This view is matched by the same numeric id in onClick, so tapping the picture
            // behaves like the photo button.
            profileImage = findViewById(2131296473);
            profileImage.setOnClickListener(this);
            nicknameInput = findViewById(R.id.edittext_name);
            // Prefills the form from stored profile values. A stored sex of "f" selects female,
            // and any other value selects male.
            if (isEdit) {
                nicknameInput.setText(MyApplication.getNickname());
                if (MyApplication.getSex().equals("f")) {
                    isMale = false;
                } else {
                    isMale = true;
                }
                // The stored age is given the same suffix the age picker uses, so submit can strip
                // it back off the same way.
                age = MyApplication.getAge() + getResources().getString(2131755398);
                message = MyApplication.prefs.getPrefString("PREF_USER_MSG", "");
                RequestManager requests = Glide.with(this);
                CompositeCallback prefs = MyApplication.prefs;
                String imageUrl = "";
                // Reads the profile image URL straight from the shared preferences file named by
                // prefs.value. A read failure leaves the URL empty, and Glide then shows the
                // placeholder.
                SharedPreferences sharedPreferences = CompositeCallback.appContext.getSharedPreferences((String) prefs.value, Context.MODE_MULTI_PROCESS);
                try {
                    imageUrl = sharedPreferences.getString("PREF_PROFILEEIMGURL", "");
                } catch (Exception e1) {
                }
                requests.load(Uri.parse(AppUtils.getImageUrl(imageUrl))).placeholder(2131624031).into(profileImage);
            }
            ageText.setText(age);
            messageText.setText(message);
            // This must run after maleText and femaleText are bound above, because
            // updateGenderSelection recolours both of them.
            updateGenderSelection();
            phoneLayout = findViewById(R.id.phone_layout);
            codeLayout = findViewById(R.id.code_layout);
            // The phone and code layouts end up hidden in both modes. Registration mode still
            // binds the inputs and buttons and fills them from the phone and code extras.
            if (isEdit) {
                phoneLayout.setVisibility(View.GONE);
                codeLayout.setVisibility(View.GONE);
            } else {
                phoneInput = findViewById(R.id.edittext_phone);
                codeInput = findViewById(R.id.edittext_code);
                requestCodeLayout = findViewById(R.id.button_request);
                verifyCodeLayout = findViewById(R.id.button_verify);
                findViewById(R.id.button_request).setOnClickListener(this);
                findViewById(R.id.button_verify).setOnClickListener(this);
                // Registration is treated as already verified, so the phone step is not required
                // before submit.
                isVerified = true;
                phoneLayout.setVisibility(View.GONE);
                codeLayout.setVisibility(View.GONE);
                try {
                    phone = getIntent().getStringExtra("phone");
                    verifyCode = getIntent().getStringExtra("code");
                    phoneInput.setText(phone);
                    codeInput.setText(verifyCode);
                } catch (Exception e2) {
                }
            }
            // Auto-login applies only to registration mode. The loading indicator is shown first,
            // and the LoginCallback created in autoLogin handles the outcome.
            if (MyApplication.prefs.getPrefBoolean("PREF_AUTO_LOGIN") && !isEdit) {
                showLoading();
                autoLogin();
            }
            // Query the Play Store install referrer once per install
            if (!isEdit && !MyApplication.prefs.getPrefBoolean("IS_CHECK_REFERRER")) {
                // The flag is stored before connecting, so a connection that fails is not retried
                // on later launches.
                Boolean checked = Boolean.TRUE;
                synchronized (MyApplication.class) {
                    MyApplication.prefs.putPrefBoolean("IS_CHECK_REFERRER", checked);
                }
                // The LoginListener with code 3 receives the connection setup result.
                installReferrerClient = InstallReferrerClient.newBuilder(this).build();
                LoginListener listener = new LoginListener(this, 3);
                installReferrerClient.startConnection(listener);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The client exists only on the launch that began the referrer query, hence the null check
        // before ending it.
        InstallReferrerClient client = installReferrerClient;
        if (client != null) {
            client.endConnection();
        }
    }

    /**
     * Swaps the background of the gender toggle and the two text colours. The early return keeps
     * the male branch from falling through into the female styling.
     */
    public final void updateGenderSelection() {
        if (isMale) {
            (findViewById(R.id.sex_layout)).setBackgroundResource(2131623941);
            maleText.setTextColor(getResources().getColor(2131099707));
            femaleText.setTextColor(getResources().getColor(2131099712));
            return;
        }
        (findViewById(R.id.sex_layout)).setBackgroundResource(2131623940);
        maleText.setTextColor(getResources().getColor(2131099712));
        femaleText.setTextColor(getResources().getColor(2131099715));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent mData) {
        super.onActivityResult(requestCode, resultCode, mData);
        // -1 is Activity.RESULT_OK. Any other result is dropped, except for request codes 1000 and
        // 1001, which are handled whatever the result.
        if (resultCode != -1 && requestCode != 1000 && requestCode != 1001) {
            return;
        }
        if (requestCode == 4 || requestCode == 2 || requestCode == 1) {
            // Results of the gallery / camera requests started by the media helper
            if (resultCode == -1) {
                // The helper's activity is this screen; it serves as the Context for the content
                // queries below.
                Context context = (Activity) mediaHelper.activity;
                if (requestCode == 1) {
                    // The picked URI is stored in the static MediaHelper.selectedUri so the
                    // helper's later steps read the same value.
                    Uri uri = MediaHelper.selectedUri = mData.getData();
                    String[] projection = {"_id", "mime_type"};
                    String mimeType = null;
                    // Only the mime_type column is used. try-with-resources closes the cursor, and
                    // a null or empty cursor leaves mimeType null.
                    try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                        if (cursor != null && cursor.moveToFirst()) mimeType = cursor.getString(cursor.getColumnIndex(projection[1]));
                    }
                    if (mimeType == null) {
                        // no row or no type: ignored like any other type
                    } else if (mimeType.startsWith("image")) {
                        Uri imageUri = mediaHelper.resolveImageUri(MediaHelper.selectedUri);
                        if (imageUri == null) {
                            // the listener does nothing with the failed path
                            MediaHelper.selectedUri.getPath();
                        } else {
                            mediaHelper.handleImage(imageUri);
                        }
                    } else if (mimeType.startsWith("video")) {
                        mediaHelper.saveBitmap(mediaHelper.getVideoThumbnail(MediaHelper.selectedUri));
                    }
                } else if (requestCode == 2) {
                    // Request 2 does not read the result intent; it works from the URI already
                    // held in selectedUri.
                    Uri uri = mediaHelper.resolveImageUri(MediaHelper.selectedUri);
                    if (uri == null) {
                        // the listener does nothing with the failed path
                        MediaHelper.selectedUri.getPath();
                    } else {
                        mediaHelper.handleImage(uri);
                    }
                } else if (requestCode == 3) {
                    mediaHelper.saveBitmap(mediaHelper.getVideoThumbnail(MediaHelper.selectedUri));
                } else if (requestCode == 4) {
                    try {
                        File file = mediaHelper.getFile(MediaHelper.selectedUri);
                        Bitmap bitmap = mediaHelper.loadBitmap(MediaHelper.selectedUri, 1.0);
                        // The size is checked in kilobytes. For example, 6,000,000 bytes gives
                        // 6,000,000/1024 = 5859 KB, which exceeds 5120 KB (5 MB), so nothing is
                        // saved or uploaded.
                        if (Integer.parseInt(String.valueOf(file.length() / 1024L)) > 5120) {
                            // image too large; the listener ignores the message
                            context.getResources().getString(2131755198);
                        } else {
                            Uri savedUri = mediaHelper.saveBitmap(bitmap);
                            // The listener was set as a LoginListener when the helper was created,
                            // and its activity field points back to this screen.
                            LoginListener listener = (LoginListener) mediaHelper.listener;
                            if (listener != null && bitmap != null) {
                                LoginActivity activity = listener.activity;
                                activity.profileImage.setImageBitmap(bitmap);
                                // The saved URI is turned back into a File, and the upload starts
                                // only if that file exists. Any exception is logged and the
                                // preview bitmap stays shown.
                                String savedPath = savedUri.toString();
                                if (savedPath != null) {
                                    try {
                                        Context applicationContext = activity.getApplicationContext();
                                        Uri parsedUri = Uri.parse(savedPath);
                                        File profileFile = MediaHelper.fileFromUri(applicationContext, parsedUri);
                                        if (profileFile.exists()) {
                                            uploadProfileImage(activity, profileFile);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // With no saved path, the default picture is chosen from the
                                    // stored sex.
                                    int defaultImage = MyApplication.getSex().equals("f") ? 2131230855 : 2131230853;
                                    activity.profileImage.setImageResource(defaultImage);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("MediaManager", "Sorry, Camera Crashed in createNewFile");
                        // the listener ignores the error text
                        e.toString();
                    }
                }
            }
        } else if (requestCode == 1000 || requestCode == 1001) {
            // Code 1000 rechecks the camera permissions and code 1001 checks an empty set. If
            // anything is still revoked the permission guide is shown; otherwise code 1000 reopens
            // the photo-source dialog.
            if (isPermisionsRevoked(requestCode == 1000 ? BaseActivity.Permission_Camera : new String[0])) {
                showPermissionGuide(requestCode);
            } else if (requestCode == 1000) {
                showPhotoSourceDialog();
            }
        } else if (requestCode == 1000 || requestCode == 2000) {
            // Deletes the previous crop output before asking the system cropper for a new one.
            AppUtils.removeFile(this, "crop.jpg");
            try {
                Intent cropIntent = new Intent("com.android.camera.action.CROP");
                cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (requestCode == 1000) {
                    cropIntent.setDataAndType(AppUtils.getTempImageUri(this), "image/*");
                } else if (Build.VERSION.SDK_INT >= 28) {
                    cropIntent.setDataAndType(mData.getData(), "image/*");
                } else {
                    File storageDir = AppUtils.getStorageDir(this);
                    File tmpFile = new File(storageDir, "temp.jpg");
                    InputStream in = getContentResolver().openInputStream(mData.getData());
                    OutputStream out = new FileOutputStream(tmpFile);
                    // try-with-resources closes both streams. The loop copies 8 KB chunks until
                    // read returns 0 or -1.
                    try (in; out) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    }
                    cropIntent.setDataAndType(AppUtils.getTempImageUri(this), "image/*");
                }
                // Requests a square 720 by 720 output with a 1:1 aspect ratio. The cropped result
                // returns with request code 3000.
                cropIntent.putExtra("outputX", 720);
                cropIntent.putExtra("outputY", 720);
                cropIntent.putExtra("aspectX", 1);
                cropIntent.putExtra("aspectY", 1);
                cropIntent.putExtra("scale", true);
                startActivityForResult(cropIntent, 3000);
            } catch (Exception e) {
                Toast.makeText(this, "프로필 편집 오류!!! 고객센터로 문의해주세요.", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 3000) {
            // temp.jpg is no longer needed once cropping has returned. The cropped data is copied
            // into crop.jpg, and a media scan registers the file; ScanListener receives the scan
            // result.
            AppUtils.removeFile(this, "temp.jpg");
            try {
                File storageDir2 = AppUtils.getStorageDir(this);
                File newFile = new File(storageDir2, "crop.jpg");
                InputStream in2 = getContentResolver().openInputStream(mData.getData());
                OutputStream out2 = new FileOutputStream(newFile);
                try (in2; out2) {
                    byte[] buf2 = new byte[8192];
                    for (int n; (n = in2.read(buf2)) > 0; ) out2.write(buf2, 0, n);
                }
                MediaScannerConnection.scanFile(this, new String[]{newFile.toString()}, null, new ScanListener(this));
            } catch (Exception e2) {
                Log.w("ExternalStorage", "Error writing " + e2.getLocalizedMessage(), e2);
                Toast.makeText(this, "프로필 편집 오류!!! 고객센터로 문의해주세요.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Each item is encoded as "value#tlabel". Age items run from 20 to 60: i = 0 gives "20#t20"
     * plus the suffix, and i = 40 gives 60. Message items use the same text for value and label.
     * The current age or message is passed as the selection so the sheet can mark it.
     */
    public final void showSelectionSheet(String selectKey) {
        FragmentManager sfm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = sfm.beginTransaction();
        ItemListFragment fragment = new ItemListFragment();
        fragment.selectionKey = selectKey;
        if (selectKey.equals("SELECT_AGE")) {
            String[] items = new String[41];
            for (int i = 0; i < 41; i++) {
                items[i] = (i + 20) + "#t" + (i + 20) + getResources().getString(2131755398);
            }
            fragment.items = items;
            fragment.selectedItem = age;
        } else {
            if (selectKey.equals("SELECT_MSG")) {
                String[] items = getResources().getStringArray(2130903041);
                String[] taggedItems = new String[items.length];
                for (int i = 0; i < items.length; i++) {
                    taggedItems[i] = items[i] + "#t" + items[i];
                }
                fragment.items = taggedItems;
                fragment.selectedItem = message;
            }
        }
        // LoginCallback with code 3 receives the choice. The fragment is added under its key as
        // tag, which is how onBackPressed finds and removes it.
        fragment.listener = new LoginCallback(this, 3);
        fragmentTransaction.add(R.id.select_layout, fragment, selectKey);
        fragmentTransaction.commit();
    }

    public final void autoLogin() {
        // The reply goes to the LoginCallback with code 0. The caller has already shown the
        // loading indicator.
        new ApiClient(this, 24).login(new LoginCallback(this, 0));
    }

    @Override
    public void onBackPressClose() {
        // Called through the BackPressCloseListener interface by the handler built in onCreate,
        // which received this activity as its listener.
        finish();
    }

    @Override
    public final void onBackPressed() {
        // Back first closes an open age sheet, then an open message sheet. Only when neither is
        // open does it leave edit mode normally or go through the double-press handler in
        // registration mode.
        if (getSupportFragmentManager().findFragmentByTag("SELECT_AGE") != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(getSupportFragmentManager().findFragmentByTag("SELECT_AGE"));
            fragmentTransaction.commit();
        } else if (getSupportFragmentManager().findFragmentByTag("SELECT_MSG") != null) {
            FragmentTransaction fragmentTransaction2 = getSupportFragmentManager().beginTransaction();
            fragmentTransaction2.remove(getSupportFragmentManager().findFragmentByTag("SELECT_MSG"));
            fragmentTransaction2.commit();
        } else if (isEdit) {
            super.onBackPressed();
        } else {
            backPressDialog.handleBackPress();
        }
    }

    @Override
    public void onClick(View v) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(nicknameInput.getWindowToken(), 0);
        switch (v.getId()) {
            case R.id.agree_check_marketing:
                // Only the selected state changes here; registration reads all three states when
                // the form is submitted.
                agreeMarketingCheck.setSelected(!agreeMarketingCheck.isSelected());
                return;
            case R.id.agree_check_policy:
                agreePolicyCheck.setSelected(!agreePolicyCheck.isSelected());
                return;
            case R.id.agree_check_terms:
                agreeTermsCheck.setSelected(!agreeTermsCheck.isSelected());
                return;
            case R.id.back_layout:
                onBackPressed();
                return;
            case R.id.button_age:
                showSelectionSheet("SELECT_AGE");
                return;
            case R.id.button_msg:
                showSelectionSheet("SELECT_MSG");
                return;
            case 2131296473:
            case R.id.button_photo:
                // The helper is built once and reused by later taps. Its LoginListener with code 2
                // is the object the photo result branches read back.
                if (mediaHelper == null) {
                    mediaHelper = new MediaHelper(2);
                    mediaHelper.activity = this;
                    mediaHelper.enabled = true;
                    mediaHelper.listener = new LoginListener(this, 2);
                }
                showPhotoSourceDialog();
                return;
            case R.id.button_request:
                // After trimming, the number must be 10 to 13 characters long.
                phone = "";
                verifyCode = "";
                phone = phoneInput.getText().toString().trim();
                if (phone.length() >= 10 && phone.length() <= 13) {
                    if (lastCodeRequestTime >= 1) {
                        long now = System.currentTimeMillis();
                        // Enforces a 120-second gap between requests. If the last request was 45 s
                        // ago, 45000 < 120000, and the toast reports 120 - 45 = 75 seconds left.
                        if (now - lastCodeRequestTime < 120000) {
                            Toast.makeText(this, String.format("재요청은 %d초 후 가능합니다.", Integer.valueOf(120 - ((int) ((now - lastCodeRequestTime) / 1000)))), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if (!isVerified) {
                        showLoading();
                        // The code is sent only while not verified. LoginListener with code 1
                        // handles the reply.
                        new ApiClient(this, 24).sendSmsCode(phone, new LoginListener(this, 1));
                        return;
                    }
                    return;
                }
                Toast.makeText(this, "올바른 휴대폰 번호를 입력해주세요.", Toast.LENGTH_SHORT).show();
                return;
            case R.id.button_verify:
                phone = phoneInput.getText().toString().trim();
                if (phone.length() >= 10 && phone.length() <= 13) {
                    verifyCode = codeInput.getText().toString().trim();
                    // The code must be exactly 6 characters after trimming. LoginCallback with
                    // code 2 handles the verification reply.
                    if (verifyCode.length() != 6) {
                        Toast.makeText(this, "올바른 인증번호를 입력해주세요.", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (!isVerified) {
                        showLoading();
                        new ApiClient(this, 24).verifySmsCode(phone, verifyCode, new LoginCallback(this, 2));
                        return;
                    } else {
                        return;
                    }
                }
                Toast.makeText(this, "올바른 휴대폰 번호를 입력해주세요.", Toast.LENGTH_SHORT).show();
                return;
            case R.id.button_edit:
            case R.id.button_regist:
                // Checks run in this order: a trimmed nickname of at least 3 characters, a
                // filtered nickname that is not empty, then age and message set and not equal to
                // the placeholder, compared without case.
                String nick = nicknameInput.getText().toString().trim();
                if (nick.length() < 3) {
                    Toast.makeText(this, getResources().getString(2131755160), Toast.LENGTH_SHORT).show();
                    return;
                } else if (AppUtils.filterNickname(nick).length() == 0) {
                    // When filtering removes every character, the field is overwritten with the
                    // empty result before the error toast.
                    nicknameInput.setText(AppUtils.filterNickname(nick));
                    Toast.makeText(this, getResources().getString(2131755160), Toast.LENGTH_SHORT).show();
                    return;
                } else if (age == null || age.length() < 1 || this.age.equalsIgnoreCase(getString(2131755204))) {
                    Toast.makeText(this, getResources().getString(2131755204), Toast.LENGTH_SHORT).show();
                    return;
                } else if (message == null || message.length() < 1 || this.message.equalsIgnoreCase(getString(2131755204))) {
                    Toast.makeText(this, getResources().getString(2131755204), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    String filteredNick = AppUtils.filterNickname(nick);
                    if (isEdit) {
                        // The age suffix is removed so only the number is sent. For example, 25
                        // with the suffix becomes "25".
                        String ageParam = age.replace(getResources().getString(2131755398), "");
                        showLoading();
                        ApiClient apiReq = new ApiClient(this, 24);
                        String userId = MyApplication.getAppIdForContext(this);
                        String trimmedNick = filteredNick.trim();
                        String msg = this.message;
                        // The TripleHolder callback gets this activity together with the filtered
                        // nickname and stripped age that this request sends.
                        TripleHolder callback = new TripleHolder(this, filteredNick, ageParam, 19, false);
                        ApiClient params = new ApiClient(7);
                        params.add("type", "update_profile");
                        // The helper adds the appid, auth_key and id fields for the current user.
                        MessageFormatter.putAuthParams(params, "appid", "auth_key", "id", userId);
                        params.add("nickname", trimmedNick);
                        params.add("age", ageParam);
                        params.add("msg", msg);
                        params.add("lang", Locale.getDefault().toString());
                        Context context = (Context) apiReq.context;
                        // addDeviceParams receives the app_version and uuid key names and the
                        // context before the form is posted.
                        apiReq.postForm("accountProc.php", MessageFormatter.addDeviceParams(context, params, "app_version", context, "uuid"), callback);
                        return;
                    } else if (!isVerified) {
                        Toast.makeText(this, "휴대폰 인증을 진행해주세요.", Toast.LENGTH_LONG).show();
                        return;
                    } else if (this.agreeTermsCheck.isSelected() && this.agreePolicyCheck.isSelected() && this.agreeMarketingCheck.isSelected()) {
                        String gender = this.isMale ? "m" : "f";
                        String photoUrl = this.profileImageUrl;
                        String msg = this.message;
                        String pid = this.pid;
                        String ageStr = this.age.replace(getResources().getString(2131755398), "");
                        showLoading();
                        ApiClient apiReq = new ApiClient(this, 24);
                        String phoneNumber = this.phone;
                        String code = this.verifyCode;
                        LoginCallback callback = new LoginCallback(this, 4);
                        ApiClient params = new ApiClient(7);
                        params.add("type", "regist");
                        params.add("appid", MyApplication.getAppId());
                        String appId = MyApplication.getAppId();
                        Context context = (Context) apiReq.context;
                        // The account id is the app id plus the device UUID, matching the id used
                        // by uploadProfileImage.
                        params.add("id", appId + AppUtils.getUuid(context));
                        params.add("uuid", AppUtils.getUuid(context));
                        params.add("imei", AppUtils.getImei(context));
                        params.add("nickname", filteredNick);
                        params.add("profile_img_url", photoUrl);
                        params.add("profile_msg", msg);
                        params.add("age", ageStr);
                        // The location field is sent empty.
                        params.add("location", "");
                        params.add("gender", gender);
                        params.add("verify_hp", phoneNumber);
                        params.add("verify_code", code);
                        params.add("androidversion", Build.VERSION.RELEASE);
                        params.add("account_email", AppUtils.getAccountEmail(context));
                        params.add("hp", AppUtils.getPhoneNumber(context));
                        params.add("hp_model", Build.MODEL);
                        params.add("lang", Locale.getDefault().toString());
                        params.add("app_version", AppUtils.getAppVersion(context));
                        params.add("pid", pid);
                        // The reply goes to the LoginCallback with code 4.
                        apiReq.postForm("accountProc.php", params.build(), callback);
                        return;
                    } else {
                        Toast.makeText(this, getString(2131755211), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            case R.id.privacy_license:
                // The license and policy pages are built on the app's domain and opened in
                // whatever app handles ACTION_VIEW.
                String url = "https://" + MyApplication.getDomainUrl() + "/static/031/license.php";
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                return;
            case R.id.privacy_policy:
                String policyUrl = "https://" + MyApplication.getDomainUrl() + "/static/031/policy.php";
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(policyUrl)));
                return;
            case R.id.sex_female:
                // Gender is locked in edit mode, so a tap there only shows a toast. In
                // registration the flag is set and the toggle restyled.
                if (isEdit) {
                    Toast.makeText(this, 2131755074, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isMale) {
                    isMale = false;
                }
                updateGenderSelection();
                return;
            case R.id.sex_male:
                if (isEdit) {
                    Toast.makeText(this, 2131755074, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isMale) {
                    isMale = true;
                }
                updateGenderSelection();
                return;
            default:
                return;
        }
    }

    /**
     * mediaHelper must already exist, because its activity supplies the dialog's context. The
     * onClick photo path creates it before calling here.
     */
    public final void showPhotoSourceDialog() {
        String[] neededPermissions = BaseActivity.Permission_Camera;
        // From API 33 a different permission set is checked. If it is missing, the request is made
        // with code 2002 and the picker opens once it is granted.
        if (Build.VERSION.SDK_INT >= 33) {
            neededPermissions = BaseActivity.Permission_Camera_13;
        }
        if (hasPermission(neededPermissions)) {
            // Let the user pick between taking a photo and choosing one
            String[] options = new String[2];
            MediaHelper helper = mediaHelper;
            Context context = (Activity) helper.activity;
            try {
                // The title and the first option come from the same resource string.
                String title = context.getResources().getString(2131755142);
                options[0] = context.getResources().getString(2131755142);
                options[1] = context.getResources().getString(2131755061);
                context.getResources().getString(2131755113);
                ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.select_dialog_item, options);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(title);
                // The chosen row goes to the helper through DialogClickListener.
                builder.setAdapter(adapter, new DialogClickListener(0, helper));
                builder.create().show();
            } catch (Exception e) {
                Log.d("MediaManager", e.toString());
            }
        } else {
            requestPermission(this, neededPermissions, 2002);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Scans the grant results and stops at the first negative value (PERMISSION_DENIED is -1).
        // An empty result array leaves isAllGranted true.
        if (requestCode == 2002) {
            int grantedFlag = 0;
            boolean isAllGranted = true;
            int length = grantResults.length;
            while (true) {
                if (grantedFlag >= length) {
                    break;
                }
                int grant = grantResults[grantedFlag];
                if (grant < 0) {
                    isAllGranted = false;
                    break;
                }
                grantedFlag++;
            }
            if (!isAllGranted) {
                // On denial a dialog offers a neutral button handled by LoginDialogListener with
                // code 1, plus a positive button that only dismisses.
                new AlertDialog.Builder(this).setTitle(2131755040).setMessage("저장소 권한이 거부되었습니다. 사용을 원하시면 설정에서 해당 권한을 직접 허용하셔야 합니다.").setNeutralButton(2131755299, new LoginDialogListener(this, 1)).setPositiveButton(2131755064, null).setCancelable(true).create().show();
                return;
            } else {
                // Once granted, a three-item list is shown whose choice goes to
                // LoginDialogListener with code 2.
                String[] picker = {getResources().getString(2131755142), getResources().getString(2131755061), getResources().getString(2131755064)};
                new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setItems(picker, new LoginDialogListener(this, 2)).show();
            }
        }
        // The superclass is called for every request code, including 2002.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
