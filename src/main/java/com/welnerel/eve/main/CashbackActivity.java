/*
 * Collects a cashback request (name, phone, the two jumin inputs, bank, account and an amount) and
 * posts it to refundProc.php. onCreate reads backPercent and backMinValue from string extras,
 * wires the views, then asks the server for refund info, and any exception along the way closes
 * the screen. The bank name is picked from an ItemListFragment added under the tag SELECT_BANK,
 * which the back key removes before it leaves the screen. On send, the fields are checked in a
 * fixed order, the amount is scaled to points and checked against the stored point total and the
 * minimum, and the requesting and pendingAmount fields keep a second submission from going out.
 */
package com.welnerel.eve.main;

import app.util.MessageFormatter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.CashbackAmountWatcher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.network.ApiClient;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.R;
import com.welnerel.eve.base.AppUtils;
import com.welnerel.eve.base.BaseActivity;
import com.welnerel.eve.base.CompositeCallback;

import app.network.response.ItemListFragment;

import java.util.Locale;

import lib.versions.Dispatcher;
import holder.TripleHolder;

public class CashbackActivity extends BaseActivity implements View.OnClickListener {
    public TextView amountView;
    public TextView bankNameView;

    public EditText amountInput;
    public EditText phoneInput;
    public EditText juminFrontInput;
    public EditText juminBackInput;
    public EditText nameInput;
    public EditText accountInput;


    /**
     * Minimum in input units, so the minimum in points is this times 10000; the default of 1 is
     * replaced by the intent extra in onCreate.
     */
    public int backMinValue = 1;
    /**
     * Held as a fraction: an extra of "5" becomes 0.05 after the division by 100.
     */
    public float backPercent = 0;

    /**
     * Handed to the bank list fragment as its selected item when the list opens.
     */
    public String selectedBank;


    /**
     * Set true just before the refund request is posted; while it is true, further send taps
     * return without any message.
     */
    public boolean requesting;

    /**
     * Any non-zero value makes send show the warn_request toast instead of posting.
     */
    public double pendingAmount = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.cashback_layout);

        requesting = false;
        try {
            // A missing extra gives null, and Float.parseFloat(null) throws, as does a non-numeric
            // string; the catch below then closes the activity.
            backPercent = Float.parseFloat(getIntent().getStringExtra("backPercent")) / 100;
            backMinValue = Integer.parseInt(getIntent().getStringExtra("backMinValue"));
            // initViews and loadRefundInfo run inside the same try, so a failure in either also
            // finishes the activity, for example a stored point value that Long.parseLong cannot
            // read.
            initViews();
            loadRefundInfo();
        } catch (Exception e) {
            finish();
        }
    }

    public final void initViews() {
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.formLayout).setOnClickListener(this);
        findViewById(R.id.backLayout).setOnClickListener(this);
        findViewById(R.id.sendButton).setOnClickListener(this);

        nameInput = findViewById(R.id.nameInput);
        phoneInput = findViewById(R.id.phoneInput);
        juminFrontInput = findViewById(R.id.juminFrontInput);
        juminBackInput = findViewById(R.id.juminBackInput);

        bankNameView = findViewById(R.id.bankNameView);
        bankNameView.setOnClickListener(this);
        accountInput = findViewById(R.id.accountInput);
        amountInput = findViewById(R.id.amountInput);


        amountInput.addTextChangedListener(new CashbackAmountWatcher(this, 1));
        amountView = findViewById(R.id.amountView);

        TextView pointView = findViewById(R.id.pointView);
        pointView.setText(AppUtils.formatNumber(Long.parseLong(MyApplication.getPoint())));

        TextView minView = findViewById(R.id.minView);
        // Shows the minimum in input units, not multiplied by 10000.
        minView.setText(backMinValue + "");
    }

    public final void loadRefundInfo() {
        // Shows the loading state, then posts a get_refund_info form with app id, auth key, this
        // context's id and the default locale; the reply goes to the CompositeCallback built with
        // 23 and this activity.
        showLoading();
        ApiClient request = new ApiClient(this, 24);
        String myId = MyApplication.getAppIdForContext(this);
        CompositeCallback callback = new CompositeCallback(23, this);
        ApiClient params = new ApiClient(7);
        params.add("type", "get_refund_info");
        params.add("appid", MyApplication.getAppId());
        params.add("auth_key", MyApplication.getAuthKey());
        params.add("myId", myId);
        params.add("lang", Locale.getDefault().toString());
        Context context = (Context) request.context;
        request.postForm("refundProc.php", MessageFormatter.addDeviceParams(context, params, "app_version", context, "uuid"), callback);
    }


    // Closes the bank picker first if it is showing
    @Override
    public final void onBackPressed() {
        // This tag must match the one used when the bank list is added in onClick, or back would
        // leave the screen with the list still open.
        if (getSupportFragmentManager().findFragmentByTag("SELECT_BANK") != null) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("SELECT_BANK");
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
            return;
        }
        super.onBackPressed();
    }


    @Override
    public void onClick(View v) {

        // Runs for every click before the view id is dispatched.
        AppUtils.handleClick(this);

        switch (v.getId()) {
            case R.id.formLayout:
            case R.id.backLayout:
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                // The keyboard is hidden against each of the six inputs' window tokens, so it
                // closes whichever field had focus.
                imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(juminFrontInput.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(juminBackInput.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(accountInput.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                break;

            case R.id.backBtn:
                finish();
                break;

            case R.id.bankNameView:
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();

                ItemListFragment bankListFragment = new ItemListFragment();
                bankListFragment.selectionKey = "SELECT_BANK";

                // Each bank from bank_array is passed as "name#tname", with the same text on both
                // sides of "#t".
                String[] tmpBanks = getResources().getStringArray(R.array.bank_array);
                String[] dataArray = new String[tmpBanks.length];

                for (int i = 0; i < tmpBanks.length; i++)
                    dataArray[i] = tmpBanks[i] + "#t" + tmpBanks[i];

                bankListFragment.items = dataArray;
                bankListFragment.selectedItem = selectedBank;

                bankListFragment.listener = new Dispatcher(18, this);

                // The list is added inside formLayout under the SELECT_BANK tag that onBackPressed
                // looks up.
                transaction.add(R.id.formLayout, bankListFragment, "SELECT_BANK");
                transaction.commit();
                break;


            case R.id.sendButton:
                // Validation stops at the first failing field, shows a toast and focuses that
                // field; an amount of "0" is caught first, but an empty amount is only caught
                // last, after every other field.
                if (amountInput.getText().toString().equals("0")) {
                    Toast.makeText(this, getResources().getString(R.string.input_info), Toast.LENGTH_SHORT).show();
                    amountInput.requestFocus();
                    return;
                } else if (nameInput.getText().toString().equals("")) {
                    Toast.makeText(this, getResources().getString(R.string.input_info), Toast.LENGTH_SHORT).show();
                    nameInput.requestFocus();
                    return;
                } else if (phoneInput.getText().toString().equals("")) {
                    Toast.makeText(this, getResources().getString(R.string.input_info), Toast.LENGTH_SHORT).show();
                    phoneInput.requestFocus();
                    return;
                } else if (accountInput.getText().toString().equals("")) {
                    Toast.makeText(this, getResources().getString(R.string.input_info), Toast.LENGTH_SHORT).show();
                    accountInput.requestFocus();
                    return;
                } else if (juminFrontInput.getText().toString().length() != 6) {
                    Toast.makeText(this, getResources().getString(R.string.check_jumin), Toast.LENGTH_SHORT).show();
                    juminFrontInput.requestFocus();
                    return;
                } else if (juminBackInput.getText().toString().equals("")) {
                    Toast.makeText(this, getResources().getString(R.string.input_info), Toast.LENGTH_SHORT).show();
                    juminBackInput.requestFocus();
                    return;
                } else if (bankNameView.getText().toString().equals(getString(R.string.select_bank))) {
                    Toast.makeText(this, getResources().getString(R.string.input_bank), Toast.LENGTH_SHORT).show();
                    return;
                } else if (amountInput.getText().toString().equals("")) {
                    Toast.makeText(this, getResources().getString(R.string.input_info), Toast.LENGTH_SHORT).show();
                    amountInput.requestFocus();
                    return;
                }


                // The entered amount is counted in units of 10000 points
                long amount = Integer.parseInt(amountInput.getText().toString()) * 10000;
                // Example: input 3 gives amount 30000; with 25000 stored points this branch shows
                // lack_of_point and clears both the input and amountView.
                if (Long.parseLong(MyApplication.getPoint()) < amount) {
                    Toast.makeText(this, getResources().getString(R.string.lack_of_point), Toast.LENGTH_SHORT).show();
                    amountInput.setText("");
                    amountView.setText("0");
                    amountInput.requestFocus();
                    return;
                } else if (amount < (backMinValue * 10000)) {
                    Toast.makeText(this, backMinValue + getResources().getString(R.string.min_cashback_warn), Toast.LENGTH_SHORT).show();
                    amountInput.setText("");
                    amountView.setText("0");
                    amountInput.requestFocus();

                    return;
                } else {
                    // requesting is checked before pendingAmount, so extra taps during a request
                    // give no toast.
                    if (requesting)
                        return;

                    if (pendingAmount != 0) {
                        Toast.makeText(this, getResources().getString(R.string.warn_request), Toast.LENGTH_SHORT).show();
                        return;
                    }


                    // Set before the fields are read and the form is posted, so a tap arriving
                    // during this work is turned away.
                    requesting = true;

                    String bank = bankNameView.getText().toString();
                    String account = accountInput.getText().toString();
                    String name = nameInput.getText().toString();
                    String jumin1 = juminFrontInput.getText().toString();
                    String jumin2 = juminBackInput.getText().toString();
                    String phone = phoneInput.getText().toString();

                    showLoading();

                    ApiClient request = new ApiClient(this, 24);
                    String myId = MyApplication.getAppIdForContext(this);
                    // The server gets the scaled point value, e.g. "30000" for an input of 3.
                    String requestPoint = "" + amount;
                    TripleHolder callback = new TripleHolder(this, jumin1, phone, 17, false);
                    ApiClient params = new ApiClient(7);
                    params.add("type", "request_refund");
                    // Auth values are added through putAuthParams under these key names, rather
                    // than by the direct adds used in loadRefundInfo.
                    MessageFormatter.putAuthParams(params, "appid", "auth_key", "myId", myId);
                    params.add("requestPoint", requestPoint);
                    params.add("bank", bank);
                    params.add("account", account);
                    params.add("name", name);
                    params.add("jumin1", jumin1);
                    params.add("jumin2", jumin2);
                    params.add("tel", phone);
                    params.add("lang", Locale.getDefault().toString());
                    Context context = (Context) request.context;
                    request.postForm("refundProc.php", MessageFormatter.addDeviceParams(context, params, "app_version", context, "uuid"), callback);

                    break;
                }


        }
    }

}
