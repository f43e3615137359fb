/*
 * Changes the login password: the user types the old password and the new one twice, isOk checks
 * the new entries, and subData sends the old and new passwords through HttpRequestUtils. When the
 * response status is true, stored user data is cleared and a dialog that ignores the back key
 * makes the user log in again through LoginActivity. The change flag switches the confirm and
 * title back buttons between this normal mode and a mode that goes straight to login.
 */
package com.norvelin.weijianzhi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.http.MyAsyncHttpResponseHandler;
import com.norvelin.weijianzhi.utils.Misc;
import com.norvelin.weijianzhi.utils.sharedUtils;
import com.norvelin.weijianzhi.view.sweetalert.SweetAlertDialog;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改登录密码
 * 
 * 
 */
public class AlterUserPassWordActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText mOld;
	private EditText mNew;
	private EditText mNewTwo;

	private Button button;
	/**
	 * When true, the title back button does nothing and the confirm button opens LoginActivity
	 * with isalter set instead of validating and submitting; it starts false.
	 */
	private boolean change = false;
	/**
	 * Static so the shared key listener and the dismiss listener can reach the current dialog; it
	 * is set back to null on confirm and on dismiss.
	 */
	public static SweetAlertDialog mDialog = null;
	static DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			// Consumes the first press of the back key (repeat count 0) so the re-login dialog
			// cannot be closed with back; other keys fall through.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				return true;
			}
			return false; // 默认返回 false
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.tz_alter_pass_layout);
		initView();
	}

	private void initView() {
		initTitleBar();
		titleMidtV.setText("修改密码");
		titleLeftBack.setOnClickListener(this);
		mOld = (EditText) findViewById(R.id.oldPaw);
		mNew = (EditText) findViewById(R.id.newpaw);
		mNewTwo = (EditText) findViewById(R.id.newpawtwo);
		button = (Button)findViewById(R.id.login_btnnew);
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.title_left_btn_back:
			if(!change){
			onBackPressed();
			}
			break;
		case R.id.login_btnnew:
			if(change){
				Intent intent1 = new Intent(this,LoginActivity.class);
				intent1.putExtra("isalter", true);
				startActivity(intent1);
				finish();
			}else{
				// Submits only after isOk passes, so an empty, short or mismatched new password
				// never reaches the server.
				if(isOk()){
					subData();
				}
			}
			break;
		}

	}

	public void subData() {
		HttpRequestUtils.doHttpAlterLoginPasswordCommit(mOld.getText().toString()
				,mNew.getText().toString()
				,
				new MyAsyncHttpResponseHandler(AlterUserPassWordActivity.this,
						getSupportFragmentManager(), getResources()) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							JSONObject jsonO = new JSONObject(new String(
									responseBody));
							if (jsonO.optBoolean("status")) {

								JSONArray optJSONArray = jsonO
										.optJSONArray("data");
								if (optJSONArray != null && optJSONArray.length() > 0) {
									JSONObject optJSONObject = optJSONArray
											.optJSONObject(0);
								}
								// Local user data is cleared as soon as the server accepts the
								// change, before the dialog appears, so the old session is gone
								// even if the dialog is never confirmed.
								sharedUtils.clearUserData();
								mDialog = new SweetAlertDialog(AlterUserPassWordActivity.this,SweetAlertDialog.NORMAL_TYPE);
								mDialog.setContentText("请重新登录");

								
								
								mDialog.setTitleText("提示").setConfirmText("登录")
										.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
											@Override
											public void onClick(
													SweetAlertDialog sDialog){
												sharedUtils.clearUserData();//清除本地数据
												Intent intent =new Intent(AlterUserPassWordActivity.this,LoginActivity.class);
												intent.putExtra("isFinish", true);
												startActivity(intent);
												sDialog.dismiss();
												finish();
												mDialog =null;
											}
										}).show();
								// These listeners are attached after show(); the dismiss listener
								// clears the static reference however the dialog closes.
								mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

									@Override
									public void onDismiss(DialogInterface arg0) {
										mDialog = null;
									}
								});
								mDialog.setOnKeyListener(keylistener);

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						
																

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

						super.onFailure(statusCode, headers, responseBody,
								error);
					}
					
				});
	
	}
       

		/**
		 * Checks the new password only, in order: not empty per Misc.notNull, at least 6
		 * characters, then equal to the second entry; for example "abc12" fails at the length step
		 * before the two entries are compared. The first failing check shows its alert and returns
		 * false.
		 */
		public boolean isOk(){
			if(!Misc.notNull(mNew.getText().toString())){
				Misc.alert("请输入新密码");
				return false;
			}else if(mNew.getText().toString().length() < 6){
				Misc.alert("请输入6位以上密码");
				return false;
			}else if(!mNew.getText().toString().equals(mNewTwo.getText().toString())){
				Misc.alert("两次输入密码不一致,请重新输入");
				return false;
			}
			return true;
		}
    
	

	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key this returns false without calling super, so the activity's default
		// back handling does not run; other keys go to super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return false;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
