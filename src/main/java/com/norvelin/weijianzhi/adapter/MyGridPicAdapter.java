package com.norvelin.weijianzhi.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * 只有本地图片的图片格子 (最后一张是"添加"按钮), 没有网络图片.
 */
public class MyGridPicAdapter extends MyGridPicAdapter1 {

	public MyGridPicAdapter(Context context) {
		super(context);
		// 调用方先 setAdapter 再 onBind, 这时 getCount 已要有数据
		onBind(new ArrayList<Bitmap>());
	}

	public void onBind(ArrayList<Bitmap> bms) {
		// The network image list is always empty here.
		onBind(bms, new ArrayList<String>());
	}
}
