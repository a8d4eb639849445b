/*
 * Verifies a phone number by SMS code and, once the user agrees to three terms checkboxes, derives
 * an ADID from the number and starts server setup. btn_resend validates the typed number, stores
 * it and asks ApiClient to send a code; btn_verify sends that stored number with the typed code.
 * Results go to PhoneAuthCodeCallback and PhoneAuthStatusCallback objects bound to this activity.
 * isVerified gates both steps: requests are sent only while it is false, and generateAndSaveAdid
 * proceeds only once it is true.
 */
package com.welnerel.eve.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.network.ApiClient;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.R;
import com.welnerel.eve.base.BaseActivity;
import com.welnerel.eve.base.BackPressCloseListener;

import app.network.response.PhoneAuthCodeCallback;
import app.network.response.FeedbackDialogClickListener;
import app.network.response.PhoneAuthStatusCallback;

import java.util.UUID;

public class PhoneAuthActivity extends BaseActivity implements View.OnClickListener, BackPressCloseListener {

	// region 필드
	public LinearLayout phoneLayout, codeLayout;
	public EditText phoneEdit, codeEdit;
	public RelativeLayout resendLayout, verifyLayout;
	/**
	 * Each checkbox stores agreement in its selected flag, toggled per tap; generateAndSaveAdid
	 * needs all three.
	 */
	public ImageView checkBox1, checkBox2, checkBox3;
	// endregion

	// region 변수
	public Boolean isVerified = false;
	/**
	 * phoneNumber holds the number taken by the last btn_resend press and is what btn_verify
	 * sends, even if the field was edited since.
	 */
	public String phoneNumber = "", authCode = "";
	// 전화번호 중복 요청 제한
	public long lastRequestTime = 0;
	// endregion

	// region 상수
	public final static int DEFAULT_VALUE = 0;
	// endregion

	// region LifeCycle Overrides
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_auth);

		findViewById(R.id.btn_sync).setOnClickListener(this);
		findViewById(R.id.btn_skip).setOnClickListener(this);

		findViewById(R.id.btn_exit).setOnClickListener(this);

		phoneLayout = findViewById(R.id.phone_layout);
		codeLayout = findViewById(R.id.code_layout);
		phoneLayout.setVisibility(View.VISIBLE);
		codeLayout.setVisibility(View.VISIBLE);

		phoneEdit = findViewById(R.id.et_inputNumber);
		codeEdit = findViewById(R.id.et_inputAuth);

		// 버튼 세팅
		resendLayout = findViewById(R.id.btn_resend);
		verifyLayout = findViewById(R.id.btn_verify);
		findViewById(R.id.btn_resend).setOnClickListener(this);
		findViewById(R.id.btn_verify).setOnClickListener(this);

		findViewById(R.id.terms_of_service).setOnClickListener(this);
		findViewById(R.id.terms_of_privacy).setOnClickListener(this);
		checkBox1 = findViewById(R.id.ib_checkbox1);
		checkBox2 = findViewById(R.id.ib_checkbox2);
		checkBox3 = findViewById(R.id.ib_checkbox3);
		checkBox1.setOnClickListener(this);
		checkBox2.setOnClickListener(this);
		checkBox3.setOnClickListener(this);
	}

	/**
	 * 저장된 도메인 유무에 따라 다른 요청을 보낸다.
	 */
	public final void startVerification() {
		// Without a true isOk or a stored domain, server info is requested first; otherwise the
		// stored domain is checked. Both branches show the loading indicator and pass 2 to their
		// callback.
		if(!MyApplication.isOk() || TextUtils.isEmpty(MyApplication.getDomainUrl())) {
			showLoading();
			ApiClient req = new ApiClient(this, 24);
			req.requestServerInfo(new PhoneAuthCodeCallback(this, 2));
		} else {
			showLoading();
			ApiClient req = new ApiClient(this, 24);
			req.checkDomain(new PhoneAuthStatusCallback(this, 2));
		}
	}

	/**
	 * 약관 동의 후 전화번호로 ADID를 만들어 저장하고 요청을 진행한다.
	 */
	public final void generateAndSaveAdid() {
		// Until isVerified is true only a prompt toast appears, even with all boxes checked.
		if (!isVerified) {
			Toast.makeText(this, getString(R.string.phone_auth_start_msg), Toast.LENGTH_SHORT).show();
			return;
		}
		if (checkBox1.isSelected() && checkBox2.isSelected() && checkBox3.isSelected()) {
			// The id is built from the current field text, not from phoneNumber.
			final String input = phoneEdit.getText().toString().trim();
			// 1. UUID 생성 시작
			long high = new StringBuilder(input).reverse().toString().hashCode();
			// Example: for input "1" both hashes are 49, so high is 49 and low has 49 in each
			// 32-bit half, giving 00000000-0000-0031-0000-003100000031; the same text always
			// yields the same id.
			long low = ((long) input.hashCode() << 32) | input.hashCode();

			final UUID DEFAULT_UUID = new UUID(high, low);
			String DEFAULT_ADID = DEFAULT_UUID.toString();
			// 1. UUID 생성 종료

			MyApplication.prefs.putPrefString("PREF_GOOGLE_ADID", DEFAULT_ADID);
			startVerification();
		} else {
			Toast.makeText(this, getString(R.string.login_terms_of_service_msg), Toast.LENGTH_SHORT).show();
		}
	}
	// endregion

	// region 클릭 이벤트 리스너
	@Override
	public void onClick(View v) {
		// 일단 키보드 바로 내리기
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The keyboard is hidden for both fields on every click, before the click is dispatched.
		imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(codeEdit.getWindowToken(), 0);

		switch (v.getId()) {
			case R.id.terms_of_service:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://service.example/static/031/license.php")));
				break;
			case R.id.terms_of_privacy:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://service.example/static/031/policy.php")));
				break;
			case R.id.btn_sync:
				generateAndSaveAdid();
				break;
			case R.id.btn_skip:
				generateAndSaveAdid();
				break;
			case R.id.btn_exit:
				finish();
				break;
			case R.id.btn_resend:
				// authCode is cleared; phoneNumber takes the new text even when it fails the check
				// below, so btn_verify's own length check then rejects it too.
				phoneNumber = "";
				authCode = "";
				final String DEFAULT_INVALID_STRING = "올바른 휴대폰 번호를 입력해주세요.";
				phoneNumber = phoneEdit.getText().toString().trim();
				// Accepted lengths are 10 to 13 characters inclusive, counted after trimming.
				if (phoneNumber.length() < 10 || phoneNumber.length() > 13) {
					Toast.makeText(this, DEFAULT_INVALID_STRING, Toast.LENGTH_SHORT).show();
					return;
				}
				// 2분 이내 재요청 제한
				if (lastRequestTime >= 1) {
					long currentTime = System.currentTimeMillis();
					if (currentTime - lastRequestTime < 120000) {
						String DEFAULT_STRING_RERQUEST_LIMIT = "재요청은 %d초 후 가능합니다.";
						String DEFAULT_STRING_RERQUEST_LEFT = String.format(DEFAULT_STRING_RERQUEST_LIMIT, 120 - (int)((currentTime - lastRequestTime) / 1000));
						Toast.makeText(this, DEFAULT_STRING_RERQUEST_LEFT, Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// 실제 요청
				if(!isVerified) {
					showLoading();
					ApiClient request = new ApiClient(this, 24);
					request.sendSmsCode(phoneNumber, new PhoneAuthCodeCallback(this, 1));
				}
				break;
			case R.id.btn_verify:
				final String DEFAULT_INVALID_STRING_2 = "올바른 휴대폰 번호를 입력해주세요.";
				final String DEFAULT_INVALID_STRING_3 = "올바른 인증번호를 입력해주세요.";
				// 인증번호 요청 때 저장한 전화번호를 사용
				if (phoneNumber.length() < 10 || phoneNumber.length() > 13) {
					Toast.makeText(this, DEFAULT_INVALID_STRING_2, Toast.LENGTH_SHORT).show();
					return;
				}
				authCode = codeEdit.getText().toString().trim();
				if (authCode.length() != 6) {
					Toast.makeText(this, DEFAULT_INVALID_STRING_3, Toast.LENGTH_SHORT).show();
					return;
				}
				if(!isVerified) {
					showLoading();
					ApiClient request = new ApiClient(this, 24);
					request.verifySmsCode(phoneNumber, authCode, new PhoneAuthStatusCallback(this, 1));
				}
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
	// endregion

	// region 화면 이동 및 다이얼로그
	@Override
	public final void onBackPressed() { finish(); }

	@Override
	public void onBackPressClose() { finish(); }

	/**
	 * The dialog cannot be dismissed by back or outside taps, so one of its two buttons must be
	 * pressed; both use FeedbackDialogClickListener, told apart by 0 and 1.
	 */
	public static void showErrorDialog(PhoneAuthActivity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
		builder.setPositiveButton("메일보내기", new FeedbackDialogClickListener(activity, DEFAULT_VALUE));
		builder.setNegativeButton("앱 끄기", new FeedbackDialogClickListener(activity, 1));
		builder.setTitle(activity.getResources().getString(R.string.app_alert));
		builder.setMessage("앱이 반복적으로 접속이 안되면 고객센터로 메일을 보내주세요.");
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * Passes the typed number and code to LoginActivity with PARAM_IS_EDIT false; CLEAR_TOP with
	 * SINGLE_TOP reuses an existing LoginActivity in the task and drops the activities above it.
	 */
	public static void goToLogin(final PhoneAuthActivity activity) {
		final String phone = activity.phoneEdit.getText().toString().trim();
		final String code = activity.codeEdit.getText().toString().trim();

		Intent intent = new Intent(activity, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("PARAM_IS_EDIT", false);
		intent.putExtra("phone", phone);
		intent.putExtra("code", code);
		activity.startActivity(intent);
		activity.finish();
	}

	public static void goToMain(PhoneAuthActivity activity) {
		Intent intent = new Intent(activity, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
		activity.finish();
	}
	// endregion
}
