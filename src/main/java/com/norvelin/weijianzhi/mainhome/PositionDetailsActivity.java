/*
 * Shows one job's details, identified by the jobid extra. onCreate sets the layout, looks up the
 * views and wires the clicks, then requests the job. The first data item in the response fills the
 * text views, rating and badge, and stores the company id that the company-info tap needs. Taps go
 * back, open the company screen, open the dialer, or launch a chat link from either apply button.
 */
package com.norvelin.weijianzhi.mainhome;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.BaseActivity;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.http.MyAsyncHttpResponseHandler;
import com.norvelin.weijianzhi.utils.Misc;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PositionDetailsActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mLinInfo;// 查看公司信息
    private LinearLayout mLinApply;// 申请按钮
    private Button mApp_bu;
    private ImageView mImage;
    private TextView mTitle;
    private TextView mAddress;
    private TextView mYetenroll;
    private TextView mDateDue;
    private TextView mYtian;
    private TextView mTime;
    private TextView mDate;
    /**
     * Company id from the loaded job; it stays null until the request succeeds, which keeps the
     * company-info tap inert.
     */
    private String mCompany_id;
    private TextView mAddreAdd;
    private TextView mIntro;
    private TextView mComName;
    private RatingBar mCredit;
    private TextView mAlert_one;
    private TextView mAlert_two;
    /**
     * Job id taken from the launching Intent; it is null if the extra was not supplied.
     */
    private String mjobId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mjobId = getIntent().getStringExtra("jobid");
        // The layout must be set before initView, whose findViewById calls would otherwise return
        // null.
        setContentView(R.layout.tz_posi_details_layout);
        initView();
        initData(mjobId);
    }

    // 初始化页面控件
    private void initView() {
        // initTitleBar comes from BaseActivity and sets up the inherited titleMidtV and
        // titleLeftBack used below.
        initTitleBar();
        titleMidtV.setText("职位详情");
        mLinInfo = (LinearLayout) findViewById(R.id.Lin_info);
        mLinApply = (LinearLayout) findViewById(R.id.Lin_apply);
        mTitle = (TextView) findViewById(R.id.title);
        mAddress = (TextView) findViewById(R.id.address);
        mYetenroll = (TextView) findViewById(R.id.yetenroll);
        mDateDue = (TextView) findViewById(R.id.dateDue);
        mYtian = (TextView) findViewById(R.id.yuan_tian);
        mTime = (TextView) findViewById(R.id.time);
        mDate = (TextView) findViewById(R.id.date);
        mAddreAdd = (TextView) findViewById(R.id.addressAdd);
        mIntro = (TextView) findViewById(R.id.intro);
        mComName = (TextView) findViewById(R.id.com_name);
        mCredit = (RatingBar) findViewById(R.id.credit);
        mAlert_one = (TextView) findViewById(R.id.alert_one);
        mAlert_two = (TextView) findViewById(R.id.alert_two);
        mApp_bu = (Button) findViewById(R.id.apply_button);
        mImage = (ImageView) findViewById(R.id.image);

        findViewById(R.id.apply_buttwo).setOnClickListener(this);
        findViewById(R.id.apply_button).setOnClickListener(this);
        findViewById(R.id.consult).setOnClickListener(this);
        findViewById(R.id.apply).setOnClickListener(this);
        // Taps on apply and collect reach onClick but fall to its default case and do nothing.
        findViewById(R.id.collect).setOnClickListener(this);
        findViewById(R.id.compamy_info).setOnClickListener(this);
        titleLeftBack.setOnClickListener(this);
    }

    // 获取后台加载的数据并赋值
    private void initData(String mjobId) {
        // The request carries the job id, and the response arrives on the handler callbacks below.
        HttpRequestUtils.doHttpHotTextDetails(mjobId, new MyAsyncHttpResponseHandler(this, getSupportFragmentManager(), getResources()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // MyAsyncHttpResponseHandler is built with the activity, its fragment manager and
                // its resources, and its own onSuccess runs before the body is parsed here.
                super.onSuccess(statusCode, headers, responseBody);
                try {
                    JSONObject jsonO = new JSONObject(new String(responseBody));
                    if (jsonO.optBoolean("status")) {
                        JSONArray optJSONArray = jsonO.optJSONArray("data");
                        // Only the first item of data is shown; an empty array leaves the layout's
                        // placeholders in place.
                        if (optJSONArray.length() != 0) {
                            JSONObject optJSONObject = optJSONArray.optJSONObject(0);
                            mTitle.setText(optJSONObject.optString("title"));
                            mAddress.setText(optJSONObject.optString("area"));
                            // apply_num is shown under a label, on a second line.
                            mYetenroll.setText("已录取:\n" + optJSONObject.optString("apply_num"));
                            mDateDue.setText(optJSONObject.optString("work_start_time"));
                            // Amount and unit are joined with a slash, so bonus 150 and bonus_type
                            // day display as 150/day.
                            mYtian.setText(optJSONObject.optString("bonus") + "/" + optJSONObject.optString("bonus_type"));
                            mTime.setText(optJSONObject.optString("job_time"));
                            mDate.setText(optJSONObject.optString("job_date"));
                            mCompany_id = optJSONObject.optString("company_id");
                            mAddreAdd.setText(optJSONObject.optString("full_address"));
                            mIntro.setText(optJSONObject.optString("depict"));
                            mComName.setText(optJSONObject.optString("company_name"));
                            mAlert_one.setText(optJSONObject.optString("remind1"));
                            mAlert_two.setText(optJSONObject.optString("remind2"));
                            // An empty or non-numeric credit_level shows no stars.
                            mCredit.setRating((float) optJSONObject.optDouble("credit_level", 0));
                            String sortMark = optJSONObject.optString("sort_mark");
                            // sort_mark picks the badge: 1 and 2 set different drawables, while 3
                            // or any other value leaves the image from the layout.
                            if ("1".equals(sortMark)) {
                                mImage.setImageResource(R.drawable.gz_income_push);
                            } else if ("2".equals(sortMark)) {
                                mImage.setImageResource(R.drawable.gz_income_ding);
                            } else if ("3".equals(sortMark)) {

                            }
                        }
                    } else {
                        // When status is false, the server's errMessage is shown instead.
                        Misc.alert(jsonO.optString("errMessage"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Failure handling is left entirely to the base handler, and no fields are filled.
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn_back:// 返回键
                onBackPressed();
                break;
            case R.id.compamy_info:// 公司信息
                // Before the details load there is no company id, so the tap does nothing.
                if (Misc.notNull(mCompany_id)) {
                    Intent intent = new Intent(this, CompanyInfoActivity.class);
                    intent.putExtra("comId", mCompany_id);
                    startActivity(intent);
                }
                break;
            case R.id.consult:// 拨打电话
                // ACTION_DIAL opens the dialer with the number filled in; the user still places
                // the call, so no call permission is involved.
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:10000000000"));
                startActivity(intent);
                break;
            case R.id.apply_button:// 申请
                // startActivity throws when no installed app handles the mqqwpa scheme, and the
                // catch turns that into a toast asking the user to install the chat app.
                try {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=10000000&version=1";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    Toast.makeText(this, "未找到QQ程序，请提前安装~", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.apply_buttwo:
                // Same chat link and fallback as apply_button.
                try {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=10000000&version=1";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    Toast.makeText(this, "未找到QQ程序，请提前安装~", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }

    }

}
