/*
 * Shows a splash layout that fades in over one second and then sends the user to the main page or
 * to the guide screen. The choice depends on the stored "isfirstLogin" value. The guide path
 * writes "true" first, so later launches go straight to the main page. newLogin and dataLogin
 * chain two requests: credentials return a code, and the code returns profile data that is written
 * to sharedUtils. Any rejection or network failure in that chain falls back to GuiDeUiActivity.
 * The back key is swallowed so the splash cannot be dismissed early.
 */
package com.norvelin.weijianzhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.utils.Misc;
import com.norvelin.weijianzhi.utils.sharedUtils;
import com.norvelin.weijianzhi.view.LodingFragmentDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuiDeUiTwoActivity extends BaseActivity {
  
  private String phoneNum,paw;
  private ImageView splashImg;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
  
    super.onCreate(savedInstanceState);
    // Must come before setContentView, because Android refuses window feature requests once
    // content has been added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    View view = View.inflate(this, R.layout.guide_ui_layout, null);
    setContentView(view);
    // Opacity goes from 0.5 to 1.0, and all routing happens in onAnimationEnd, so navigation waits
    // for this 1000 ms animation.
    AlphaAnimation fadeIn = new AlphaAnimation(0.5f, 1.0f);
    view.startAnimation(fadeIn);
    fadeIn.setDuration(1000);
    fadeIn.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        String isFirst = sharedUtils.getString("isfirstLogin");
        // This is a substring test, so any stored value containing "true" counts as a returning
        // user.
        if (isFirst.contains("true")) {
          Intent in = new Intent(GuiDeUiTwoActivity.this, MainPageActivity.class);
          startActivity(in);
          // The splash is finished on both branches so it is not left in the back stack.
          finish();
        } else {
          sharedUtils.editor.putString("isfirstLogin", "true").commit();
          Intent intent = new Intent(GuiDeUiTwoActivity.this, GuiDeUiActivity.class);
          startActivity(intent);
          finish();
        }
      }
    });
  }

  @Override
  protected void onResume() {

    super.onResume();
    // Umeng session tracking, paired with the call in onPause.
    MobclickAgent.onResume(this);
  }

  @Override
  protected void onPause() {

    super.onPause();
    MobclickAgent.onPause(this);
  }

  /**
   * Step one of login: status true hands data.code to dataLogin. Status false or a network failure
   * dismisses the loading dialog and opens the guide. A JSONException is only logged, leaving this
   * screen up.
   */
  private void newLogin(String number, String paw) {

    com.norvelin.weijianzhi.http.HttpRequestUtils.doHttpLogin(number, paw, new AsyncHttpResponseHandler() {
      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        try {
          JSONObject json = new JSONObject(new String(responseBody));
          boolean status = json.optBoolean("status");
          if (status) {
            JSONObject jsonObj = json.optJSONObject("data");
            String code = jsonObj.optString("code");
            dataLogin(code);
          } else {
            LodingFragmentDialog.dismiss(getSupportFragmentManager());
            Intent intent = new Intent(GuiDeUiTwoActivity.this, GuiDeUiActivity.class);
            startActivity(intent);
            finish();
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

        LodingFragmentDialog.dismiss(getSupportFragmentManager());
        Intent intent = new Intent(GuiDeUiTwoActivity.this, GuiDeUiActivity.class);
        startActivity(intent);
        finish();
      }
    });
  }

  /**
   * Step two exchanges the code for the profile. Rejection is detected by the text "error"
   * appearing anywhere in the serialized JSON, not by a specific key.
   */
  private void dataLogin(String codes) {

    HttpRequestUtils.doHttpLoginData(codes, new AsyncHttpResponseHandler() {
      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        try {
          JSONObject json = new JSONObject(new String(responseBody));
          if (!(json.toString().contains("error"))) {
            sharedUtils.setAccess_token(json.optString("access_token"));
            sharedUtils.setUserPic(json.optString("avatar"));
            sharedUtils.setUserName(json.optString("username"));
            sharedUtils.setALiPayName(json.optString("alipayname"));
            sharedUtils.setALiPayNumber(json.optString("alipayuser"));
            sharedUtils.setQiNiuiToken(Misc.getToken(json.optString("qiniuToken")));
            // startActivity returns at once, so the alias and tags below are still saved after the
            // main page has been requested.
            Intent in = new Intent(GuiDeUiTwoActivity.this, MainPageActivity.class);
            startActivity(in);
            sharedUtils.setAlias(json.optString("alias"));
            JSONArray tags = json.optJSONArray("tag");
            String mTags = "";
            // Joins the tag array with "|" separators and no trailing bar: ["a","b","c"] gives
            // "a|b|c", one tag gives "a", and an empty array gives "".
            for (int i = 0; i < tags.length(); i++) {
              if (i != tags.length() - 1) {
                mTags = mTags + tags.getString(i) + "|";
              } else {
                mTags = mTags + tags.getString(i);
              }
            }
            sharedUtils.setTags(mTags);
          } else {
            Intent intent = new Intent(GuiDeUiTwoActivity.this, GuiDeUiActivity.class);
            startActivity(intent);
            finish();
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

        Intent intent = new Intent(GuiDeUiTwoActivity.this, GuiDeUiActivity.class);
        startActivity(intent);
        finish();
      }

      @Override
      public void onFinish() {

        super.onFinish();
      }
    });
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    // Returns without calling super, so the activity never tracks the back press and does not
    // close while the splash runs.
    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
      return false;
    }
    return super.onKeyDown(keyCode, event);
  }
}
