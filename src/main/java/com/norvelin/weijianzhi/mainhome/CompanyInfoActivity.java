/*
 * Loads one company's details from the server by the comId passed in the Intent and fills the text
 * views with labelled fields. The first object of the response's data array supplies the fields,
 * and its picurl value is split on "|" into up to three image URLs shown in fixed image views. The
 * split URLs are kept in a field so that tapping an image later opens picActivity with the
 * matching URL. initView must run before the request, because the response handler writes into the
 * views and the image list it sets up.
 */
package com.norvelin.weijianzhi.mainhome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.BaseActivity;
import com.norvelin.weijianzhi.activity.picActivity;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.http.MyAsyncHttpResponseHandler;
import com.norvelin.weijianzhi.utils.CommonUtils;
import com.norvelin.weijianzhi.utils.Misc;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公司介绍
 */
public class CompanyInfoActivity extends BaseActivity implements View.OnClickListener {
	private TextView mComName;
	private TextView mIndustry;
	private TextView mCom_type;
	private TextView mCom_scale;
	private TextView mCom_address;
	private TextView mCom_add;
	private TextView mCom_about;
	private TextView mCom_name;
	private TextView mCom_number;
	/**
	 * Holds image_one, image_two and image_three in that order, so the index matches the index of
	 * a URL in splits.
	 */
	private ArrayList<ImageView> images = new ArrayList<ImageView>();
	/**
	 * Written by the response handler and read by onClick; null until a response with a picurl
	 * arrives.
	 */
	private String[] splits;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tz_com_info_layout);
		String comId = getIntent().getStringExtra("comId");
		initView();
		initData(comId);

	}

	private void initData(String companyId) {

		// The request is asynchronous; all view updates happen in onSuccess, after initView has
		// already bound the views.
		HttpRequestUtils.doHttpMianComInfo(companyId,
				new MyAsyncHttpResponseHandler(CompanyInfoActivity.this,
						getSupportFragmentManager(), getResources()) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							JSONObject jsonO = new JSONObject(new String(responseBody));
							System.out.println(jsonO.toString());
							// A false or missing status shows errMessage and leaves the views
							// unchanged.
							if (jsonO.optBoolean("status")) {
								JSONArray optJSONArray = jsonO
										.optJSONArray("data");
								// Only the first element of data is used; an empty array leaves
								// the screen blank.
								if (optJSONArray.length() != 0) {
									JSONObject optJSONObject = optJSONArray
											.optJSONObject(0);
									mComName.setText("\t\t"
											+ optJSONObject
													.optString("company_name"));
									mIndustry.setText("\t\t"
											+ optJSONObject
													.optString("vocation"));
									mCom_type.setText("公司类型:"
											+ "\t\t"
											+ optJSONObject.optString("type"));
									mCom_scale.setText("公司规模:"
											+ "\t\t"
											+ optJSONObject.optString("scale"));
									mCom_address.setText("公司地址:"
											+ "\t\t"
											+ optJSONObject.optString("area"));
									mCom_add.setText("\t\t"
											+ optJSONObject
													.optString("full_address"));
									mCom_about.setText("\t\t"
											+ optJSONObject.optString("intro"));
									mCom_name
											.setText("联系人姓名:"
													+ "\t\t"
													+ optJSONObject
															.optString("contacts_name"));
									mCom_number
											.setText("联系方式:"
													+ "\t\t"
													+ optJSONObject
															.optString("contacts_tel"));
									String picUrl = optJSONObject
											.optString("picurl");
									if (Misc.notNull(picUrl)) {
										parserImage(picUrl);
									}

								}

							} else {
								Misc.alert(jsonO.optString("errMessage"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Splits on a literal "|" (escaped because split takes a regex); "a|b" gives
					// two URLs, so the first two views are shown and clickable and the third is
					// untouched.
					private void parserImage(String picUrl) {
						splits = picUrl.split("\\|");
						for (int j = 0; j < splits.length; j++) {
							ImageView imageView = images.get(j);
							// Click listeners are attached here only, for each view that has a
							// matching URL.
							imageView.setOnClickListener(CompanyInfoActivity.this);
							imageView.setVisibility(View.VISIBLE);
							CommonUtils.showBgImage(splits[j], imageView);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
					}
				});

	}

	private void initView() {
		initTitleBar();
		titleMidtV.setText("公司详情");
		titleLeftBack.setOnClickListener(this);

		mComName = (TextView) findViewById(R.id.com_name);
		mIndustry = (TextView) findViewById(R.id.industry);
		mCom_type = (TextView) findViewById(R.id.com_type);
		mCom_scale = (TextView) findViewById(R.id.com_scale);
		mCom_address = (TextView) findViewById(R.id.com_address);
		mCom_add = (TextView) findViewById(R.id.address_add);
		mCom_about = (TextView) findViewById(R.id.com_about);
		mCom_name = (TextView) findViewById(R.id.contact_name);
		mCom_number = (TextView) findViewById(R.id.contact_number);
		// Cleared first so the list holds exactly the three views, indexed 0 to 2.
		images.clear();
		ImageView image_one = (ImageView) findViewById(R.id.image_one);
		ImageView image_two = (ImageView) findViewById(R.id.image_two);
		ImageView image_three = (ImageView) findViewById(R.id.image_three);
		images.add(image_one);
		images.add(image_two);
		images.add(image_three);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn_back:
			onBackPressed();
			break;

		case R.id.image_one:
			Intent intent = new Intent(CompanyInfoActivity.this,
					picActivity.class);
			intent.putExtra("url", splits[0]);
			startActivity(intent);
			break;
		case R.id.image_two:
			Intent intent1 = new Intent(CompanyInfoActivity.this,
					picActivity.class);
			intent1.putExtra("url", splits[1]);
			startActivity(intent1);
			break;
		case R.id.image_three:
			Intent intent2 = new Intent(CompanyInfoActivity.this,
					picActivity.class);
			intent2.putExtra("url", splits[2]);
			startActivity(intent2);
			break;
		}
	}
}
