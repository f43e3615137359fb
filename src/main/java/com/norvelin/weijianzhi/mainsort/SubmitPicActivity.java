/*
 * Collects photos and extra text fields for a task and submits them. Intent extras supply the task
 * id, a JSON array describing extra text inputs, and the minimum number of pictures; one EditText
 * is built for each input. The grid shows thumbnails with a camera placeholder bitmap kept as its
 * last item: tapping the placeholder opens an album picker, and tapping a thumbnail removes it. On
 * submit, images go through CommonUtils.submitImages and the form through an HTTP request. The
 * screen finishes through mHandler only after both the HTTP success (isHttp) and enough
 * CloseReceiver broadcasts (isServe) have arrived, or at once after HTTP success when no pictures
 * are required.
 */
package com.norvelin.weijianzhi.mainsort;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.BaseActivity;
import com.norvelin.weijianzhi.adapter.MyGridPicAdapter;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.http.NoLodingAsyncHttpResponseHandler;
import com.norvelin.weijianzhi.utils.CommonUtils;
import com.norvelin.weijianzhi.utils.Misc;
import com.norvelin.weijianzhi.utils.PictureUtil;
import com.norvelin.weijianzhi.view.LodingFragmentDialog;
import com.ihgoo.allinone.util.LogUtils;
import com.ihgoo.allinone.view.ExpendGridView;
import com.umeng.analytics.MobclickAgent;
import com.why.photoaibum.PhotoAlbumActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitPicActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ExpendGridView mGrid;
	private MyGridPicAdapter mAdapter;
	private LinearLayout mLinLayout;
	/**
	 * mId identifies the task and mUserData is the raw JSON input definition; both are sent with
	 * the submission.
	 */
	private String mId,mUserType,mUserData;
	private File outputimage;
	/**
	 * Thumbnail file paths, kept index-aligned with imageNamelist and with images minus its
	 * trailing placeholder.
	 */
	private ArrayList<String> imagelist = new ArrayList<String>();
	// 用来存储图片名字,然后上传
	private ArrayList<String> imageNamelist = new ArrayList<String>();
	/**
	 * Bitmaps shown in the grid, always ending with photoBitmap as the add-picture placeholder.
	 */
	private ArrayList<Bitmap> images = new ArrayList<Bitmap>();
	private Bitmap photoBitmap,thumbBitmap;
	private CloseReceiver closeReceiver;
	/**
	 * Two completion flags that must both be true before the temporary files are deleted and the
	 * screen closes.
	 */
	private boolean isHttp = false, isServe = false;
	/**
	 * Number of CloseReceiver broadcasts received so far, compared against imagelist.size().
	 */
	private int PICNum = 0;
	private TranslateAnimation refreshAnimation;
	private ImageView refresh_bar; // 请求进度条
	private String mType;
	/**
	 * Minimum picture count from the intent; it stays 0 when the extra is absent, which hides the
	 * grid.
	 */
	private int mImaNum = 0;
	/**
	 * Text inputs in the same order as the JSON array, passed to the submit request.
	 */
	private List<EditText> views = new ArrayList<EditText>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tz_submit_pic_layout);
		refresh_bar = (ImageView) findViewById(R.id.refresh_bar);
		mId = getIntent().getStringExtra("id");
		mUserData = getIntent().getStringExtra("userdata");
		String imageNum = getIntent().getStringExtra("image_number");
		if (Misc.notNull(imageNum)) {
			mImaNum = Integer.parseInt(imageNum);
		}
		// Decoded once and re-appended after each picker result so the placeholder stays last.
		photoBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.jz_comm_wjz_photograph);
		images.add(photoBitmap);
		initView();
		registerCloseReceiver();
	}
	
	private void registerCloseReceiver() {
		closeReceiver = new CloseReceiver();
		IntentFilter intentFilter = new IntentFilter("com.norvelin.weijianzhi.pic");
		// Registered for the rest of the activity's life and unregistered in onDestroy.
		registerReceiver(closeReceiver, intentFilter);
	}
	
	private void initView() {
		initTitleBar();
		TextView mTianJia = (TextView) findViewById(R.id.tianjia);
		mTianJia.setText("至少上传"+mImaNum+"张图片");
		LinearLayout mLin = (LinearLayout) findViewById(R.id.mlin);
		if (Misc.notNull(mUserData)) {
			try {
				JSONArray jsonA = new JSONArray(mUserData);
				for (int i = 0; i < jsonA.length(); i++) {
					JSONObject jsonObject = jsonA.optJSONObject(i);
					// Each input object's "prompt" becomes the hint; a "textarea" input instead
					// gets a fixed 200-pixel height with text aligned to the top.
					EditText et = (EditText) View.inflate(this, R.layout.tz_edittexts_layout, null);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, 5, 0, 0);
					et.setLayoutParams(params);
					et.setHint(jsonObject.optString("prompt"));
					if ("textarea".equals(jsonObject.optString("inputType"))) {
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);
						layoutParams.setMargins(0, 5, 0, 0);
						et.setLayoutParams(layoutParams);
						et.setGravity(Gravity.TOP);
					}
					mLin.addView(et);
					views.add(et);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Button button = (Button) findViewById(R.id.edit_bu);
		button.setOnClickListener(this);
		titleLeftBack.setOnClickListener(this);
		titleMidtV.setText("上传");
		mGrid = (ExpendGridView) findViewById(R.id.gridv);
		// With no pictures required, the grid and its hint are hidden.
		if (mImaNum==0) {
			mGrid.setVisibility(View.GONE);
			mTianJia.setVisibility(View.GONE);
		}
		mAdapter = new MyGridPicAdapter(this);
		mGrid.setAdapter(mAdapter);
		mAdapter.onBind(images);
		mGrid.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn_back:
			this.onBackPressed();
			break;
		case R.id.edit_bu:
			// For example, with mImaNum 3 and two chosen pictures, an alert is shown and nothing
			// is sent.
			if (imageNamelist.size()<mImaNum) {
				Misc.alert("至少上传"+mImaNum+"张照片");
				return;
			}
			int width = getResources().getDisplayMetrics().widthPixels;
			// Slides the progress bar across the full screen width, 800 ms per pass, repeated 30
			// times.
			refreshAnimation = new TranslateAnimation(0f, width, 0f, 0f);
			refreshAnimation.setDuration(800);
			refreshAnimation.setRepeatCount(30);
			refreshAnimation.setRepeatMode(TranslateAnimation.RESTART);
			refresh_bar.setAnimation(refreshAnimation);
			refreshAnimation.start();
			refresh_bar.setVisibility(View.GONE);
			submitData();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				// Drops the placeholder first so new thumbnails are inserted before it; it is
				// re-added after the loop.
				images.remove(images.size() - 1);
				// The picker returns selected paths joined with "|".
				String[] split = data.getStringExtra("data").split("\\|");
				for (int i = 0; i < split.length; i++) {
					String path = split[i];
					try {
						outputimage = new File(path);
						Uri imageUri = Uri.fromFile(outputimage);
						// A path whose thumbnail fails is skipped by the catch, so it is added to
						// neither imagelist nor images.
						String thumbPath = CommonUtils.getThumbUploadPath(this, outputimage.toString(), 250,
								imageUri, outputimage, imageNamelist, i);
						imagelist.add(thumbPath);
						BitmapFactory.Options options = new BitmapFactory.Options();
						// A sample size of 2 decodes at half width and half height, a quarter of
						// the pixels.
						options.inSampleSize = 2;
						thumbBitmap = BitmapFactory.decodeFile(thumbPath,options);
						images.add(thumbBitmap);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				images.add(photoBitmap);
				mAdapter.onBind(images);
			}
		}
	}

	/**
	 * Starts the image upload when there are thumbnails, then joins the names with "|", for
	 * example ["a.jpg","b.jpg"] becomes "a.jpg|b.jpg", and sends them with the text inputs, the
	 * input definition and the task id.
	 */
	public synchronized void submitData() {
		if (imagelist.size() != 0) {
			CommonUtils.submitImages(this, imagelist, imageNamelist);
		}
		String path = "";
		for (int i = 0; i < imageNamelist.size(); i++) {
			if (i != imageNamelist.size() - 1) {
				path = path + imageNamelist.get(i) + "|";
			} else {
				path = path + imageNamelist.get(i);
			}
		}
		LodingFragmentDialog.showLodingDialog(getSupportFragmentManager(), getResources());
		HttpRequestUtils.doHttpTaskPicSubmit(views,mUserData,mId, path,new NoLodingAsyncHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					JSONObject jsonO = new JSONObject(new String(responseBody));
					if (jsonO.optBoolean("status")) {
						LogUtils.e("mImaNum:"+mImaNum);
						// When no pictures are required, the broadcasts are not awaited and the
						// screen closes after 500 ms.
						if (mImaNum == 0) {
							mHandler.sendMessageDelayed(new Message(), 500);
						}else {
							// Records the HTTP success; if every image broadcast has already come
							// in, this callback finishes the flow, and otherwise CloseReceiver
							// does.
							isHttp = true;
							if (isHttp && isServe) {
								deleteFile(-1);
								mHandler.sendMessageDelayed(new Message(), 500);
							}
						}
					}else {
						// A server-side rejection shows errMessage, stops the progress bar and
						// closes the loading dialog.
						Misc.alert(jsonO.optString("errMessage"));
						refreshAnimation.cancel();
						refresh_bar.setVisibility(View.GONE);
						LodingFragmentDialog.dismiss(getSupportFragmentManager());
					}
				} catch (JSONException e) {
					e.printStackTrace();
					refreshAnimation.cancel();
					refresh_bar.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				LodingFragmentDialog.dismiss(getSupportFragmentManager());
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Any position but the last is a thumbnail. Its file is deleted before the lists shrink,
		// because deleteFile reads the path from imagelist by the same index, and all three lists
		// then drop that index together.
		if (position != images.size() - 1) {
			deleteFile(position);
			images.remove(position);
			imagelist.remove(position);
			imageNamelist.remove(position);
			mAdapter.onBind(images);

		} else if (images.size() < 7) {
			if (PictureUtil.hasSDCard()) {
				Intent intent = new Intent(this, PhotoAlbumActivity.class);
				intent.putExtra("number", imagelist.size());
				startActivityForResult(intent, 200);
			} else {
				Misc.alert("没有sdCard");
			}
		} else {
			Misc.alert("最多上传六张照片");
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		 // Recycles the placeholder and the most recently decoded thumbnail, then unregisters the
		 // receiver registered in onCreate.
		 if (photoBitmap != null && !photoBitmap.isRecycled()) { // 回收图片
		 photoBitmap.recycle();
		 }
		if (thumbBitmap != null && !thumbBitmap.isRecycled()) { // 回收图片
			thumbBitmap.recycle();
		}
		if (images.size() != 0) {
			images.clear();
		}
		unregisterReceiver(closeReceiver);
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

	/**
	 * An argument of -1 deletes every thumbnail file in imagelist; any other value deletes the
	 * file at that index. Files that no longer exist are skipped.
	 */
	public void deleteFile(int num) {
		File file;
		if (-1 == num) {// 这时代表的是全部文件都得删除
			for (int j = 0; j < imagelist.size(); j++) {
				file = new File(imagelist.get(j));
				if (file.exists()) {
					file.delete();
				}
			}
		} else {// 这是代表删除一个文件
			file = new File(imagelist.get(num));
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * Counts broadcasts for the action "com.norvelin.weijianzhi.pic". When the count reaches
	 * imagelist.size() it sets isServe, and if the HTTP success has already arrived it deletes the
	 * files and schedules the finish, so either callback may come first.
	 */
	public class CloseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			PICNum++;
			if (PICNum == imagelist.size()) {
				isServe = true;
				if (isHttp && isServe) {
					deleteFile(-1);
					mHandler.sendMessageDelayed(new Message(), 500);
				}
			}
		}
	}

	/**
	 * Created on the main thread, so the delayed message runs on the UI thread: it closes the
	 * loading dialog, reports success, stops the bar and finishes the activity.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LodingFragmentDialog.dismiss(getSupportFragmentManager());
			Misc.alert("上传成功");
			refreshAnimation.cancel();
			refresh_bar.setVisibility(View.GONE);
			finish();
		}
	};

	public boolean isEmails(String email) {
		String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

}
