/*
 * Shows one image full screen: the photo_url extra is parsed into a Uri and loaded by Glide with
 * fitCenter, and a tap anywhere on the root view closes the screen.
 */
package com.welnerel.eve.main;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welnerel.eve.R;
import com.welnerel.eve.base.BaseActivity;



public class PhotoPreviewActivity extends BaseActivity {
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_preview);

		String photoUrl = getIntent().getStringExtra("photo_url");

		findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		ImageView imageView = findViewById(R.id.photo_imageview);
		// Any exception thrown while parsing or starting the load is caught, leaving the view
		// without an image.
		try {
			Glide.with(this)
					.load(Uri.parse(photoUrl))
					.fitCenter()
					.into(imageView);
		} catch (Exception e) {
		}
	}
}
