/*
 * First-run guide built on a ViewPager whose adapter creates one ImageView per entry in guideRes
 * when the page is needed and removes it when the page is dropped. The page listener shows the
 * start button only on the last page. Tapping the button opens MainPageActivity and finishes this
 * screen. Analytics are told of each resume and pause.
 */
package com.norvelin.weijianzhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.norvelin.weijianzhi.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 首次启动的引导页: 左右滑动的几张引导图, 最后一页的"立即体验"进入主页.
 */
public class GuiDeUiActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Sets the page order and count; the last index decides where the start button appears, for
	 * example position 6 with these 7 images.
	 */
	private int[] guideRes = { R.drawable.guide_task0, R.drawable.guide_task1,
			R.drawable.guide_task2, R.drawable.guide_task3, R.drawable.guide_task4,
			R.drawable.guide_task5, R.drawable.guide_task6 };
	private Button mStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_pager_layout);
		ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
		mStart = (Button) findViewById(R.id.guide_start);
		mStart.setOnClickListener(this);
		pager.setAdapter(new GuideAdapter());
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 按钮只在最后一页出现
				mStart.setVisibility(position == guideRes.length - 1 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guide_start:
			startActivity(new Intent(this, MainPageActivity.class));
			// Finished so that going back from the main page does not bring the guide back.
			finish();
			break;
		}
	}

	private class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return guideRes.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its ImageView itself, so identity is enough here.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(GuiDeUiActivity.this);
			// FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setImageResource(guideRes[position]);
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
