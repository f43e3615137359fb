/*
 * Shows one remote image full screen with pinch zoom: the "url" extra is appended to a fixed image
 * host and loaded into the view, and the back button returns to the previous screen.
 */
package com.norvelin.weijianzhi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.norvelin.weijianzhi.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import uk.co.senab.photoview.PhotoViewAttacher;

public class picActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tz_imageview_layout);
		initTitleBar();
		titleMidtV.setText("图片");
		titleLeftBack.setVisibility(View.VISIBLE);
		titleLeftBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		String url = getIntent().getStringExtra("url");
		ImageView image = (ImageView) findViewById(R.id.url_image);
		// Zoom is attached to the ImageView itself, so gestures work on whatever image is loaded
		// into it afterwards.
		PhotoViewAttacher mAttacher = new PhotoViewAttacher(image);
		mAttacher.setZoomable(true);
		// The extra holds only the path after the host.
		ImageLoader.getInstance().displayImage("http://images.example/" + url, image);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call so analytics records time spent on this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
