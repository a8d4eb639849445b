/*
 * Lists cashback history. onCreate binds a RecordListAdapter over the items list, shows loading
 * and posts a get_list form to refundProc.php; the reply is handed to the CompositeCallback built
 * with 24 and this activity. formatDateTime is a static helper that cuts month, day, hour and
 * minute out of a timestamp string at fixed positions.
 */
package com.welnerel.eve.main;

import app.util.MessageFormatter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.network.ApiClient;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.R;
import com.welnerel.eve.base.BaseActivity;
import com.welnerel.eve.base.CompositeCallback;

import app.network.response.RecordListAdapter;

import java.util.ArrayList;
import java.util.Locale;

import text.TextBuilder;

public class CashbackHistoryActivity extends BaseActivity implements View.OnClickListener {

    public ListView historyList;
    public RelativeLayout historyLayout;

    /**
     * The same list object is given to the adapter, so rows come from whatever is added to it
     * later.
     */
    public ArrayList items = new ArrayList();
    public RecordListAdapter adapter;


    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.cashback_layout_history);

        findViewById(R.id.backBtn).setOnClickListener(this);

        historyLayout = findViewById(R.id.historyLayout);
        historyList = findViewById(R.id.listView);

        // The list is replaced here before the adapter is built, so the adapter holds this new
        // list and not the one from the field initializer.
        items = new ArrayList();
        adapter = new RecordListAdapter(this, this, items);
        historyList.setAdapter(adapter);

        showLoading();

        ApiClient request = new ApiClient(this, 24);
        String myId = MyApplication.getAppIdForContext(this);
        CompositeCallback callback = new CompositeCallback(24, this);
        ApiClient params = new ApiClient(7);
        params.add("type", "get_list");
        params.add("appid", MyApplication.getAppId());
        params.add("auth_key", MyApplication.getAuthKey());
        params.add("myId", myId);
        params.add("lang", Locale.getDefault().toString());
        Context context = (Context) request.context;
        request.postForm("refundProc.php", MessageFormatter.addDeviceParams(context, params, "app_version", context, "uuid"), callback);
    }


    // Turns a timestamp into "MM:dd\nHH:mm"
    public static String formatDateTime(CashbackHistoryActivity activity, String timestamp) {
        // This reads fixed character positions. A timestamp shorter than 16 characters throws
        // StringIndexOutOfBoundsException, and the characters at positions 4, 7, 10 and 13 are
        // skipped whatever they hold.
        String month = timestamp.substring(5, 7);
        String day = timestamp.substring(8, 10);

        String hour = timestamp.substring(11, 13);
        String minute = timestamp.substring(14, 16);

        // For input "YYYY-MM-DD hh:mm:ss" the result is "MM:DD", a newline, then "hh:mm"; the
        // year, the seconds and anything after position 16 are dropped.
        return TextBuilder.appendAndGet(new StringBuilder().append(month).append(":").append(day).append("\n").append(hour), ":", minute);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
        }
    }
}
