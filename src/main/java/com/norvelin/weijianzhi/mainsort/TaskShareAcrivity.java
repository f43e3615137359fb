/*
 * Shows share content that the caller passes in intent extras. The share button opens the one-key
 * share dialog and reports this step as shared at once. submitShare starts right after oks.show
 * returns, without a result from the dialog. A true status from the server closes the page.
 */
package com.norvelin.weijianzhi.mainsort;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.BaseActivity;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.http.MyAsyncHttpResponseHandler;
import com.norvelin.weijianzhi.utils.Misc;
import com.norvelin.weijianzhi.view.LodingFragmentDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享任务: 显示要分享的标题、图片、描述和链接, 点"分享"后用一键分享发出,
 * 再把这一步的分享结果报给服务器, 服务器确认后关闭.
 */
public class TaskShareAcrivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Filled from the "taskid" extra, while shareUrl comes from "task_data"; the extra keys differ
	 * from the field names.
	 */
	private String stepId;
	private String shareUrl;
	private String shareTitle;
	private String shareDesc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_share_layout);
		stepId = getIntent().getStringExtra("taskid");
		shareUrl = getIntent().getStringExtra("task_data");
		shareTitle = getIntent().getStringExtra("shareTitle");
		shareDesc = getIntent().getStringExtra("shareDesc");
		// Used only to load the image, so it is not kept as a field.
		String shareImage = getIntent().getStringExtra("shareImage");
		initView(shareImage);
	}

	private void initView(String shareImage) {
		initTitleBar();
		titleMidtV.setText("分享任务");
		titleLeftBack.setOnClickListener(this);
		((TextView) findViewById(R.id.share_title)).setText(shareTitle);
		((TextView) findViewById(R.id.share_desc)).setText(shareDesc);
		((TextView) findViewById(R.id.share_url)).setText(shareUrl);
		ImageView image = (ImageView) findViewById(R.id.share_image);
		// With no image URL, the view is hidden rather than left blank.
		if (Misc.notNull(shareImage)) {
			// options comes from the BaseActivity hierarchy.
			ImageLoader.getInstance().displayImage(shareImage, image, options);
		} else {
			image.setVisibility(View.GONE);
		}
		findViewById(R.id.share_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn_back:
			onBackPressed();
			break;
		case R.id.share_btn:
			// The share UI is opened first and the report is sent next, both in the same click.
			showShare();
			submitShare();
			break;
		}
	}

	private void showShare() {
		OnekeyShare oks = new OnekeyShare();
		// The description and URL are joined with a space. A null extra appears as the text
		// "null".
		oks.setText(shareDesc + " " + shareUrl);
		oks.setNotification(R.drawable.applogo, "微兼职");
		// title标题
		oks.setTitle(shareTitle);
		// url链接
		oks.setUrl(shareUrl);
		// Not silent: the user sees the share UI, shown as a dialog, before anything is sent.
		oks.setSilent(false);
		oks.setDialogMode();
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * 报告这一步已分享 (shareStatus "1"); 成功后关闭本页.
	 */
	private void submitShare() {
		LodingFragmentDialog.showLodingDialog(getSupportFragmentManager(), getResources());
		HttpRequestUtils.doHttpTaskShare(stepId, "1", new MyAsyncHttpResponseHandler(this,
				getSupportFragmentManager(), getResources()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					JSONObject jsonO = new JSONObject(new String(responseBody));
					if (jsonO.optBoolean("status")) {
						Misc.alert("分享成功");
						// The page closes only on a confirmed status; on an error it stays open so
						// the user can tap again.
						finish();
					} else {
						Misc.alert(jsonO.optString("errMessage"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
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
