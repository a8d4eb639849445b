/*
 * Shows the user's point balance with ways into point history, the help desk dialog and charging.
 * The balance is MyApplication.getPoint parsed as a long and formatted by AppUtils.formatNumber;
 * back, history and help desk taps go to onClick, while the charge button has its own
 * ActionClickListener bound to this activity.
 */
package com.welnerel.eve.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welnerel.eve.MyApplication;
import com.welnerel.eve.R;
import com.welnerel.eve.base.BaseActivity;
import com.welnerel.eve.base.AppUtils;

import app.network.response.HelpDeskDialog;

public class PointChargeActivity extends BaseActivity implements OnClickListener {
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_point_charge);

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_history).setOnClickListener(this);
		findViewById(R.id.txt_center).setOnClickListener(this);

		TextView pointTextView = findViewById(R.id.txt_point);
		// getPoint must return a whole decimal number, since Long.parseLong throws
		// NumberFormatException otherwise.
		pointTextView.setText(AppUtils.formatNumber(Long.parseLong(MyApplication.getPoint())));

		findViewById(R.id.btn_charge).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_charge).setOnClickListener(new app.ui.ActionClickListener(5, this));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_back: this.finish(); break;
			case R.id.btn_history:
				Intent intent = new Intent(this, PointHistoryActivity.class);
				startActivity(intent);
				break;
			case R.id.txt_center:
				final FragmentManager fm = getSupportFragmentManager();
				final FragmentTransaction ft = fm.beginTransaction();
				// The help desk fragment is added on top of root_view's content, not replacing it,
				// under the tag ServiceCenterDialog.
				ft.add(R.id.root_view, new HelpDeskDialog(), "ServiceCenterDialog");
				ft.commit();
				break;
		}
	}
}
