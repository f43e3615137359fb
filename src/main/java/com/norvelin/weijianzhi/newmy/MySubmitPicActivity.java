/*
 * Collects a form of text fields plus photos, submits them, and closes once the form request has
 * succeeded and a broadcast has arrived for each local image. The intent supplies the field specs,
 * prefilled values, already-hosted image URLs and a minimum photo count. The grid shows hosted
 * URLs first, then local thumbnails, then a trailing add tile. Photos picked in the album screen
 * become thumbnail files tracked in parallel lists. On submit, local images go to
 * CommonUtils.submitImages, while the form and a "|"-joined file string go through
 * HttpRequestUtils; the HTTP success and the "com.norvelin.weijianzhi.pic" broadcast count each
 * set a flag, and whichever comes last deletes the thumbnails and schedules the finishing handler.
 */
package com.norvelin.weijianzhi.newmy;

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
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.BaseActivity;
import com.norvelin.weijianzhi.adapter.MyGridPicAdapter1;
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

/**
 * Acts as the adapter's Helper, so the grid can ask it to drop a hosted URL through getPosi.
 */
public class MySubmitPicActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,Helper {


	/**
	 * Paths of local thumbnail files, index-aligned with imageNamelist and with images, which has
	 * the add tile after them.
	 */
	private ArrayList<String> imagelist = new ArrayList<String>();
	/**
	 * Names that submitData joins into the file string; its size, not imagelist's, is checked
	 * against the minimum count.
	 */
	private ArrayList<String> imageNamelist = new ArrayList<String>();
	private ArrayList<Bitmap> images = new ArrayList<Bitmap>();
	private LinearLayout mLinLayout;
	private String urls;
	private String mId;
	private String mType;
	private ExpendGridView mGrid;
	private File outputimage;
	private Bitmap photoBitmap;
	private CloseReceiver closeReceiver;
	/**
	 * These two flags gate finishing. isHttp is set when the form request succeeds, and isServe is
	 * set when PICNum, the count of received broadcasts, reaches imagelist.size().
	 */
	private boolean isHttp=false;
	private boolean isServe=false;
	private int PICNum=0;
	private MyGridPicAdapter1 mAdapter;
	private Bitmap thumbBitmap;
	private int mImaNum=0;
	private ImageView refresh_bar;
	private String mUserType;
	private TranslateAnimation refreshAnimation;
	private String mUserData;
	private List<EditText> views =new ArrayList();
	private String[] splits;
	private String userDataHttp;
	private JSONObject userDataJson;
	/**
	 * Shared completion step, posted 500 ms after success: it clears the upload state and closes
	 * the screen.
	 */
	Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			LodingFragmentDialog.dismiss(getSupportFragmentManager());
			Misc.alert("上传成功");
			mAdapter.isUpload=false;
			refreshAnimation.cancel();
			refresh_bar.setVisibility(View.GONE);
			MySubmitPicActivity.this.finish();
		};
	};
	/**
	 * Already-hosted image URLs from the urls extra; they fill the first grid positions and follow
	 * the local names in the submitted file string.
	 */
	private List imgQiniuUrlList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tz_submit_pic_layout);
		refresh_bar=(ImageView) findViewById(R.id.refresh_bar);

		mId=getIntent().getStringExtra("id");
		mUserData=getIntent().getStringExtra("userdata");
		userDataHttp=getIntent().getStringExtra("user_data");
		
		urls=getIntent().getStringExtra("urls");
		// Assumes the "urls" extra is present and "|"-separated. An empty string yields one empty
		// entry, which is no picture and is not kept.
		splits = urls.split("\\|");
		imgQiniuUrlList=new ArrayList<>();
		for (int i = 0; i < splits.length; i++) {
			if (Misc.notNull(splits[i])) {
				imgQiniuUrlList.add(splits[i]);
			}
		}
		String imageNum=getIntent().getStringExtra("image_number");
		if(Misc.notNull(imageNum)){
			// Throws NumberFormatException if the extra is not a plain integer; a missing or empty
			// extra leaves the minimum at 0, which hides the photo grid.
			mImaNum=Integer.parseInt(imageNum);
		}
		
		// The placeholder bitmap is kept as the last element of images; onItemClick treats that
		// final grid slot as the add-photos button.
		photoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.jz_comm_wjz_photograph);
		images.add(photoBitmap);
		initView();
		registerCloseReceiver();
	}

	/**
	 * Registered here in onCreate and unregistered in onDestroy; CloseReceiver counts these
	 * broadcasts against imagelist.size().
	 */
	private void registerCloseReceiver() {
		closeReceiver = new CloseReceiver();

		IntentFilter intentFilter = new IntentFilter("com.norvelin.weijianzhi.pic");
		registerReceiver(closeReceiver, intentFilter);
	}

	@Override
	public void getPosi(int position) {
		imgQiniuUrlList.remove(position);
		mAdapter.onBind(images,imgQiniuUrlList);
	}
	private void initView() {
		initTitleBar();
		TextView mTianJia = (TextView) findViewById(R.id.tianjia);
		mTianJia.setText("至少上传"+mImaNum+"张图片");
		LinearLayout mLin = (LinearLayout) findViewById(R.id.mlin);
		if(Misc.notNull(mUserData)){
			try {
				if (Misc.notNull(userDataHttp)) {
					// Prefilled values are looked up by each field's key, and optString yields an
					// empty string for a missing key. A JSONException here or in the array stops
					// field building, but fields already added are kept.
					userDataJson = new JSONObject(userDataHttp);
				}
				JSONArray jsonA = new JSONArray(mUserData);
				for (int i = 0; i < jsonA.length(); i++) {
					JSONObject jsonObject = jsonA.optJSONObject(i);
					// Each spec becomes one EditText, in array order; views keeps that order for
					// the submit request alongside mUserData.
					EditText et = (EditText) View.inflate(this, R.layout.tz_edittexts_layout, null);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, 5, 0, 0);
					et.setLayoutParams(params);
					et.setHint(jsonObject.optString("prompt"));
					if (userDataJson != null) {
						et.setText(userDataJson.optString(jsonObject.optString("key")));
					}
					// A textarea spec gets a fixed 200 px height with text starting at the top.
					if("textarea".equals(jsonObject.optString("inputType"))){
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, 200);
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
		// With no minimum, the grid and its hint are hidden, so no local photos can be added.
		if(mImaNum==0){
			mGrid.setVisibility(View.GONE);
			mTianJia.setVisibility(View.GONE);
		}
		mAdapter = new MyGridPicAdapter1(this);
		mAdapter.setHelper(this);
		mAdapter.onBind(images,imgQiniuUrlList);
		mGrid.setAdapter(mAdapter);
		mGrid.setOnItemClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left_btn_back:

				onBackPressed();
				break;
			case R.id.edit_bu:
					// For example, a minimum of 3 with one name and one hosted URL gives 2 < 3, so
					// the alert shows and nothing is sent.
					if(imageNamelist.size()+imgQiniuUrlList.size() < mImaNum){
						Misc.alert("至少上传"+mImaNum+"张照片");
					}else{
						int width = getResources().getDisplayMetrics().widthPixels;
						// The bar slides across the screen width in 800 ms. With 30 repeats it
						// runs 31 times, about 24.8 s, unless a completion path cancels it first.
						refreshAnimation = new TranslateAnimation(0, width, 0, 0);
						refreshAnimation.setDuration(800);
						refreshAnimation.setRepeatCount(30);
						refreshAnimation.setRepeatMode(TranslateAnimation.RESTART);
						refresh_bar.setAnimation(refreshAnimation);
						refreshAnimation.start();
						refresh_bar.setVisibility(View.GONE);
						submitData();
					}
				break;
			default:
				break;
		}
	}
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode ==200 && resultCode == RESULT_OK && data != null) {
					// Takes off the trailing add tile so new thumbnails land before it; the tile
					// is appended again after the loop.
					images.remove(images.size()-1);
					String path = data.getStringExtra("data");
					// The album returns "|"-joined file paths. Each becomes a thumbnail whose path
					// goes into imagelist and whose bitmap goes into images; a path that throws is
					// skipped and the rest still load.
					String[] split = path.split("\\|");
					for (int i = 0; i < split.length; i++) {
						try {
							outputimage = new File(split[i]);
							Uri imageUri = Uri.fromFile(outputimage);
							String thumbPath = CommonUtils.getThumbUploadPath(MySubmitPicActivity.this,outputimage.toString(), 250, imageUri, outputimage,imageNamelist,i);
							imagelist.add(thumbPath);
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inSampleSize = 2; // 宽高缩小为原来的一半
							// inSampleSize 2 decodes at half width and height, a quarter of the
							// pixels; only the latest thumbnail stays in thumbBitmap for
							// onDestroy.
							thumbBitmap = BitmapFactory.decodeFile(thumbPath,options);
							images.add(thumbBitmap);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				images.add(photoBitmap);
				mAdapter.onBind(images,imgQiniuUrlList);
		}
	}
	public void submitData() {
		mAdapter.isUpload=true;
		String file=""; //上传七牛的图片信息
		// Once submitImages starts the local uploads, their completion is counted by CloseReceiver
		// rather than here.
		if(imagelist.size()!=0){
			haveNativeImg=true;
			CommonUtils.submitImages(MySubmitPicActivity.this, imagelist,imageNamelist);
			// For example, names n1 and n2 with hosted URL u1 give "n1|n2|u1"; with no names, the
			// first URL is added without a leading separator.
			for (int i = 0; i < imageNamelist.size(); i++) {
				if(i!=imageNamelist.size()-1){
					file += imageNamelist.get(i) + "|";
				}else{
					file += imageNamelist.get(i);
				}
			}
		}else{
			haveNativeImg = false;
		}
		if(imgQiniuUrlList.size()!=0){
			for (int i = 0; i < imgQiniuUrlList.size(); i++) {//遍历获取可能 有图片链接的
				if(Misc.notNull(file)){
					file+="|"+imgQiniuUrlList.get(i);
				}else{
					file+=imgQiniuUrlList.get(i);
				}
			}
		}
		LodingFragmentDialog.showLodingDialog(getSupportFragmentManager(), getResources());
		HttpRequestUtils.doHttpTaskPicSubmit(views,mUserData,mId,file, new NoLodingAsyncHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					JSONObject jsonO = new JSONObject(new String(responseBody));
					if (jsonO.optBoolean("status")) {
						LogUtils.e("mImaNum:"+mImaNum);
						// With no minimum, or with no local images, the form request alone ends
						// the screen. Otherwise the flags wait for both this success and the last
						// broadcast, in either order.
						if(mImaNum==0){
							mHandler.sendMessageDelayed(new Message(), 500);
						}else{
							if(!haveNativeImg){
								mHandler.sendMessageDelayed(new Message(), 500);
							}
							isHttp=true;
							if(isHttp && isServe){
								deleteFile(-1);
								mHandler.sendMessageDelayed(new Message(), 500);
							}
						}
					} else {
						// A false status shows the server message and resets the progress UI, so
						// the user can submit again.
						Misc.alert(jsonO.optString("errMessage"));
						refreshAnimation.cancel();
						refresh_bar.setVisibility(View.GONE);
						LodingFragmentDialog.dismiss(getSupportFragmentManager());
						mAdapter.isUpload=false;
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
				mAdapter.isUpload=false;
			};
		});
			
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int posi, long id) {
		// Positions run hosted URLs, then thumbnails, then the add tile. With 2 URLs and images
		// holding 3 thumbnails plus the tile, positions 2 to 4 delete a thumbnail and 5 opens the
		// album; URL positions do nothing here.
		if(posi>=imgQiniuUrlList.size()){
			if(posi>=imgQiniuUrlList.size() && posi < images.size()+imgQiniuUrlList.size()-1){
				//删除文件
				deleteFile(posi-imgQiniuUrlList.size());
				images.remove(posi-imgQiniuUrlList.size());
				imagelist.remove(posi-imgQiniuUrlList.size());
				imageNamelist.remove(posi-imgQiniuUrlList.size());
				mAdapter.onBind(images,imgQiniuUrlList);
			}else{
				// images counts the add tile, so a sum below 7 means fewer than six pictures; for
				// example, 2 URLs and 3 thumbnails give 6, so another pick is allowed.
				if((images.size()+imgQiniuUrlList.size())<7){
					if (PictureUtil.hasSDCard()) {
						Intent intent = new Intent(this, PhotoAlbumActivity.class);
						intent.putExtra("number",imgQiniuUrlList.size()+imagelist.size());//图片张数，最多6张
						startActivityForResult(intent, 200);
					} else {
						Misc.alert("没有sdCard");
					}
				}else{
					Misc.alert("最多上传六张照片");
				}
			}
		}
	}


	private boolean haveNativeImg=false;
	public class CloseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// When the count matches imagelist.size(), the uploads count as done. If the form
			// request already succeeded, the thumbnails are deleted and the screen closes.
			PICNum++;
			if(PICNum==imagelist.size()){
				isServe=true;
				if(isHttp && isServe){
					deleteFile(-1);
					mHandler.sendMessageDelayed(new Message(), 500);
				}
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the placeholder and the most recently decoded thumbnail are recycled; the list is
		// then cleared.
		if(photoBitmap!=null && !photoBitmap.isRecycled()){
			photoBitmap.recycle();
		}
		if(thumbBitmap!=null && !thumbBitmap.isRecycled()){
			thumbBitmap.recycle();
		}
		if(images.size()!=0 ){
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
	 * -1 deletes every thumbnail file in imagelist; any other value deletes the one at that index,
	 * which must be in range.
	 */
	public void deleteFile(int postion){
		if(-1==postion){
			for (int i = 0; i < imagelist.size(); i++) {
				File f = new File(imagelist.get(i));
				if (f.exists())
					f.delete();
			}
		}else {
			File f = new File(imagelist.get(postion));
			if (f.exists())
				f.delete();
		}
	}
	/**
	 * 判断邮箱格式
	 */
	public boolean isEmails(String email) {
		String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(email);
		return m.matches();
	}
}
