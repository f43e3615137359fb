/*
 * Login screen that checks the phone and password lengths and then runs a two-step login:
 * credentials return a code, and doHttpLoginData trades that code for the profile. On success the
 * profile goes into sharedUtils, the phone number into the "phonenumber" preferences, and the
 * screen finishes. The intent extras "isalter", "isPage" and "isFinish" decide what back does and
 * whether a successful login opens the main page. While requests run, a sliding bar animation and
 * a loading dialog are shown, and each response callback cancels or dismisses them.
 */
package com.norvelin.weijianzhi.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.utils.CommonUtils;
import com.norvelin.weijianzhi.utils.Misc;
import com.norvelin.weijianzhi.utils.sharedUtils;
import com.norvelin.weijianzhi.view.CircleImageView;
import com.norvelin.weijianzhi.view.LodingFragmentDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
  private EditText userNameEdt, passwordEdt;
  private Button loginBtn;
  private TextView rightBtn; // 顶部栏右边按钮
  private ImageView refresh_bar;
  /**
   * mExit comes from "isalter" and makes back open MainPageActivity. isFinish comes from
   * "isFinish" and makes a successful login return to the caller without opening the main page.
   */
  private boolean mExit, isFinish;
  private int[] taskRes = {
      R.drawable.guide_task0, R.drawable.guide_task1, R.drawable.guide_task2, R.drawable.guide_task3,
      R.drawable.guide_task4, R.drawable.guide_task5, R.drawable.guide_task6};
  private TextView forgetPasswordTxt;
  private String phoneNum;
  private CheckBox isPaw;
  private String mMake = ""; // 来源页面标志

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.loginactivity);
    /* 动画效果 */
    refresh_bar = (ImageView) findViewById(R.id.refresh_bar);
    Intent in = getIntent();
    mExit = in.getBooleanExtra("isalter", false);
    // May be null when the extra is absent; the later "3".equals(mMake) checks tolerate null.
    mMake = getIntent().getStringExtra("isPage");
    isFinish = in.getBooleanExtra("isFinish", false);
    // Prefills the phone number that dataLogin saved after the last successful login.
    phoneNum = getSharedPreferences("phonenumber", MODE_PRIVATE).getString("number", "");
    initView();
    onclicklistener();
  }

  /**
   * Created only when the login button passes isOk, and every request callback cancels it.
   */
  private TranslateAnimation barAnimation;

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

  public void initView() {

    // Runs first because titleMidtV here and titleLeftBack in onclicklistener are used only after
    // the title bar is set up.
    initTitleBar();
    titleMidtV.setText("登录");
    userNameEdt = (EditText) findViewById(R.id.user_name_edt);
    CircleImageView icon = (CircleImageView) findViewById(R.id.login_icon);
    // Shows the avatar saved by an earlier successful login, if there is one.
    if (Misc.notNull(sharedUtils.getUserPic())) {
      CommonUtils.showDfImage(sharedUtils.getUserPic(), icon);
    }
    if (Misc.notNull(phoneNum)) {
      userNameEdt.setText(phoneNum);
    }
    passwordEdt = (EditText) findViewById(R.id.password_edt);
    loginBtn = (Button) findViewById(R.id.login_btnnew);
    rightBtn = (TextView) findViewById(R.id.iszhice);
    // 登录遇见问题？
    forgetPasswordTxt = (TextView) findViewById(R.id.forgetPassword);
    forgetPasswordTxt.setText("登录遇见问题？");
    isPaw = (CheckBox) findViewById(R.id.ispassword);
    isPaw.setOnCheckedChangeListener(this);

  }

  public void onclicklistener() {

    // Must run after initView, since these views are looked up there.
    loginBtn.setOnClickListener(this);
    titleLeftBack.setOnClickListener(this);
    forgetPasswordTxt.setOnClickListener(this);
    rightBtn.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {

    switch (v.getId()) {
      // Title back button: a normal entry goes back, source page "3" finishes directly, and an
      // "isalter" entry opens the main page without finishing.
      case R.id.title_left_btn_back:
        if (!mExit) {
          if ("3".equals(mMake)) {
            finish();
          } else {
            onBackPressed();
          }
        } else {
          Intent in = new Intent(LoginActivity.this, MainPageActivity.class);
          startActivity(in);
        }
        break;
      case R.id.login_btnnew:
        if (isOk()) {
          DisplayMetrics dm = getResources().getDisplayMetrics();
          int w = dm.widthPixels;// 获取宽度
          // Slides the bar from x 0 to the screen width, e.g. 0 to 1080 px, over 1.5 s. With 30
          // repeats it plays 31 times, about 46.5 s at most, unless a callback cancels it first.
          barAnimation = new TranslateAnimation(0.0f, w, 0.0f, 0.0f);
          barAnimation.setDuration(1500);
          barAnimation.setRepeatCount(30);
          barAnimation.setRepeatMode(Animation.RESTART);
          refresh_bar.setAnimation(barAnimation);
          barAnimation.start();
          refresh_bar.setVisibility(View.GONE);
          newLogin(userNameEdt.getText().toString(), passwordEdt.getText().toString());
        }
        break;
      case R.id.forgetPassword:
        Intent int_main = new Intent(this, ForgetPasswordActivity.class);
        startActivity(int_main);
        break;
      case R.id.iszhice:
        // Registration replaces this screen, so login is finished rather than kept underneath.
        Intent intent = new Intent(LoginActivity.this, RegisterUserActivity.class);
        startActivity(intent);
        finish();
        break;
    }

  }

  @Override
  public void finish() {

    super.finish();
    // Every finish, including those after a successful login and from back, closes with the
    // activity_close animation.
    overridePendingTransition(0, R.anim.activity_close);
  }

  private void newLogin(String username, String password) {

    // The loading dialog is shown before the request starts and is dismissed in onFailure, in the
    // finally block of onSuccess, and again in dataLogin's callbacks.
    LodingFragmentDialog.showLodingDialog(getSupportFragmentManager(), getResources());
    com.norvelin.weijianzhi.http.HttpRequestUtils.doHttpLogin(username, password, new AsyncHttpResponseHandler() {

      @Override
      public void onFinish() {

        super.onFinish();
        // Also reached by dataLogin paths; barAnimation is always set before newLogin runs, since both
        // happen only after isOk passes.
        barAnimation.cancel();
        refresh_bar.setVisibility(View.GONE);
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

        barAnimation.cancel();
        refresh_bar.setVisibility(View.GONE);
        LodingFragmentDialog.dismiss(getSupportFragmentManager());
        Misc.alertCenter("网络不给力,请检查网络!");

      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        barAnimation.cancel();
        try {
          JSONObject json = new JSONObject(new String(responseBody));
          boolean status = json.optBoolean("status");
          // Status true passes data.code to dataLogin. Otherwise the server's errMessage is shown
          // as a toast and the user stays on this screen.
          if (status) {
            JSONObject jsonObj = json.optJSONObject("data");
            String code = jsonObj.optString("code");
            dataLogin(code);
          } else {
            String error = json.optString("errMessage");
            Toast.makeText(LoginActivity.this, error, Toast.LENGTH_SHORT).show();
          }
        } catch (JSONException e) {
          e.printStackTrace();
        } finally {
          barAnimation.cancel();
          refresh_bar.setVisibility(View.GONE);
          LodingFragmentDialog.dismiss(getSupportFragmentManager());
        }
      }
    });
  }

  /**
   * Only lengths are checked: a phone of at least 11 characters and a password of at least 6. For
   * example, "1381234567" (10 characters) is rejected. Only the first failing check raises an
   * alert.
   */
  public boolean isOk() {

    boolean ok = false;
    if (Misc.notNull(userNameEdt.getText().toString()) && (userNameEdt.getText().toString().length() >= 11)) {
      if (Misc.notNull(passwordEdt.getText().toString()) && passwordEdt.getText().toString().length() >= 6) {
        ok = true;
      } else {
        Misc.alert("请输入6位以上密码");
        ok = false;
      }
    } else {
      Misc.alert("手机号长度11位");
      ok = false;
    }
    return ok;
  }

  private void dataLogin(String code) {

    // Second step: the code from newLogin is exchanged for the token, the profile fields and the
    // circle and tag lists.
    HttpRequestUtils.doHttpLoginData(code, new AsyncHttpResponseHandler() {
      @Override
      public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {

        try {
          JSONObject json = new JSONObject(new String(responseBody));
          // An "error" key (the OAuth error answer) skips saving, but the screen still finishes below.
          if (!json.has("error")) {
            sharedUtils.setAccess_token(json.optString("access_token"));
            sharedUtils.setnick_name(json.optString("nick_name"));
            sharedUtils.setUserId(json.optString("id"));
            sharedUtils.setUserPic(json.optString("avatar"));
            sharedUtils.setUserName(json.optString("username"));
            sharedUtils.setALiPayName(json.optString("alipayname"));
            sharedUtils.setALiPayNumber(json.optString("alipayuser"));
            sharedUtils.setQiNiuiToken(Misc.getToken(json.optString("qiniuToken")));
            sharedUtils.setAlias(json.optString("alias"));
            JSONArray array = json.optJSONArray("circle");
            // optJSONArray returns null when the key is missing: no circle list counts as none joined.
            if (array != null && array.length() != 0) {
              // The flag is stored as the string "true" or "false", not as a boolean.
              sharedUtils.editor.putString("join_circle", "true").commit();
            } else {
              sharedUtils.editor.putString("join_circle", "false").commit();
            }

            JSONArray tags = json.optJSONArray("tag");
            String mTags = "";
            // Tags are joined with "|" the same way as in GuiDeUiTwoActivity, but a missing "tag"
            // array gives "" instead of failing.
            for (int i = 0; tags != null && i < tags.length(); i++) {
              if (i != tags.length() - 1) {
                mTags = mTags + tags.getString(i) + "|";
              } else {
                mTags = mTags + tags.getString(i);
              }
            }
            sharedUtils.setTags(mTags);
            final SharedPreferences mySharedPreferences = getSharedPreferences("phonenumber", MODE_PRIVATE);
            // 实例化SharedPreferences.Editor对象
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            // 用putString的方法保存数据
            editor.putString("number", userNameEdt.getText().toString());
            // Saves only the phone number for the next prefill and removes any "paw" entry from
            // the same preferences.
            editor.remove("paw");
            // 提交当前数据
            editor.commit();
            // When the caller passed isFinish, finishing alone returns to that caller without
            // opening the main page.
            if (!isFinish) {
              Intent in = new Intent(LoginActivity.this, MainPageActivity.class);
              startActivity(in);
            }
          }
          barAnimation.cancel();
          refresh_bar.setVisibility(View.GONE);

          // Reached on both branches, so an "error" reply also closes the screen. Only a
          // JSONException skips finish and leaves the login form up.
          finish();
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {

        // Unlike newLogin's onFailure, no message is shown here; the indicators are simply
        // cleared.
        barAnimation.cancel();
        refresh_bar.setVisibility(View.GONE);
        LodingFragmentDialog.dismiss(getSupportFragmentManager());

      }

      @Override
      public void onFinish() {

        // Clears the bar and dialog after either outcome, repeating the cleanup done in the other
        // callbacks.
        super.onFinish();
        barAnimation.cancel();
        refresh_bar.setVisibility(View.GONE);
        LodingFragmentDialog.dismiss(getSupportFragmentManager());

      }
    });
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    // For "isalter" entries, back opens the main page and returns false without calling super, so
    // this screen stays open. For source page "3", it finishes and then lets super handle the key
    // as well.
    if (mExit) {
      if ((keyCode == KeyEvent.KEYCODE_BACK)) {
        startActivity(new Intent(this, MainPageActivity.class));
        return false;
      }
    } else if ("3".equals(mMake)) {
      if (keyCode == KeyEvent.KEYCODE_BACK) {
        finish();
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    // With an empty password field the checkbox is reverted. The nested setChecked does not
    // re-enter this listener, because CompoundButton skips listener calls made while it is already
    // notifying.
    if (Misc.notNull(passwordEdt.getText().toString())) {
      if (!isPaw.isChecked()) {
        passwordEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Editable etable = passwordEdt.getText();
        // The cursor is moved back to the end of the text after each input type change.
        Selection.setSelection(etable, etable.length());
      } else {
        passwordEdt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        Editable etable = passwordEdt.getText();
        Selection.setSelection(etable, etable.length());
      }
    } else {
      isPaw.setChecked(!isChecked);
    }

  }
}
