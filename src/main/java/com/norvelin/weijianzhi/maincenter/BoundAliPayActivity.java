/*
 * Screen for binding an Alipay account. It prefills the account and name fields from values saved
 * in sharedUtils, checks that both are filled, and sends them with
 * HttpRequestUtils.doHttpBoundPay. On a reply with status true and a non-empty data array, it
 * saves the typed values back to sharedUtils, shows the server's result text and closes. When
 * status is false, it shows the server's errMessage instead. Analytics sessions open in onResume
 * and close in onPause.
 */
package com.norvelin.weijianzhi.maincenter;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.BaseActivity;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.http.MyAsyncHttpResponseHandler;
import com.norvelin.weijianzhi.utils.Misc;
import com.norvelin.weijianzhi.utils.sharedUtils;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定支付宝
 */
public class BoundAliPayActivity extends BaseActivity implements View.OnClickListener {

    private EditText mAccount;// 账号
    private EditText mName;// 姓名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tz_bound_pay_layout);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // 初始化标题栏
        initTitleBar();
        titleLeftBack.setOnClickListener(this);
        titleMidtV.setText("绑定支付宝");
        // 初始化控件
        mAccount = (EditText) findViewById(R.id.account);
        mName = (EditText) findViewById(R.id.name);
        // 点击绑定
        findViewById(R.id.login_btnnew).setOnClickListener(this);
        // Fields are prefilled only when a value was saved earlier, so a first visit leaves both
        // fields empty.
        if (Misc.notNull(sharedUtils.getALiPayNumber())) {
            mAccount.setText(sharedUtils.getALiPayNumber());
        }
        if (Misc.notNull(sharedUtils.getALiPayName())) {
            mName.setText(sharedUtils.getALiPayName());
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn_back:
                // 点击退出
                onBackPressed();
                break;

            case R.id.login_btnnew:
                if (isOk()) {
                    boundPay();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 判断
     */
    public boolean isOk() {
        // The account is checked first, so with both fields blank only the account prompt appears.
        if (!Misc.notNull(mAccount.getText().toString())) {
            Misc.alert("请输入支付宝账号");
            return false;
        }
        if (!Misc.notNull(mName.getText().toString())) {
            Misc.alert("请输姓名");
            return false;
        }
        return true;
    }

    /**
     * 绑定
     */
    public void boundPay() {
        HttpRequestUtils.doHttpBoundPay(mAccount.getText().toString(), mName.getText().toString(), new MyAsyncHttpResponseHandler(this, getSupportFragmentManager(), getResources()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                try {
                    JSONObject jsonO = new JSONObject(new String(responseBody));
                    if (jsonO.optBoolean("status")) {
                        JSONArray optJSONArray = jsonO.optJSONArray("data");
                        // With an empty data array nothing is saved, no message shows and the
                        // screen stays open.
                        if (optJSONArray.length() != 0) {
                            JSONObject optJSONObject = optJSONArray.optJSONObject(0);
                            // The saved values come from the input fields, not from the reply, so
                            // the next visit prefills what the user typed.
                            sharedUtils.setALiPayNumber(mAccount.getText().toString());
                            sharedUtils.setALiPayName(mName.getText().toString());
                            Misc.alert(optJSONObject.optString("result"));
                            finish();
                        }
                    } else {
                        Misc.alert(jsonO.optString("errMessage"));
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON is only logged; the user sees no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The base handler passes any error body to the token-expiry check; nothing else
                // happens on failure here.
                super.onFailure(statusCode, headers, responseBody, error);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking; each onResume call is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
