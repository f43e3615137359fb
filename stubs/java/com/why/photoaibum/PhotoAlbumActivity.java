// Stand-in for the photo picker library's com.why.photoaibum.PhotoAlbumActivity: a small working
// replacement, its views built in code. It lists the pictures under the external storage Pictures
// and DCIM folders (newest first), lets the user tick up to 6 minus the extra "number" (pictures
// already chosen), and returns RESULT_OK with the String extra "data" = the ticked absolute paths
// joined by "|". Leaving without a tick returns RESULT_CANCELED.
package com.why.photoaibum;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class PhotoAlbumActivity extends Activity implements AdapterView.OnItemClickListener {
	private static final int MAX_PICTURES = 6;

	private final List<String> mPaths = new ArrayList<String>();
	private final List<String> mChosen = new ArrayList<String>();
	private final LruCache<String, Bitmap> mThumbs = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private int mLimit;
	private int mCellSize;
	private Button mDoneBtn;
	private PhotoAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLimit = Math.max(0, MAX_PICTURES - getIntent().getIntExtra("number", 0));
		collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		Collections.sort(mPaths, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return Long.compare(new File(b).lastModified(), new File(a).lastModified());
			}
		});

		float density = getResources().getDisplayMetrics().density;
		int pad = (int) (8 * density);
		mCellSize = getResources().getDisplayMetrics().widthPixels / 3;

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setPadding(pad, pad, pad, pad);
		TextView title = new TextView(this);
		title.setText("选择图片");
		title.setTextSize(18);
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		mDoneBtn = new Button(this);
		mDoneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});
		bar.addView(mDoneBtn);
		root.addView(bar);

		FrameLayout content = new FrameLayout(this);
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		mAdapter = new PhotoAdapter();
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(this);
		TextView empty = new TextView(this);
		empty.setText("没有图片");
		empty.setGravity(Gravity.CENTER);
		content.addView(grid);
		content.addView(empty);
		grid.setEmptyView(empty);
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		updateDoneText();
		setContentView(root);
	}

	private void collect(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.getName().startsWith(".")) {
				continue;
			}
			if (f.isDirectory()) {
				collect(f);
			} else if (f.getName().toLowerCase(Locale.US).matches(".*\\.(jpe?g|png|gif|bmp|webp)")) {
				mPaths.add(f.getAbsolutePath());
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = mPaths.get(position);
		if (mChosen.contains(path)) {
			mChosen.remove(path);
		} else if (mChosen.size() < mLimit) {
			mChosen.add(path);
		} else {
			Toast.makeText(this, "最多选择" + mLimit + "张图片", Toast.LENGTH_SHORT).show();
			return;
		}
		updateDoneText();
		mAdapter.notifyDataSetChanged();
	}

	private void updateDoneText() {
		mDoneBtn.setText("完成(" + mChosen.size() + "/" + mLimit + ")");
	}

	private void done() {
		if (mChosen.isEmpty()) {
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_OK, new Intent().putExtra("data", TextUtils.join("|", mChosen)));
		}
		finish();
	}

	private Bitmap thumbnail(String path) {
		Bitmap bitmap = mThumbs.get(path);
		if (bitmap == null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			int sample = 1;
			while (opts.outWidth / (sample * 2) >= mCellSize && opts.outHeight / (sample * 2) >= mCellSize) {
				sample *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
			bitmap = BitmapFactory.decodeFile(path, opts);
			if (bitmap != null) {
				mThumbs.put(path, bitmap);
			}
		}
		return bitmap;
	}

	private class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return mPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FrameLayout cell = (FrameLayout) convertView;
			if (cell == null) {
				cell = new FrameLayout(PhotoAlbumActivity.this);
				cell.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mCellSize));
				ImageView image = new ImageView(PhotoAlbumActivity.this);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				// The tick only shows the state; a tap on the cell toggles it.
				CheckBox tick = new CheckBox(PhotoAlbumActivity.this);
				tick.setClickable(false);
				tick.setFocusable(false);
				cell.addView(tick, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
			}
			String path = mPaths.get(position);
			((ImageView) cell.getChildAt(0)).setImageBitmap(thumbnail(path));
			((CheckBox) cell.getChildAt(1)).setChecked(mChosen.contains(path));
			return cell;
		}
	}
}
