/*
 * Shows notices and events in a list under two tabs. selectedTab records the active tab; onClick
 * sets it and calls loadTab, which restyles the two tab labels and posts a form request for that
 * tab with a callback object bound to this activity. The first tab posts to noticeProc.php and the
 * second to eventProc.php, both carrying the user's ids, gender, level and login mode read from
 * MyApplication. onCreate builds the list adapter empty, keeps it in adapter, and loads the first
 * tab.
 */
package com.welnerel.eve.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import app.network.ApiClient;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.R;
import com.welnerel.eve.base.BaseActivity;
import com.welnerel.eve.base.CompositeCallback;

import lib.versions.Dispatcher;

import app.chat.NoticeAdapter;

import java.util.ArrayList;

public class NoticeActivity extends BaseActivity implements OnClickListener {
	public ListView listView;
	public NoticeAdapter adapter;
	/**
	 * 0 selects the notice tab and 1 the event tab; loadTab does nothing at all for any other
	 * value.
	 */
	public int selectedTab = 0;
	
	/**
	 * Reselecting the active tab posts a fresh request, because nothing compares the new tab with
	 * the previous one.
	 */
	public final void loadTab(){
		TextView tabTextView = findViewById(R.id.txt_tab1);
		TextView tabTextView2 = findViewById(R.id.txt_tab2);
		if (selectedTab == 0)
		{
			tabTextView.setBackgroundResource(R.drawable.center_tab_o);
			tabTextView2.setBackgroundResource(R.drawable.center_tab_n);
			tabTextView.setTextColor(getResources().getColor(R.color.theme_color));
			tabTextView2.setTextColor(getResources().getColor(R.color.black_n));
			showLoading();
			ApiClient req = new ApiClient(this, 24);
			String id = MyApplication.getAppIdForContext(this);
			String gender = MyApplication.getSex();
			String level = MyApplication.getLevel();
			CompositeCallback callback = new CompositeCallback(26, this);
			ApiClient params = new ApiClient(7);
			params.add("login_mode", MyApplication.getCloneId());
			params.add("appid", MyApplication.getAppId());
			params.add("id", id);
			params.add("gender", gender);
			// Only the notice request sends cnt, fixed at 20; the event request carries no count.
			params.add("cnt", "20");
			params.add("level", level);
			req.postForm("noticeProc.php", params.build(), callback);
		}
		else if (selectedTab == 1)
		{
			tabTextView.setBackgroundResource(R.drawable.center_tab_n);
			tabTextView2.setBackgroundResource(R.drawable.center_tab_o);
			tabTextView.setTextColor(getResources().getColor(R.color.black_n));
			tabTextView2.setTextColor(getResources().getColor(R.color.theme_color));
			showLoading();
			ApiClient req = new ApiClient(this, 24);
			String id = MyApplication.getAppIdForContext(this);
			String gender = MyApplication.getSex();
			String level = MyApplication.getLevel();
			Dispatcher callback = new Dispatcher(21, this);
			ApiClient params = new ApiClient(7);
			params.add("appid", MyApplication.getAppId());
			params.add("id", id);
			params.add("gender", gender);
			params.add("login_mode", MyApplication.getCloneId());
			params.add("level", level);
			req.postForm("eventProc.php", params.build(), callback);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_notice);
		
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.txt_tab1).setOnClickListener(this);
		findViewById(R.id.txt_tab2).setOnClickListener(this);

		listView = findViewById(R.id.listView_notice);

		// The adapter starts with type 0 and an empty item list, and keeps this activity and a
		// layout inflater for building rows.
		NoticeAdapter noticeAdapter = new NoticeAdapter();
		noticeAdapter.type = 0;
		noticeAdapter.items = new ArrayList<>();
		noticeAdapter.activity = this;
		noticeAdapter.inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		adapter = noticeAdapter;

		listView.setAdapter(noticeAdapter);
		
		// The first tab is loaded on start because selectedTab starts at 0.
		loadTab();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back: this.finish(); break;
		case R.id.txt_tab1: selectedTab = 0; loadTab(); break;
		case R.id.txt_tab2: selectedTab = 1; loadTab(); break;
		}
	}
}
