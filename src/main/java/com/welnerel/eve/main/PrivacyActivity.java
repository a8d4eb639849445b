package com.welnerel.eve.main;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.TextView;

import com.welnerel.eve.MyApplication;
import com.welnerel.eve.R;
import com.welnerel.eve.base.BaseActivity;

public class PrivacyActivity extends BaseActivity implements OnClickListener {
	public WebView webView;
	public TextView titleView;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_privacy);

		findViewById(R.id.btn_back).setOnClickListener(this);

		titleView = findViewById(R.id.txt_title);
		webView = findViewById(R.id.webView);

		// A missing extra defaults to 1, the license page; 2 is the policy, 3 the access page and
		// 5 the FAQ, and any other value, such as 4, leaves the title unchanged and loads nothing.
		int idx = getIntent().getIntExtra("idx", 1);

		if (idx == 1) {
			titleView.setText(getString(R.string.info_privacy2));
			String url = "https://" + MyApplication.getDomainUrl() + "/static/031/license.php";
			webView.loadUrl(url);
			
		} else if (idx == 2) {
			titleView.setText(getString(R.string.info_privacy3));
			String url = "https://" + MyApplication.getDomainUrl() + "/static/031/policy.php";
			webView.loadUrl(url);
			
		} else if (idx == 3) {
			titleView.setText(getString(R.string.info_privacy1));
			String url = "https://" + MyApplication.getDomainUrl() + "/static/031/access.php";
			webView.loadUrl(url);
			
		} else if (idx == 5) {
			titleView.setText("FAQ");
			String url = "https://" + MyApplication.getDomainUrl() + "/static/031/faq.php";
			webView.loadUrl(url);		
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_back: finish(); break;
		}
	}
}
