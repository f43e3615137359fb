/*
 * Screen for writing and posting a topic: the user types text, picks a circle and attaches up to
 * six photos from the camera or an album picker. The images list drives the photo grid and ends
 * with an add-photo placeholder bitmap, while imageList and imageNameList hold each photo's file
 * path and upload name at the same index. Camera (11), album (200) and circle-picker (1000)
 * results come back through onActivityResult. On send, the photos go to CommonUtils.submitImages
 * and the topic is posted. A delayed handler message closes the screen, and local files are
 * deleted once the post has succeeded and a broadcast has arrived for every photo.
 */
package com.norvelin.weijianzhi.circle;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.BaseActivity;
import com.norvelin.weijianzhi.adapter.MyGridPicAdapter;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.http.HttpUrls;
import com.norvelin.weijianzhi.utils.CommonUtils;
import com.norvelin.weijianzhi.utils.Misc;
import com.norvelin.weijianzhi.utils.PictureUtil;
import com.norvelin.weijianzhi.utils.PopuUtils;
import com.norvelin.weijianzhi.utils.sharedUtils;
import com.norvelin.weijianzhi.view.LodingFragmentDialog;
import com.ihgoo.allinone.view.ExpendGridView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.why.photoaibum.PhotoAlbumActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布帖子
 */
public class TopicCreateActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/** 拍照后裁剪 */
	private final static int FROM_CAMARA_CRAP = 8;
	/** 拍照 */
	private final static int FROM_CAMERA = 11;
	/** 删除全部照片 */
	private final static int DELETE_ALL = -1;

	/**
	 * File paths of the attached photos in grid order; entry i matches entry i of images and of
	 * imageNameList.
	 */
	private ArrayList<String> imageList = new ArrayList<String>();
	/**
	 * Upload names joined with "|" into content_image; for camera shots each name is the file path
	 * with the external-storage prefix removed.
	 */
	private ArrayList<String> imageNameList = new ArrayList<String>();
	/**
	 * Grid bitmaps with the add-photo placeholder last, so its size is the photo count plus one.
	 */
	private ArrayList<Bitmap> images = new ArrayList<Bitmap>();
	/**
	 * Holds the current camera output file, and is reused for each path while album results are
	 * processed.
	 */
	private File outputimage;
	private MyGridPicAdapter mAdapter;
	private ExpendGridView mGrid;
	private PopupWindow mPop;
	private String mId, mUserData;
	private Bitmap photoBitmap;
	private CloseReceiver closeReceiver;
	private Bitmap bm;
	private Uri imageUri;
	/**
	 * Set when the topic post succeeds; files are deleted only when both this and isServe are
	 * true.
	 */
	private boolean isHttp = false;
	/**
	 * Set once the number of received image broadcasts equals imageList.size().
	 */
	private boolean isServe = false;
	/**
	 * Number of image broadcasts received so far.
	 */
	private int PICNum = 0;
	private EditText content_text;
	private List<EditText> views = new ArrayList<EditText>();

	private RadioButton button;
	/**
	 * Sent as circle_id unless the circle picker returns another id.
	 */
	private String circle_id = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_edit);
		 button = (RadioButton) findViewById(R.id.sign);
		 button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						TopicCreateActivity.this,
						SignCircleActivity.class);
				// Request code 1000 is handled in onActivityResult, which reads the chosen
				// circle's id and label.
				startActivityForResult(intent, 1000);
			}
		});
		// The placeholder is added before initView, so the grid first shows only the add-photo
		// tile.
		photoBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.jz_comm_wjz_photograph);
		images.add(photoBitmap);
		initView();
		registerCloseReceiver();
	}

	private void registerCloseReceiver() {
		closeReceiver = new CloseReceiver();
		// Registered here and unregistered in onDestroy; each matching broadcast counts one image
		// in CloseReceiver.
		IntentFilter intentFilter = new IntentFilter("com.norvelin.weijianzhi.pic");
		registerReceiver(closeReceiver, intentFilter);
	}

	private void initView() {
		initTitleBar();
		titleMidtV.setText("发布帖子");
		titleRightBtn2.setBackgroundResource(R.drawable.icon_sendmessage_send);
		content_text = (EditText) findViewById(R.id.topic_title_et);
		titleLeftBack.setOnClickListener(this);
		titleRightBtn2.setOnClickListener(this);
		mGrid = (ExpendGridView) findViewById(R.id.gridv);
		mAdapter = new MyGridPicAdapter(this);
		mGrid.setAdapter(mAdapter);
		mAdapter.onBind(images);
		mGrid.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn_back:
			onBackPressed();
			break;
		case R.id.title_right_btn2:
			submitData();
			break;
		case R.id.camera:
			openCamera();
			mPop.dismiss();
			break;
		case R.id.photo:
			if (PictureUtil.hasSDCard()) {
				Intent intent = new Intent(this, PhotoAlbumActivity.class);
				// Tells the album screen how many photos are already attached.
				intent.putExtra("number", imageList.size());
				startActivityForResult(intent, 200);
			} else
				Misc.alert("没有sdCard");
			mPop.dismiss();
			break;
		case R.id.cancel:
			mPop.dismiss();
			break;
		default:
			break;
		}
	}

	private void openCamera() {

		// 拍照
		if (outputimage != null && outputimage.exists()) {

			outputimage.delete();
		}
		outputimage = Misc.createFile(0);
		imageUri = Uri.fromFile(outputimage);
		Intent cameraintent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		// The result is read from the "data" bitmap extra in sentPicToNext, not from this file.
		cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri.toString());
		startActivityForResult(cameraintent, FROM_CAMERA);

	}

	private void openPop() {
		View inflate = View.inflate(this, R.layout.tz_photo_camera_layout, null);
		// Popup buttons report back to onClick, which dismisses mPop after each choice.
		mPop = PopuUtils.showPou(View.inflate(this, R.layout.activity_friend_edit, null), inflate, this, this);
		inflate.findViewById(R.id.camera).setOnClickListener(this);
		inflate.findViewById(R.id.photo).setOnClickListener(this);
		inflate.findViewById(R.id.cancel).setOnClickListener(this);
	}

	/**
	 * Reads the DATA column of the first row for the URI; if the query returns no cursor, the
	 * URI's own string is returned.
	 */
	public static String getImagePath(Uri uri, Activity context) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection,
				null, null, null);
		String ret;
		if (cursor != null) {
			cursor.moveToFirst();
			int columIndex = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			ret = cursor.getString(columIndex);
			cursor.close();
		} else
			ret = uri.toString();

		return ret;
	}

	/** 拍照 **/

	@SuppressWarnings("resource")
	private void sentPicToNext(Intent intent) {

		// Takes the placeholder off the end so the new photo goes before it; it is added back
		// after the photo.
		images.remove(images.size() - 1);
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data");

			FileOutputStream foutput = null;
			try {
				File outputimage = Misc.createFile(0);
				try {
					outputimage.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				foutput = new FileOutputStream(outputimage);
				photo.compress(Bitmap.CompressFormat.JPEG, 100, foutput);
				String imageUri = outputimage.toString();
				String sdcard = Environment.getExternalStorageDirectory()
						.getPath() + File.separator;
				// replaceAll treats the prefix as a regex; for a file /sdcard/x/a.jpg with prefix
				// /sdcard/, the name stored is x/a.jpg.
				String dir = imageUri.replaceAll(sdcard, "");
				imageList.add(imageUri);
				imageNameList.add(dir);
				images.add(photo);
				images.add(photoBitmap);
				mAdapter.onBind(images);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (foutput != null) {
					try {
						foutput.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case FROM_CAMERA:
			// A cancelled camera returns no intent, so nothing is added.
			if (null != data) {
				sentPicToNext(data);
			}
			break;
			case 1000:
				// The circle picker returns its id under "sign" and the display label under
				// "circle".
				if (data != null && data.getExtras() != null) {
					circle_id = data.getExtras().getString("sign");
					button.setText(data.getExtras().getString("circle"));
				}
				break;
		}
		if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				images.remove(images.size() - 1);
				// The picker returns paths joined by "|", e.g. "p1|p2" gives two photos.
				String[] datas = data.getStringExtra("data").split("\\|");
				for (int i = 0; i < datas.length; i++) {
					String string = datas[i];
					try {
						outputimage = new File(string);
						Uri fileUri = Uri.fromFile(outputimage);
						// The returned thumbnail path is both stored for upload and decoded for
						// the grid.
						String imageUri = CommonUtils.getThumbUploadPath(this,
								outputimage.toString(), 480, fileUri,
								outputimage, imageNameList, i);
						imageList.add(imageUri);
						BitmapFactory.Options options = new BitmapFactory.Options();
						// A sample size of 2 halves each side, e.g. a 960×1280 file decodes to
						// 480×640.
						options.inSampleSize = 2;
						bm = BitmapFactory.decodeFile(imageUri, options);
						images.add(bm);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Restores the placeholder as the last grid tile.
				images.add(photoBitmap);
				mAdapter.onBind(images);
			}
		}
	}

	public synchronized void submitData() {
		if (imageList.size() != 0) {
			// Image uploads start before the topic post, and their completion is reported by
			// broadcast to CloseReceiver.
			CommonUtils.submitImages(this, imageList, imageNameList);
		}
		
		String content_image = "";
		// Joins names with "|" between them, e.g. [a, b, c] gives "a|b|c"; with no photos the
		// value is empty.
		for (int i = 0; i < imageNameList.size(); i++) {
			if (i != imageNameList.size() - 1) {
				content_image += imageNameList.get(i) + "|";
			} else {
				content_image += imageNameList.get(i);
			}
		}
		
		
		LodingFragmentDialog.showLodingDialog(getSupportFragmentManager(),
				getResources());
		RequestParams params = new RequestParams();
		params.put("access_token", sharedUtils.getAccess_token());
		params.put("content_text", content_text.getText().toString());
		params.put("content_image", content_image);
		params.put("circle_id",circle_id);
		HttpRequestUtils.doPost(HttpUrls.CreateTopic, params,
				new AsyncHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							JSONObject jsonO = new JSONObject(new String(
									responseBody));
							// Both branches end the screen after 500 ms; local files are deleted
							// here only if every image broadcast has already arrived.
							if (jsonO.optBoolean("status")) {
								isHttp = true;
								if (isHttp && isServe) {
									deleteFile(DELETE_ALL);
									mHandler.sendMessageDelayed(new Message(), 500);
								} else {
									mHandler.sendMessageDelayed(new Message(),
											500);
								}
							} else {
								// A false status shows the server's errMessage and closes the
								// loading dialog, keeping the screen open.
								Misc.alert(jsonO.optString("errMessage"));
								LodingFragmentDialog
										.dismiss(getSupportFragmentManager());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					};

					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						LodingFragmentDialog
								.dismiss(getSupportFragmentManager());
					};
				});
	}

	public class CloseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			PICNum++;
			// When the last broadcast arrives after a successful post, the files are deleted here
			// instead of in onSuccess.
			if (PICNum == imageList.size()) {
				isServe = true;
				if (isHttp && isServe) {
					deleteFile(DELETE_ALL);
					mHandler.sendMessageDelayed(new Message(), 500);
				}
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Any tile but the last is a photo: it is removed at the same index from all three lists.
		if (position != images.size() - 1 && images.size() != 0) {
			deleteFile(position);
			images.remove(position);
			imageList.remove(position);
			imageNameList.remove(position);
			mAdapter.onBind(images);
		} else {
			// images counts the placeholder, so 6 photos give size 7 and the menu no longer opens.
			if (images.size() < 7) {
				openPop();
			} else {
				Misc.alert("最多上传六张照片");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (photoBitmap != null && !photoBitmap.isRecycled()) {
			photoBitmap.recycle();
		}
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
		}
		if (images.size() != 0) {
			images.clear();
		}
		// Pairs with the registration made in onCreate.
		unregisterReceiver(closeReceiver);
	}

	Handler mHandler = new Handler() {
		// Runs after the 500 ms delay: closes the loading dialog, reports success and ends the
		// screen.
		public void handleMessage(Message msg) {
			LodingFragmentDialog
					.dismiss(getSupportFragmentManager());
			Misc.alert("上传成功");
			finish();
		};
	};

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
	 * 删除发帖时上传的照片
	 */
	public void deleteFile(int num) {
		// DELETE_ALL removes every attached file; any other value deletes the file at that index,
		// except 0, which deletes nothing.
		if (DELETE_ALL == num) {
			for (String string : imageList) {
				File file = new File(string);
				if (file.exists()) {
					file.delete();
				}
			}
		} else if (num != 0) {
			File file = new File(imageList.get(num));
			if (file.exists()) {
				file.delete();
			}
		}
	}
}
