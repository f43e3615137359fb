/*
 * Image viewer that splits the '|'-joined extra into imgUrls, whose length sets both the page
 * count and the total in the counter. Each page is an ImageView filled asynchronously by the
 * Universal Image Loader with the inherited options, and removed when the pager drops it. The page
 * listener and the direct call after setCurrentItem keep mNum in step with the page shown.
 */
package com.norvelin.weijianzhi.circle.photo;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * 话题图片预览: extra "imgUrls" 是用 '|' 连起来的图片名, 从第 "num" 张开始左右翻看, 显示"第几张/共几张".
 */
public class ImagePreActivity extends BaseActivity {

	private String[] imgUrls;
	private TextView mNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_pre_layout);
		String urls = getIntent().getStringExtra("imgUrls");
		// A missing extra gives zero pages; "a.jpg|b.jpg" gives two.
		imgUrls = urls == null ? new String[0] : urls.split("\\|");
		int num = getIntent().getIntExtra("num", 0);
		mNum = (TextView) findViewById(R.id.image_pre_num);
		ViewPager pager = (ViewPager) findViewById(R.id.image_pre_pager);
		pager.setAdapter(new ImageAdapter());
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showNum(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// The pager clamps an out-of-range num to the last page, so the counter below reads
		// getCurrentItem rather than num; with 3 images and num 5 it shows 3/3.
		pager.setCurrentItem(num);
		showNum(pager.getCurrentItem());
	}

	private void showNum(int position) {
		// position counts from 0: position 0 of 4 images reads 1/4.
		mNum.setText((position + 1) + "/" + imgUrls.length);
	}

	private class ImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgUrls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(ImagePreActivity.this);
			// FIT_CENTER keeps each image's aspect ratio inside the page.
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// 与话题列表缩略图同一个图片地址
			ImageLoader.getInstance().displayImage("http://image-cdn.example/" + imgUrls[position],
					image, options);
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
