/*
 * Static helpers for timestamps, for turning a picked picture into a downscaled JPEG ready for
 * upload, for handing upload lists to UpImageService, and for showing remote images through the
 * shared ImageLoader. getThumbUploadPath appends each new file's upload name to the caller's names
 * list, and submitImages later sends copies of the path and name lists together. The two lists
 * must therefore stay in the same order.
 */
package com.norvelin.weijianzhi.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.service.UpImageService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 日期, 图片上传和图片显示的工具方法.
 */
public class CommonUtils {

	/**
	 * 上传的图片按 key 从这里读回.
	 */
	private static final String IMAGE_HOST = "http://images.example/";

	/**
	 * Avatar options: the default profile image shows while loading, for an empty URL and on
	 * failure; results are cached in memory and on disk.
	 */
	private static DisplayImageOptions dfOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_profile_image)
			.showImageForEmptyUri(R.drawable.default_profile_image)
			.showImageOnFail(R.drawable.default_profile_image)
			.cacheInMemory(true).cacheOnDisk(true).build();

	/**
	 * 图片设为控件背景.
	 */
	private static DisplayImageOptions bgOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.displayer(new BitmapDisplayer() {
				// Sets the bitmap as the wrapped view's background rather than its image content;
				// a null wrapped view is skipped.
				@Override
				public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
					View view = imageAware.getWrappedView();
					if (view != null) {
						view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
					}
				}
			}).build();

	/**
	 * 当前时间, 如 "2015-06-01 12:30:45".
	 */
	public static String getStringDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/**
	 * 把图片缩到宽不超过 size 像素, 另存为新的 jpg 文件, 返回它的路径; 上传名(去掉外部存储根目录的路径)加到 names 末尾.
	 * 读不出图片时抛出异常.
	 */
	public static String getThumbUploadPath(Context context, String srcPath, int size, Uri uri,
			File file, ArrayList<String> names, int index) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IOException("not an image: " + srcPath);
		}
		int sampleSize = 1;
		// Picks the largest power-of-two sample that keeps the decoded width at least size; width
		// 4000 with size 800 gives 4 (decoded width 1000), since 4000 / 8 = 500 < 800.
		while (options.outWidth / (sampleSize * 2) >= size) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			throw new IOException("not an image: " + srcPath);
		}
		if (bitmap.getWidth() > size) {
			// The height keeps the aspect ratio in integer math and is at least 1; 1000x750 scaled
			// to width 800 gives 600.
			int height = Math.max(1, bitmap.getHeight() * size / bitmap.getWidth());
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size, height, true);
			bitmap.recycle();
			bitmap = scaled;
		}

		// createFile only chooses a new name; opening the stream creates the file.
		File thumb = Misc.createFile(0);
		FileOutputStream out = new FileOutputStream(thumb);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			// The stream is closed and the bitmap freed even if compress throws.
			out.close();
			bitmap.recycle();
		}
		String thumbPath = thumb.getPath();
		String root = Environment.getExternalStorageDirectory().getPath() + File.separator;
		// The upload name is the path relative to external storage, such as
		// weijianzhi/IMG_..._0.jpg; outside that root only the file name is used.
		names.add(thumbPath.startsWith(root) ? thumbPath.substring(root.length()) : thumb.getName());
		return thumbPath;
	}

	/**
	 * 后台上传本地图片: paths 与 names(上传名)一一对应, 由 UpImageService 逐个上传, 每传完一张发一次广播.
	 */
	public static void submitImages(Context context, ArrayList<String> paths, ArrayList<String> names) {
		Intent intent = new Intent(context, UpImageService.class);
		// 复制一份, 调用者之后会清空或修改自己的列表
		intent.putStringArrayListExtra("applylist", new ArrayList<String>(paths));
		intent.putStringArrayListExtra("namelist", new ArrayList<String>(names));
		context.startService(intent);
	}

	/**
	 * 显示头像, 没有或加载失败时显示默认头像.
	 */
	public static void showDfImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(getImageUrl(url), imageView, dfOptions);
	}

	public static void showBgImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(getImageUrl(url), imageView, bgOptions);
	}

	/**
	 * 完整地址原样使用, 上传名前加图片地址.
	 */
	private static String getImageUrl(String url) {
		// An empty string, null or the literal text "null" gives null, which makes ImageLoader
		// show the empty-URI image where the options define one.
		if (!Misc.notNull(url) || "null".equals(url)) {
			return null;
		}
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		return IMAGE_HOST + url;
	}
}
