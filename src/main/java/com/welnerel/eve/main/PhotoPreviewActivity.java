package com.welnerel.eve.main;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.welnerel.eve.R;
import com.welnerel.eve.base.BaseActivity;

import i0.b_2;
import i0.h_2;

import v0.g_2;
import v0.l_2;

public class PhotoPreviewActivity extends BaseActivity {
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_preview);

		// photo_url may be absent. Any exception while loading, including one from a null URL, is
		// swallowed and the image stays empty.
		String photoUrl = getIntent().getStringExtra("photo_url");

		// Tapping anywhere on the root closes the preview.
		findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		ImageView imageView = (ImageView) findViewById(R.id.photo_imageview);
		try {
			((h_2) b_2.c(this)
					.c(this)
					.e(Uri.parse(photoUrl))
					.k(l_2.d, new g_2(), true))
					.w(imageView);
		} catch (Exception e) {
		}
	}
}
