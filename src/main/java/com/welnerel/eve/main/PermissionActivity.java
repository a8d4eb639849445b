/*
 * Collects agreement to three terms checkboxes, then asks for the app's runtime permissions in two
 * rounds. Pressing OK with all boxes selected checks a permission set that depends on the Android
 * version; if it is already held, MyApplication.allowPermission runs and proceedOrRequest moves on
 * to storage permissions, otherwise the set is requested under code 2002.
 * onRequestPermissionsResult continues the chain: code 2002 resumes at proceedOrRequest only when
 * every permission was granted, and code 3002 ends the flow. The flow ends by sending the
 * TTTACT_CHECK_PERMISSION broadcast and finishing.
 */
package com.welnerel.eve.main;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.welnerel.eve.MyApplication;
import com.welnerel.eve.R;
import com.welnerel.eve.base.BaseActivity;
import com.welnerel.eve.base.DialogClickListener;

import androidx.core.app.ActivityCompat;

public class PermissionActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Each box's agreed state is its View selected flag, toggled on every tap.
	 */
	public ImageView checkBox1, checkBox2, checkBox3;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_permission);

		findViewById(R.id.btn_close).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.terms_of_service).setOnClickListener(this);
		findViewById(R.id.terms_of_privacy).setOnClickListener(this);
		checkBox1 = findViewById(R.id.ib_checkbox1);
		checkBox2 = findViewById(R.id.ib_checkbox2);
		checkBox3 = findViewById(R.id.ib_checkbox3);
		checkBox1.setOnClickListener(this);
		checkBox2.setOnClickListener(this);
		checkBox3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.terms_of_service:
				// Both terms entries open their page through an ACTION_VIEW intent, leaving this
				// screen in place underneath.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://service.example/static/031/license.php")));
				break;
			case R.id.terms_of_privacy:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://service.example/static/031/policy.php")));
				break;
			case R.id.btn_ok:
				// All three boxes must be selected; otherwise only a toast is shown and nothing is
				// requested.
				if (checkBox1.isSelected() && checkBox2.isSelected() && checkBox3.isSelected()) {
					// API 33 and up also asks for BLUETOOTH_CONNECT and POST_NOTIFICATIONS, API 31
					// and 32 only BLUETOOTH_CONNECT, and older versions neither, since those
					// permissions exist only from those API levels.
					if (Build.VERSION.SDK_INT >= 33) {
						String needs[] = new String[] {
								Manifest.permission.READ_PHONE_STATE,
								Manifest.permission.CAMERA,
								Manifest.permission.RECORD_AUDIO,
								Manifest.permission.BLUETOOTH_CONNECT,
								Manifest.permission.POST_NOTIFICATIONS
						};

						if (checkPermission(this, needs)) {
							MyApplication.allowPermission();
							proceedOrRequest();
						} else {
							ActivityCompat.requestPermissions(this, needs, 2002);
						}
					}
					else if (Build.VERSION.SDK_INT >= 31) {
						String needs[] = new String[] {
								Manifest.permission.READ_PHONE_STATE,
								Manifest.permission.CAMERA,
								Manifest.permission.RECORD_AUDIO,
								Manifest.permission.BLUETOOTH_CONNECT
						};

						if (checkPermission(this, needs)) {
							MyApplication.allowPermission();
							proceedOrRequest();
						} else {
							ActivityCompat.requestPermissions(this, needs, 2002);
						}
					} else {
						String needs[] = new String[] {
								Manifest.permission.READ_PHONE_STATE,
								Manifest.permission.CAMERA,
								Manifest.permission.RECORD_AUDIO
						};

						if (checkPermission(this, needs)) {
							MyApplication.allowPermission();
							proceedOrRequest();
						} else {
							ActivityCompat.requestPermissions(this, needs, 2002);
						}
					}
				} else {
					Toast.makeText(this, getString(R.string.login_terms_of_service_msg), Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.btn_close:
				finish();
				break;
			case R.id.ib_checkbox1:
				checkBox1.setSelected(!checkBox1.isSelected());
				break;
			case R.id.ib_checkbox2:
				checkBox2.setSelected(!checkBox2.isSelected());
				break;
			case R.id.ib_checkbox3:
				checkBox3.setSelected(!checkBox3.isSelected());
				break;
		}
	}

	public final void proceedOrRequest() {
		String needs[] = new String[] {
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE
		};

		if (checkPermission(this, needs)) {
			Intent intent = new Intent("TTTACT_CHECK_PERMISSION");
			// FLAG_RECEIVER_REGISTERED_ONLY limits delivery to receivers registered at runtime, so
			// manifest-declared receivers never get this broadcast.
			intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
			sendBroadcast(intent);
			finish();
		} else {
			ActivityCompat.requestPermissions(this, needs, 3002);
		}
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 2002: {
				for (int i = 0; i < grantResults.length; i++) {
					// A negative result (PERMISSION_DENIED is -1) on any entry shows a
					// non-cancelable dialog with a settings button and an OK button and returns,
					// so allowPermission is not called and the storage round never starts.
					if (grantResults[i] < 0) {
						new android.app.AlertDialog.Builder(this)
								.setTitle(R.string.app_alert)
								.setMessage("일부 권한이 거부되었습니다. 사용을 원하시면 설정에서 해당 권한을 직접 허용하셔야 합니다.")
								.setNeutralButton(R.string.app_setting, new DialogClickListener(4, this))
								.setPositiveButton(R.string.app_ok, null)
								.setCancelable(false)
								.create()
								.show();
						// Returning here also skips the super call at the end of the method.
						return;
					}
				}
				MyApplication.allowPermission();
				proceedOrRequest();
			} break;
			case 3002: {
				// Code 3002 broadcasts and finishes whatever the user chose, so denied storage
				// permissions do not stop the flow.
				Intent intent = new Intent("TTTACT_CHECK_PERMISSION");
				intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
				sendBroadcast(intent);
				finish();
			} break;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
