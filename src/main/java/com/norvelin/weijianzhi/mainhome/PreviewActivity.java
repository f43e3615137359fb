/*
 * Shows an image passed as encoded bytes in the bitmap extra, filling the screen with an ImageView
 * built in code. The bitmap is recycled on stop and on destroy, and decoded again from the same
 * extra on restart.
 */
package com.norvelin.weijianzhi.mainhome;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

public class PreviewActivity extends Activity {
	Bitmap bitmap;
	ImageView iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra must be present, since a null array would fail at data.length.
		final byte[] data = getIntent().getByteArrayExtra("bitmap");
		// 创建ImageView对象
		iv = new ImageView(this);
		// 将字节数组转换为Bitmap对象
		bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		// 设置ImageView的内容为Bitmap
		iv.setImageBitmap(bitmap);
		setContentView(iv);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 释放bitmap占用的资源
		bitmap.recycle();
		System.out.println("图片资源已回收，控制内存占用");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop recycled the bitmap: it is decoded again before the ImageView draws it
		byte[] data = getIntent().getByteArrayExtra("bitmap");
		bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		iv.setImageBitmap(bitmap);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 释放bitmap占用的资源
		bitmap.recycle();
		System.out.println("图片资源已回收，控制内存占用");
	}

}
