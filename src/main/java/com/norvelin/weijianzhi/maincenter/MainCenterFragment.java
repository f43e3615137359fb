/*
 * Shows the signed-in user's profile page: name, nickname, avatar, points and balance, plus links
 * to wallet, shop, settings, feedback, help and a QQ customer chat. Once the activity exists it
 * fetches the QQ contact numbers and the balance. Each resume reloads the avatar from the saved
 * picture name and fetches the balance again. Tapping the avatar opens a popup to take or pick a
 * photo, and the result returns through onActivityResult; a gallery pick first goes through a
 * 300×300 crop. sentPicToNext then writes the returned bitmap to a JPEG file, uploads it, and
 * saves the new name on success.
 */
package com.norvelin.weijianzhi.maincenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.PerfectInfoActivity;
import com.norvelin.weijianzhi.context.BaseFragment;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.http.MyAsyncHttpResponseHandler;
import com.norvelin.weijianzhi.http.NoLodingAsyncHttpResponseHandler;
import com.norvelin.weijianzhi.newmy.CommonUtil;
import com.norvelin.weijianzhi.utils.CommonUtils;
import com.norvelin.weijianzhi.utils.Misc;
import com.norvelin.weijianzhi.utils.PopuUtils;
import com.norvelin.weijianzhi.utils.sharedUtils;
import com.norvelin.weijianzhi.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click listener itself, so every tappable view, including those inside the photo
 * popup, is routed to the single onClick switch.
 */
public class MainCenterFragment extends BaseFragment implements
		View.OnClickListener {
	private TextView mNiCheng;
	private CircleImageView mIcon;

	/**
	 * Scratch file for the picked photo; the previous one is deleted before each new camera or
	 * gallery pick.
	 */
	private File outputimage = null;
	/**
	 * Set only by openCamera, where it is given to the camera as the output location.
	 */
	private Uri imageUri;
	/**
	 * Paired lists handed to CommonUtils.submitImages; both are cleared before each upload, so
	 * they hold exactly one path and its matching name.
	 */
	private ArrayList<String> imagelist = new ArrayList<String>();
	private ArrayList<String> imagenameList = new ArrayList<String>();
	private float time;
	private PopupWindow mPop;
	private TextView mJiFen;
	private TextView mMoney;
	private boolean isClick;
	private String mMoney2 = "0.00";
	/**
	 * Filled by initQqData; customer_qq stays empty until that request succeeds, and while it is
	 * empty the service button does nothing.
	 */
	private String busines_qq = "";
	private String customer_qq="";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflate = View.inflate(getActivity(), R.layout.tz_main_center_layout,
				null);
		initView(inflate);
		return inflate;
	}

	private void initView(View inflate) {
		initTitleBar(inflate);
		mIcon = (CircleImageView) inflate.findViewById(R.id.icon);
		inflate.findViewById(R.id.jiantou).setOnClickListener(this);
		inflate.findViewById(R.id.suggest).setOnClickListener(this);
		inflate.findViewById(R.id.mywallet).setOnClickListener(this);
		inflate.findViewById(R.id.setting).setOnClickListener(this);
		inflate.findViewById(R.id.newbie).setOnClickListener(this);
		inflate.findViewById(R.id.shop).setOnClickListener(this);
		inflate.findViewById(R.id.service_setting).setOnClickListener(this);
		TextView userName = (TextView) inflate.findViewById(R.id.username);
		userName.setOnClickListener(this);
		// Name and nickname are read from saved preferences once, when the view is built; unlike
		// the avatar they are not refreshed on resume.
		userName.setText(sharedUtils.getUserName());
		mJiFen = (TextView) inflate.findViewById(R.id.jifen);
		mMoney = (TextView) inflate.findViewById(R.id.money);
		mNiCheng = (TextView) inflate.findViewById(R.id.nicheng);
		mNiCheng.setText(sharedUtils.gettnick_name()
				);
		mIcon.setOnClickListener(this);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after initView has set up the views, because both response handlers write into
		// those fields.
		initQqData();
		initData();
	}

	/**
	 * The popup content is photoView, passed to PopuUtils.showPou with a freshly inflated
	 * main_activity_layout and this fragment as the click handler. The returned window is kept in
	 * mPop so the camera, photo and cancel cases can dismiss it.
	 */
	private void openPop() {
		View photoView = View
				.inflate(getActivity(), R.layout.tz_photo_camera_layout, null);
		mPop = PopuUtils.showPou(
				View.inflate(getActivity(), R.layout.main_activity_layout, null),
				photoView, this, getActivity());
		photoView.findViewById(R.id.camera).setOnClickListener(this);
		photoView.findViewById(R.id.photo).setOnClickListener(this);
		photoView.findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon:
			openPop();
			break;
		case R.id.setting:
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		case R.id.mywallet:// 我的钱包
			startActivity(new Intent(getActivity(), MyWalletActivity.class));
			break;
		case R.id.shop:// 个体商家
			startActivity(new Intent(getActivity(), MyShopActivity.class));
			break;
		case R.id.suggest:
			startActivity(new Intent(getActivity(), EdittextActivity.class));
			break;
		case R.id.newbie:
			Intent web_j = new Intent(getActivity(),
					SettingWebViewActivity.class);
			web_j.putExtra("type", "新手帮助");
			startActivity(web_j);
			break;
		case R.id.service_setting:
			// While no number has arrived, because the request is pending or failed, the tap is
			// ignored.
			if(Misc.notNull(customer_qq)){
				try {
					// Opens a QQ chat with the customer service number through QQ's URL scheme. If
					// no app handles the scheme, startActivity throws ActivityNotFoundException
					// and the catch shows the not-installed message.
					String url="mqqwpa://im/chat?chat_type=wpa&uin="+customer_qq+"&version=1";
				    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
				} catch (Exception e) {
					Misc.alert("您的手机未安装QQ");
				}
			}
			break;
		case R.id.jiantou:
			Intent iscenter = new Intent(getActivity(),
					PerfectInfoActivity.class);
			iscenter.putExtra("iscenter", true);
			startActivity(iscenter);
			break;
		case R.id.camera:// 打开相机
			mPop.dismiss();
			openCamera();
			break;
		case R.id.photo:// 从手机打开
			takePhotosFromLocal();
			mPop.dismiss();
			break;
		case R.id.cancel:// 取消
			mPop.dismiss();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(getActivity());
		// The picture name is saved after a successful upload in sentPicToNext, so returning to
		// this page shows the latest avatar.
		if (Misc.notNull(sharedUtils.getUserPic())) {
			CommonUtils.showDfImage(sharedUtils.getUserPic(), mIcon);
		}
		// Refreshes points and balance on every resume, so changes made on the wallet or
		// withdrawal screens appear on return; on first display this runs right after the call
		// from onActivityCreated.
		initData();
	}

	private void initData() {
		HttpRequestUtils.doHttpGetUsetMoney(new NoLodingAsyncHttpResponseHandler(
				getActivity()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					org.json.JSONObject jsonO = new JSONObject(new String(
							responseBody));
					// A false or missing status leaves the previous values on screen.
					if (jsonO.optBoolean("status")) {
						JSONArray data = jsonO.optJSONArray("data");
						// optJSONArray returns null when "data" is missing or not an array, and
						// then nothing is shown.
						if(data != null && data.length()>0){
							JSONObject item = data.optJSONObject(0);
							// The two-character 微币 suffix is shrunk to 12dp, converted to pixels
							// by dip2px. For point 120 the text is 120微币, length 5, so the span
							// covers indices 3 to 5.
							mJiFen.setText(item.optString("point") + "微币");
							Spannable sp = new SpannableString(mJiFen.getText());
							sp.setSpan(
									new AbsoluteSizeSpan(CommonUtil.dip2px(
											getActivity(), 12)), mJiFen
											.getText().length() - 2, mJiFen.getText()
											.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mJiFen.setText(sp);
							
							mMoney.setText(item.optString("bonus") + "元");
							Spannable sp2 = new SpannableString(mMoney.getText());
							// Same shrink for the one-character 元 unit: bonus 3.50 gives 3.50元,
							// length 5, so the span covers index 4 to 5.
							sp2.setSpan(
									new AbsoluteSizeSpan(CommonUtil.dip2px(
											getActivity(), 12)), mMoney.getText()
											.length() - 1, mMoney.getText().length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mMoney.setText(sp2);	
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(getActivity());
	}

	private void openCamera() {
		// Removes the previous scratch file before a new one is made.
		if (outputimage != null && outputimage.exists()) {
			outputimage.delete();
		}
		outputimage = Misc.createFile(0);
		imageUri = Uri.fromFile(outputimage);
		Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Request code 11 is shared with the crop, so the camera result goes straight to
		// sentPicToNext, which reads a bitmap from the result extras.
		cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri.toString());
		startActivityForResult(cameraintent, 11);
	}

	private void takePhotosFromLocal() {
		// If replacing the scratch file fails, the error is only logged and the gallery is opened
		// anyway.
		try {
			if (outputimage != null && outputimage.exists()) {
				outputimage.delete();
			}
			outputimage = Misc.createFile(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// Request code 10 sends the picked image through startPhotoZoom before upload.
		startActivityForResult(intent, 10);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are dispatched by request code alone: 10 is a gallery pick, 11 is a camera
		// capture or crop output.
		switch (requestCode) {

		case 8:
			startPhotoZoom(imageUri);
			break;
		case 10:// 相册
			// A cancelled or empty pick delivers null data and is ignored.
			if (data != null) {

				startPhotoZoom(data.getData());
			}
			break;
		case 11:
			if (data != null) {
				sentPicToNext(data);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks a crop activity for a square 300×300 image returned as a bitmap in the extras
	 * (return-data) rather than as a file, which is the form sentPicToNext reads. It reuses
	 * request code 11.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", false);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 11);
	}

	private void sentPicToNext(Intent picdata) {
		@SuppressWarnings("deprecation")
		Bundle bundle = picdata.getExtras();
		// No extras, or extras without the inline bitmap, mean nothing happens.
		if (bundle != null && bundle.getParcelable("data") != null) {
			final Bitmap photo = bundle.getParcelable("data");
			// Shows the new bitmap at once, before the upload finishes.
			mIcon.setImageBitmap(photo);
			FileOutputStream fos = null;
			try {
				File newFile = Misc.createFile(0);
				try {
					newFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				fos = new FileOutputStream(newFile);
				// Writes the bitmap as a JPEG at maximum quality into the new file, whose path is
				// then handed to the upload.
				photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				String filepath = newFile.toString();
				// Strips the external storage root and its separator to get a relative name: with
				// root /sdcard and file /sdcard/pics/1.jpg the name is pics/1.jpg.
				final String filename = filepath.replaceAll(Environment
						.getExternalStorageDirectory().getPath()
						+ File.separator, "");
				imagelist.clear();
				imagenameList.clear();
				imagelist.add(filepath);
				imagenameList.add(filename);
				// Hands the local path and relative name to CommonUtils.submitImages, then sends
				// the new picture name to the server through doHttpUserPic.
				CommonUtils.submitImages(getActivity(), imagelist, imagenameList);
				HttpRequestUtils.doHttpUserPic(filename,
						new MyAsyncHttpResponseHandler(getActivity(), getActivity()
								.getSupportFragmentManager(), getResources()) {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								super.onSuccess(statusCode, headers, responseBody);
								try {
									JSONObject resp = new JSONObject(new String(
											responseBody));
									if (resp.optBoolean("status")) {
										Misc.alert("头像上传成功");
										mIcon.setImageBitmap(photo);
										// The name stored here is what onResume later uses to
										// reload the avatar; a failed status leaves the old one in
										// place.
										sharedUtils.setUserPic(filename);
									} else {
										Misc.alert(resp.optString("errMessage"));
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								super.onFailure(statusCode, headers, responseBody,
										error);
							}
						});
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				// fos stays null if the file could not be opened, so the close runs only when a
				// stream exists.
				if (fos != null)
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
	}
	/**
	 * Fetches the setting items and keeps the QQ numbers from the first item.
	 */
	private void initQqData() {
		HttpRequestUtils.doHttpSettingItem(new NoLodingAsyncHttpResponseHandler(
				getActivity()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					org.json.JSONObject jsonO = new JSONObject(new String(
							responseBody));
					if (jsonO.optBoolean("status")) {
						// An empty or missing "data" array throws JSONException here, and the QQ
						// numbers stay unset.
						JSONObject valueData = jsonO.getJSONArray("data").getJSONObject(0);
						busines_qq = valueData.optString("busines_qq");
						customer_qq = valueData.optString("customer_qq");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}
}
