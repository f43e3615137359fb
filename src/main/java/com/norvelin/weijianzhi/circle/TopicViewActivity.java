/*
 * Shows one topic with its author, text, up to six images and comment list, and lets the viewer
 * comment on it, reply to a comment, or delete a topic they posted. onCreate reads the topic_id
 * and user_id extras and starts initData, which posts to ViewTopic and fills the views from the
 * parsed TopicViewBean. Tapping a comment row makes the next send a reply to that comment. A
 * successful CreateComment reloads the whole topic through initData, and hideSoftKeyboard then
 * resets the reply target. Delete posts the loaded topic's id and closes the screen on success.
 */
package com.norvelin.weijianzhi.circle;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.BaseActivity;
import com.norvelin.weijianzhi.circle.adapter.TopicViewAdapter;
import com.norvelin.weijianzhi.circle.bean.TopicViewBean;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.http.HttpUrls;
import com.norvelin.weijianzhi.newmy.ExpendListView;
import com.norvelin.weijianzhi.utils.GsonWrap;
import com.norvelin.weijianzhi.utils.Misc;
import com.norvelin.weijianzhi.utils.sharedUtils;
import com.norvelin.weijianzhi.view.CircleImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicViewActivity extends BaseActivity {

	@Bind(R.id.title_left_btn_back)
	Button titleLeftBtnBack;
	@Bind(R.id.title_mid_tv)
	TextView titleMidTv;
	@Bind(R.id.title_right_btn1)
	Button titleRightBtn1;
	@Bind(R.id.title_right_btn2)
	Button titleRightBtn2;
	@Bind(R.id.create_time)
	TextView createTime;
	@Bind(R.id.iv0)
	ImageView iv0;
	@Bind(R.id.iv1)
	ImageView iv1;
	@Bind(R.id.iv2)
	ImageView iv2;
	@Bind(R.id.iv3)
	ImageView iv3;
	@Bind(R.id.iv4)
	ImageView iv4;
	@Bind(R.id.iv5)
	ImageView iv5;
	@Bind(R.id.content_image)
	CircleImageView contentImage;
	@Bind(R.id.nick_name)
	TextView nickName;
	@Bind(R.id.zan_num)
	TextView zanNum;
	@Bind(R.id.content_text)
	TextView contentText;
	@Bind(R.id.comment_et)
	EditText commentEt;
	@Bind(R.id.send)
	ImageView send;
	@Bind(R.id.comment_lv)
	ExpendListView commentLv;
	private String topic_id;
	private TopicViewBean bean;
	private TopicViewAdapter adapter;
	private RequestParams params;
	/**
	 * Sent as target_id with every new comment; the item click replaces it and hideSoftKeyboard
	 * puts back "0" after each send response.
	 */
	private String targetId = "0";
	private String commentText;
	/**
	 * Used only to build the reply hint shown in the comment box.
	 */
	private String targetName = "";
	@Bind(R.id.edit_frame)
	FrameLayout editFrame;
	@Bind(R.id.topic_delete)
	TextView topicDelete;
	/**
	 * Compared with the logged-in user's id to decide whether the delete link is shown.
	 */
	private String userId="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_comment_layout);
		ButterKnife.bind(this);
		// topic_id is used only for the ViewTopic load; later requests use the id in the loaded
		// bean.
		topic_id = this.getIntent().getExtras().getString("topic_id");
		userId = this.getIntent().getExtras().getString("user_id");
		if(userId.equals(sharedUtils.getUserId()))
		{
			topicDelete.setVisibility(View.VISIBLE);
		}
		else {
			topicDelete.setVisibility(View.GONE);
		}
		// Delete and send clicks both go to onClick below, which switches on the view id.
		topicDelete.setOnClickListener(this);
		initBar();
		titleBarOnclick();
		send.setOnClickListener(this);
		commentLv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Replying to a comment sends that comment's id as target_id; targetId
						// starts as "0" for a comment on the topic itself. A tap while the topic
						// reloads does nothing.
						if (bean == null) {
							return;
						}
						// position indexes bean.data.comment, the same list handed to the adapter
						// in initData, so a row maps to the comment it shows.
						targetId = bean.data.comment.get(position).id;
						targetName = bean.data.comment.get(position).user_nick_name;
						editFrame.setVisibility(View.VISIBLE);
						commentEt.setHint("回复:" + targetName);
						showSoftKeyboard();

					}
				});

	}

	/**
	 * Resets the hint to the default and clears the text, and drops the reply target shown in the
	 * hint, so the next comment is on the topic itself.
	 */
	public void hideSoftKeyboard() {
		targetId = "0";
		commentEt.setHint("说点啥呢?");
		commentEt.setText("");
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(commentEt.getWindowToken(), 0);
	}

	/**
	 * Focus is requested first so the forced keyboard opens on the comment box.
	 */
	public void showSoftKeyboard() {
		commentEt.requestFocus();
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.showSoftInput(commentEt, InputMethodManager.SHOW_FORCED);
	}

	private void initBar() {
		titleMidTv.setText("帖子详情");
		// Starts the network load, so the views stay empty until the response arrives.
		initData();
	}

	private void initData() {
		// Cleared before the request so the handlers read the fresh response; until it arrives,
		// the item click, delete and send handlers find bean null and do nothing.
		bean = null;
		RequestParams params = new RequestParams();
		params.put("topic_id", topic_id);
		params.put("access_token", sharedUtils.getAccess_token());
		HttpRequestUtils.doPost(HttpUrls.ViewTopic, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Log.e("执行", "---话题内容数据:" + new String(responseBody));
						// The whole screen is rebuilt from this bean; the send, delete and item
						// click handlers read it afterwards.
						bean = GsonWrap.fromJsonToGeneric(new String(responseBody), TopicViewBean.class);
						if (bean.status) {
							ImageView[] imageViews = new ImageView[] {
									iv0,iv1, iv2,iv3,iv4,iv5 };
							// Sizes are set before any image loads, so all six cells get the same
							// square size whether shown or hidden.
							setImgParams(imageViews, getImgSize());
							ImageLoader.getInstance().displayImage(
									"http://cdn.example/" + bean.data.avatar,
									contentImage, options);
							contentText.setText(bean.data.content_text);
							createTime.setText(bean.data.create_time);
							nickName.setText(bean.data.nick_name);
							createTime.setText(bean.data.create_time);
							// content_image holds image paths joined by "|", and split takes a
							// regex, so the bar is escaped. For "a.jpg|b.jpg" url has length 2, so
							// iv0 and iv1 load and show while iv2 to iv5 are hidden.
							String[] url = bean.data.content_image.split("\\|");
							for (int j = 0; j < imageViews.length; j++) {
								ImageView imgView = imageViews[j];
								if (url.length > j) {
									// Clears any bitmap from an earlier load, so a reloaded topic
									// does not briefly show an old image in this cell.
									imgView.setImageBitmap(null);
									ImageLoader.getInstance()
											.displayImage(
													"http://cdn.example/"
															+ url[j], imgView,
													options);
									imgView.setVisibility(View.VISIBLE);
								} else {
									imgView.setVisibility(View.GONE);
								}

							}
							// Each load builds a new adapter over the fresh comment list, which is
							// how a posted comment appears after the reload.
							adapter = new TopicViewAdapter(TopicViewActivity.this,bean.data.comment);
							commentLv.setAdapter(adapter);
						} else {
							Misc.alert(bean.errMessage);
						}
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn_back:
			onBackPressed();
			break;
		case R.id.topic_delete:
			// The params field is replaced here, so the delete and send requests never share
			// values.
			params = new RequestParams();
			params.put("access_token", sharedUtils.getAccess_token());
			// The request uses the id returned by the server rather than the topic_id extra, so
			// it waits for bean to be loaded.
			if (bean == null) {
				break;
			}
			params.put("topic_id", bean.data.id);

			HttpRequestUtils.doPost(HttpUrls.DeleteTopic, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// Any successful HTTP response closes the screen; the response body is
							// not read.
							finish();
						}
					});
			break;
		case R.id.send:
			commentText = commentEt.getText().toString().trim();
			// The text is trimmed first, so a comment of only spaces counts as empty and is not
			// sent.
			if (Misc.isEmptyObject(commentText)) {
				Misc.alert("评论不能为空");
				break;
			}
			// Until the reloaded topic arrives there is no bean to send with; the text stays.
			if (bean == null) {
				break;
			}
			params = new RequestParams();
			params.put("access_token", sharedUtils.getAccess_token());
			params.put("topic_id", bean.data.id);
			params.put("target_id", targetId);
			params.put("content", commentText);

			HttpRequestUtils.doPost(HttpUrls.CreateComment, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
						}
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							try {
								JSONObject obj = new JSONObject(new String(
										responseBody));
								// optBoolean gives false when status is missing, so such a reply
								// takes the error branch.
								if (obj.optBoolean("status")) {
									initData();
								} else {
									Misc.alert(obj.optString("errmessage"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Runs after success, a server error or a parse failure alike, so the
							// box is cleared and targetId goes back to "0" after each completed
							// send.
							hideSoftKeyboard();
						}
					});
			break;
		}
	}

	/*
	 * 设置图片的长和宽
	 */
	private void setImgParams(ImageView[] imageViews, int imgSize) {
		// Views whose layout params are null are left at their layout size; the cast expects each
		// image's parent to be a RelativeLayout.
		for (ImageView imgView : imageViews) {
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) imgView
					.getLayoutParams();
			if (param != null) {
				param.width = imgSize;
				param.height = imgSize;
				imgView.setLayoutParams(param);
			}
		}
	}

	/**
	 * 获取屏幕的宽度获取图片的宽度
	 */
	private int getImgSize() {
		int horizontalSpacing = (int) this.getResources().getDimension(
				R.dimen.chat_room_list_item_image_gap);
		// 左右布局间距
		int padding = (int) this.getResources().getDimension(
				R.dimen.chat_room_list_item_image_gap_1);
		DisplayMetrics dm = new DisplayMetrics();
		// widthPixels is the display width in pixels, so the size follows the current orientation.
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// Room is kept for the padding on both sides and four gaps, then split across three
		// columns with integer division. For a 1080 px screen, padding 20 and gap 10, the size is
		// (1080 - 40 - 40) / 3 = 333.
		int imgWidth = (screenWidth - padding * 2 - horizontalSpacing * 4) / 3;
		return imgWidth;
	}

}
