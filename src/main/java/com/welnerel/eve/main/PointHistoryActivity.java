/*
 * Lists the user's point history page by page. loadHistory posts a get_history request for
 * currentPage to pointProc.php and hands the response to a Dispatcher bound to this activity; an
 * EndlessScrollListener and a swipe-refresh callback, also bound to this activity, are attached in
 * onCreate. The loading flag is set when a request starts; while it is true, further loadHistory
 * calls return at once and both the system back press and the back button are ignored.
 */
package com.welnerel.eve.main;

import app.util.MessageFormatter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.EndlessScrollListener;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.network.ApiClient;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.R;
import com.welnerel.eve.base.BaseActivity;
import com.welnerel.eve.base.CompositeCallback;
import com.welnerel.eve.base.AppUtils;

import app.chat.MixedListAdapter;

import lib.versions.Dispatcher;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

public class PointHistoryActivity extends BaseActivity implements OnClickListener {
	public ListView listView;
	public MixedListAdapter adapter;
	public boolean loading = false;
	public SwipeRefreshLayout swipeRefresh;


	/**
	 * Both start at 0, so the first request asks for page 0.
	 */
	public int currentPage, lastPage;

	public final void loadHistory() {
		if (loading)
			return;

		loading = true;

		ApiClient req = new ApiClient(this, 24);
		String myId = MyApplication.getAppIdForContext(this);
		int page = currentPage;
		Dispatcher callback = new Dispatcher(22, this);
		ApiClient params = new ApiClient(7);
		params.add("type", "get_history");
		params.add("appid", MyApplication.getAppId());
		params.add("auth_key", MyApplication.getAuthKey());
		params.add("myId", myId);
		params.add("page", "" + page);
		// lang is the default locale's toString form, such as en_US.
		params.add("lang", Locale.getDefault().toString());
		Context context = (Context) req.context;
		// The form is extended by MessageFormatter.addDeviceParams, given the request's context
		// and the key names app_version and uuid, before it is posted.
		req.postForm("pointProc.php", MessageFormatter.addDeviceParams(context, params, "app_version", context, "uuid"), callback);

	}

	@Override
	public final void onBackPressed() {
		if (loading)
			return;
		super.onBackPressed();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_point_history);

		findViewById(R.id.btn_back).setOnClickListener(this);

		TextView pointTextView = findViewById(R.id.txt_point);
		// As on the charge screen, a non-numeric point string makes parseLong throw and onCreate
		// fail.
		pointTextView.setText(AppUtils.formatNumber(Long.parseLong(MyApplication.getPoint())));

		listView = findViewById(R.id.listView);

		registerForContextMenu(listView);
		
		MixedListAdapter historyAdapter = new MixedListAdapter(3);
		historyAdapter.inflater = null;
		// The adapter's clickListener field holds a grouping DecimalFormat, under which 1234567
		// prints as 1,234,567.
		historyAdapter.clickListener = new DecimalFormat("#,##0");
		historyAdapter.items = new ArrayList<>();
		historyAdapter.activity = this;
		historyAdapter.inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		adapter = historyAdapter;

		listView.setAdapter(historyAdapter);
		listView.setOnScrollListener(new EndlessScrollListener(3, this));

		swipeRefresh = findViewById(R.id.swipe);
		swipeRefresh.setOnRefreshListener(new CompositeCallback(27, this));
		swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

		loadHistory();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_back: if (!loading) this.finish(); break;
		}
	}
}
