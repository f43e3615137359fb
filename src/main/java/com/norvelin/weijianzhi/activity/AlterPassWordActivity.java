/*
 * Shows a password-change menu that routes the user to one of two flows: the pay_alter entry opens
 * ForgetPasswordActivity and the user_alter entry opens AlterUserPassWordActivity, while the title
 * bar back button calls onBackPressed. The layout must be set before initView, because
 * initTitleBar looks up the title views in it.
 */
package com.norvelin.weijianzhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norvelin.weijianzhi.R;

/**
 * 密码修改
 * 
 */
public class AlterPassWordActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.tz_alter_password_layout);
		initView();
	
	}
	
	private void initView() {
		initTitleBar();
		initTitleBar();
		titleMidtV.setText("密码修改");
		findViewById(R.id.pay_alter).setOnClickListener(this);
		findViewById(R.id.user_alter).setOnClickListener(this);
		titleLeftBack.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.title_left_btn_back:
			this.onBackPressed();
			break;
		case R.id.pay_alter:
			Intent intent = new Intent(this,ForgetPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.user_alter:
			Intent intent1 = new Intent(this,AlterUserPassWordActivity.class);
			startActivity(intent1);
			break;
		}
	}
	
	

}
