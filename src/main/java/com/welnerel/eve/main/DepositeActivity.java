/*
 * Runs a bank-transfer point charge in two phases that share one stored value, PREF_DEPOSIT_IND. A
 * request (type=request) saves the returned ind, and status checks (type=status) send that ind
 * back. Checks run on the check button and on every onResume while an ind is stored, so a transfer
 * marked paid while the screen was away is still picked up. A paid reply clears the ind, stores
 * and shows the new point, and tells other screens through TTTACT_UPDATE_MORE. Bank info is loaded
 * once in onCreate and again on each refresh broadcast.
 */
package com.welnerel.eve.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.network.ApiClient;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.R;
import com.welnerel.eve.base.AppUtils;
import com.welnerel.eve.base.BaseActivity;
import com.welnerel.eve.base.CompositeCallback;
import com.welnerel.eve.base.ResponseListener;

import app.util.MessageFormatter;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bank-transfer (무통장입금) charge request, opened by PointChargeActivity's charge button. The bank account
 * comes from depositProc.php get_bank_info (CompositeCallback 25 -> ServerResponseTask 13, which shows the
 * form). A request (type=request) stays pending until the server has the transfer marked paid; type=status
 * then reports it and the new balance. Only payable users (PREF_PAYABLE "1") get the form; the deposit_on/off
 * push changes that and broadcasts TTTACT_REFRESH_DEPOSIT, on which the screen asks again.
 */
public class DepositeActivity extends BaseActivity implements View.OnClickListener {
    public TextView accountLabelText;
    /**
     * Hidden when loadBankInfo finds the user is not eligible, so the request inputs cannot be
     * reached.
     */
    public View depositFormLayout;
    public TextView statusText;
    public TextView pointText;
    public EditText nameInput;
    public EditText pointInput;
    /**
     * Visible only while a request is pending: applyReply shows it for a pending reply and hides
     * it once one comes back paid.
     */
    public View checkButton;

    /**
     * Re-runs the whole eligibility check and bank-info load, so the screen can switch between the
     * form and the unavailable text without being reopened.
     */
    public final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadBankInfo();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposite);
        accountLabelText = findViewById(R.id.deposit_account_text);
        depositFormLayout = findViewById(R.id.deposit_form_layout);
        statusText = findViewById(R.id.deposit_status_text);
        pointText = findViewById(R.id.deposit_point_text);
        nameInput = findViewById(R.id.deposit_name_input);
        pointInput = findViewById(R.id.deposit_point_input);
        checkButton = findViewById(R.id.deposit_check_button);
        findViewById(R.id.deposit_back).setOnClickListener(this);
        findViewById(R.id.deposit_request_button).setOnClickListener(this);
        checkButton.setOnClickListener(this);
        // Needs the stored point to be a decimal integer string; Long.parseLong throws
        // NumberFormatException on anything else, including an empty string.
        showPoint();
        // RECEIVER_NOT_EXPORTED exists from API 33 and limits delivery to this app's own
        // broadcasts; older versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(refreshReceiver, new IntentFilter("TTTACT_REFRESH_DEPOSIT"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(refreshReceiver, new IntentFilter("TTTACT_REFRESH_DEPOSIT"));
        }
        loadBankInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty string means no request is outstanding. A stored ind survives restarts because
        // it lives in prefs, so a later visit still polls it.
        if (!MyApplication.prefs.getPrefString("PREF_DEPOSIT_IND", "").isEmpty()) {
            checkStatus();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    public final void showPoint() {
        pointText.setText(AppUtils.formatNumber(Long.parseLong(MyApplication.getPoint())) + getString(R.string.point));
    }

    /**
     * Common fields of every depositProc.php call: the type, the auth fields and the device locale
     * as Locale.toString gives it, e.g. "ko_KR".
     */
    public final ApiClient params(String type) {
        ApiClient params = new ApiClient(7);
        params.add("type", type);
        MessageFormatter.putAuthParams(params, "appid", "auth_key", "id", MyApplication.getAppIdForContext(this));
        params.add("lang", Locale.getDefault().toString());
        return params;
    }

    public final void loadBankInfo() {
        // Not eligible: the form is hidden, the label explains it and no server call is made.
        if (!AppUtils.isPremium(this)) {
            depositFormLayout.setVisibility(View.GONE);
            accountLabelText.setText(R.string.deposit_unavailable);
            return;
        }
        showLoading();
        new ApiClient(this, 24).postForm("depositProc.php", MessageFormatter.addDeviceParams(this, params("get_bank_info"), "app_version", this, "uuid"),
                new CompositeCallback(25, this));
    }

    public final void checkStatus() {
        ApiClient params = params("status");
        // Without this ind the server cannot tell which request to report; applyReply is the only
        // place that sets or clears it.
        params.add("ind", MyApplication.prefs.getPrefString("PREF_DEPOSIT_IND", ""));
        new ApiClient(this, 24).postForm("depositProc.php", MessageFormatter.addDeviceParams(this, params, "app_version", this, "uuid"), reply(false));
    }

    /** Reply of a request (true) or a status check (false), applied on the UI thread. */
    public final ResponseListener reply(final boolean request) {
        return new ResponseListener() {
            @Override
            public void onResponseResult(final boolean ok, final String body) {
                // applyReply changes views and shows Toasts, so the reply is handed to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        applyReply(request, ok, body);
                    }
                });
            }
        };
    }

    public final void applyReply(boolean request, boolean ok, String body) {
        closeLoading();
        // On a network failure the stored ind is left as it was, so a later check can still retry
        // the same request.
        if (!ok) {
            Toast.makeText(this, getString(R.string.network_error_msg), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject json = new JSONObject(body);
            // A non-success reply shows an error only for a request; status checks stay silent so
            // the polling in onResume shows no Toast.
            if (!"success".equals(json.getString("result"))) {
                if (request) {
                    Toast.makeText(this, getString(R.string.deposit_input_error), Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // A missing "ind" (or, on the paid path, a missing "point") throws JSONException, and
            // the catch below shows its message instead.
            String ind = json.getString("ind");
            // Example: {"result":"success","ind":"42","status":"unpaid"} stores "42", shows the
            // pending text with 42 and shows the check button. A status reply whose status is
            // anything other than "unpaid", or has no status at all (optString gives ""), takes
            // the paid branch.
            if (request || "unpaid".equals(json.optString("status"))) {
                MyApplication.prefs.putPrefString("PREF_DEPOSIT_IND", ind);
                statusText.setText(String.format(getString(R.string.deposit_pending), ind));
                checkButton.setVisibility(View.VISIBLE);
            } else {
                // Clearing the ind stops the polling in onResume; the new point is saved before
                // showPoint reads it back.
                MyApplication.prefs.putPrefString("PREF_DEPOSIT_IND", "");
                MyApplication.setPoint(json.getString("point"));
                showPoint();
                statusText.setText(R.string.deposit_paid);
                checkButton.setVisibility(View.GONE);
                Intent intent = new Intent("TTTACT_UPDATE_MORE");
                // Only receivers registered at run time get this broadcast; no manifest-declared
                // receiver is started by it.
                intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                sendBroadcast(intent);
            }
        } catch (JSONException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.deposit_back) {
            finish();
        } else if (id == R.id.deposit_check_button) {
            checkStatus();
        } else if (id == R.id.deposit_request_button) {
            String name = nameInput.getText().toString().trim();
            String point = pointInput.getText().toString().trim();
            // "0*" rejects all-zero amounts such as "0" or "000". Other non-numeric text is not
            // checked here and is sent as typed.
            if (name.isEmpty() || point.isEmpty() || point.matches("0*")) {
                Toast.makeText(this, getString(R.string.deposit_input_error), Toast.LENGTH_SHORT).show();
                return;
            }
            // The loading indicator shown here is closed by applyReply on every path, including
            // the network-error path.
            showLoading();
            ApiClient params = params("request");
            params.add("name", name);
            params.add("point", point);
            new ApiClient(this, 24).postForm("depositProc.php", MessageFormatter.addDeviceParams(this, params, "app_version", this, "uuid"), reply(true));
        }
    }
}
