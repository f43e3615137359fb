/*
 * Lets the user say whether they remember or have forgotten a password. The title and option
 * labels switch between payment and login wording based on the type extra.
 */
package com.norvelin.weijianzhi.maincenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.BaseActivity;
import com.norvelin.weijianzhi.activity.RegisterUserActivity;

public class MyLoginForGetActivity extends BaseActivity implements
		View.OnClickListener {

	private String mType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initView runs, because initView uses it to choose the labels.
		mType = getIntent().getStringExtra("type");
		setContentView(R.layout.tz_login_paw_layout);
		initView();

	}

	private void initView() {
		initTitleBar();
		RadioButton my_remember = (RadioButton) findViewById(R.id.my_remember);
		my_remember.setOnClickListener(this);
		RadioButton my_forget = (RadioButton) findViewById(R.id.my_forget);
		my_forget.setOnClickListener(this);
		titleLeftBack.setOnClickListener(this);
		// Only the exact string pay selects the payment wording; a missing or any other type falls
		// back to login wording.
		if ("pay".equals(mType)) {
			titleMidtV.setText("支付密码管理");
			my_remember.setText("\t\t我记得原支付密码");
			my_forget.setText("\t\t我忘记原支付密码");
		} else {
			titleMidtV.setText("登录密码管理");
			my_remember.setText("\t\t我记得原登录密码");
			my_forget.setText("\t\t我忘记原登录密码");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn_back:
			onBackPressed();
			break;
		case R.id.my_remember:
			startActivity(new Intent(this, RegisterUserActivity.class));
			break;
		}
	}

}
