/*
 * Shows the cashback agreement screen and, as soon as it is created, posts a get_cash_back_setting
 * request to refundProc.php. Next proceeds only when the agreement toggle is selected: it passes
 * backPercent and backMinValue as string extras to CashbackActivity and closes this screen. The
 * history button opens CashbackHistoryActivity.
 */
package com.welnerel.eve.main;

import app.util.MessageFormatter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import app.network.ApiClient;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.R;
import com.welnerel.eve.base.BaseActivity;

import lib.versions.Dispatcher;

import java.util.Locale;

public class CashbackAgreeActivity extends BaseActivity implements View.OnClickListener {

    public TextView infoView;
    public ImageButton agreeCheckBox;

    /**
     * Forwarded unchanged as extras; CashbackActivity parses both, and if either is still null or
     * is not a number, that screen finishes at once.
     */
    public String backPercent;
    public String backMinValue;


    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.cashback_layout_agree);

        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.nextButton).setOnClickListener(this);
        findViewById(R.id.historyBtn).setOnClickListener(this);

        findViewById(R.id.checkBoxLayout).setOnClickListener(this);
        agreeCheckBox = findViewById(R.id.checkBox);
        agreeCheckBox.setOnClickListener(this);
        // Starts unselected, so the user must tap the box or its layout before next will go on.
        agreeCheckBox.setSelected(false);

        infoView = findViewById(R.id.infoView);

        showLoading();

        ApiClient request = new ApiClient(this, 24);
        String myId = MyApplication.getAppIdForContext(this);
        Dispatcher callback = new Dispatcher(19, this);
        ApiClient params = new ApiClient(7);
        params.add("type", "get_cash_back_setting");
        params.add("appid", MyApplication.getAppId());
        params.add("auth_key", MyApplication.getAuthKey());
        params.add("myId", myId);
        params.add("lang", Locale.getDefault().toString());
        Context context = (Context) request.context;
        request.postForm("refundProc.php", MessageFormatter.addDeviceParams(context, params, "app_version", context, "uuid"), callback);
    }





    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkBox:
            case R.id.checkBoxLayout:
                // Both the box and the layout around it flip the same selected state.
                agreeCheckBox.setSelected(!agreeCheckBox.isSelected());
                break;

            case R.id.backBtn:
                finish();
                break;

            case R.id.nextButton:
                if (agreeCheckBox.isSelected()) {
                    Intent intent = new Intent(this, CashbackActivity.class);
                    intent.putExtra("backPercent", backPercent);
                    intent.putExtra("backMinValue", backMinValue);
                    startActivity(intent);
                    // Finishing after the start means back from the form does not return to this
                    // agreement screen.
                    finish();
                } else
                    Toast.makeText(this, getResources().getString(R.string.warn_agree), Toast.LENGTH_SHORT).show();
                break;

            case R.id.historyBtn:
                startActivity(new Intent(this, CashbackHistoryActivity.class));
                break;
        }
    }
}
