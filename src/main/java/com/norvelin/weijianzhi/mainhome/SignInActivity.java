/*
 * Shows the user's monthly sign-in calendar and lets them sign in for today. onCreate binds the
 * views and fetches the registration info. The success callback parses the reply with Gson and
 * builds one circular TextView per day of the month, and initView puts those views into a Gallery
 * beside a RoundProgressBar of consecutive days. Selecting a Gallery item enlarges and hides that
 * cell, fills in the day and coin texts, and shows the ring overlay. Touching the Gallery hides
 * the overlay, and a Handler brings it back a second later. The sign button reruns the same
 * request against the registration endpoint unless today is already marked as signed.
 */
package com.norvelin.weijianzhi.mainhome;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.BaseActivity;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.http.MyAsyncHttpResponseHandler;
import com.norvelin.weijianzhi.newmy.JsonBean;
import com.norvelin.weijianzhi.newmy.RoundProgressBar;
import com.norvelin.weijianzhi.utils.CommonUtils;
import com.norvelin.weijianzhi.utils.Misc;
import com.norvelin.weijianzhi.utils.SignPopuUtils;
import com.norvelin.weijianzhi.utils.sharedUtils;
import com.norvelin.weijianzhi.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SignInActivity extends BaseActivity implements View.OnClickListener {
    private Button back;
    /**
     * 签到
     */
    private Button qiandao;
    /**
     * 签到微币数
     */
    private TextView weibi;
    /**
     * 顶部签到天数
     */
    private TextView day;
    /**
     * 底部日历位置
     */
    private Gallery gallery;
    /**
     * 头像
     */
    private CircleImageView icon;
    /**
     * Overlay around the selected day; hidden on every touch of the Gallery, shown again on
     * selection or by the handler.
     */
    private FrameLayout frame_ring;
    private ImageView sign;
    /**
     * 1、底部签到天数
     */
    private TextView upday;
    /**
     * 2、微币数
     */
    private TextView downweibi;
    private JsonBean.DataEntity entity;
    private List<JsonBean.DataEntity.MonthDataEntity> list;
    private int screenWidth;
    private GallaryAadpter adapter;
    /**
     * Gallery position of the selected day; getView reads it to choose the large, hidden layout
     * for that cell.
     */
    private int selectNum;
    /**
     * Set to true on the first selection and never reset here, so after that each delayed handler
     * message shows the ring right away.
     */
    private boolean toVisible;
    /**
     * Zero-based Gallery index of today: a server value of "15" gives 14.
     */
    private int current;
    /**
     * Becomes true only when today is selected and its entity registration contains "yes"; while
     * true, the sign button sends no request.
     */
    private boolean isSign;
    private RoundProgressBar roundProgressBar;
    private LinearLayout lltext;
    /**
     * Prebuilt day cells, one per month entry, handed to the adapter as they are, so each position
     * always maps to the same view object.
     */
    private List<View> views;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tz_sign_in_layout_1);
        WindowManager manage = getWindowManager();
        Display display = manage.getDefaultDisplay();
        screenWidth = display.getWidth();
        titleMidtV = (TextView) findViewById(R.id.title_imagetext);
        sign = (ImageView) findViewById(R.id.title_sign);
        back = (Button) findViewById(R.id.title_imageback);
        downweibi = (TextView) findViewById(R.id.down_weibi);
        upday = (TextView) findViewById(R.id.up_day);
        lltext = (LinearLayout) findViewById(R.id.ll_text);
        qiandao = (Button) findViewById(R.id.qiandao);
        weibi = (TextView) findViewById(R.id.weibi);
        roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
        day = (TextView) findViewById(R.id.day);
        icon = (CircleImageView) findViewById(R.id.icon);
        frame_ring = (FrameLayout) findViewById(R.id.frame_ring);
        gallery = (Gallery) findViewById(R.id.gallery);
        qiandao.setOnClickListener(this);
        back.setOnClickListener(this);
        sign.setOnClickListener(this);
        titleMidtV.setText("签到");
        // The reply fills entity and the calendar; views and the progress bar stay empty until
        // then.
        initData("User/RegistrationInfo");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        // Reloaded on each resume, so a changed avatar appears when the user returns here.
        if (Misc.notNull(sharedUtils.getUserPic())) {
            CommonUtils.showDfImage(sharedUtils.getUserPic(), icon);
        }
    }

    /**
     * Polls once per second until toVisible is true, then shows the ring. Each ACTION_MOVE posts
     * its own message, so several polls can run at once.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (toVisible) {
                frame_ring.setVisibility(View.VISIBLE);
            } else {
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    };

    /**
     * Used for both the info request and the sign-in request; both replies are read as the same
     * JsonBean shape and rebuild the calendar.
     */
    private void initData(String url) {
        HttpRequestUtils.doHttpGetSignIn(url, new MyAsyncHttpResponseHandler(this, getSupportFragmentManager(), getResources()) {
            @Override
            @TargetApi(16)
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                Gson gson = new Gson();
                JsonBean jsonBean = gson.fromJson(new String(responseBody), JsonBean.class);
                // A false status leaves the screen as it was; failures only run the base handler.
                if (jsonBean.getStatus() == true) {
                    // Only the first data element is read.
                    entity = jsonBean.getData().get(0);
                    views = new ArrayList<View>();
                    day.setText(entity.getContinuous());
                    list = entity.getMonthData();
                    for (int i = 0; i < list.size(); i++) {
                        TextView tv = new TextView(SignInActivity.this);
                        tv.setGravity(Gravity.CENTER);
                        // The today check comes first, so today's cell is red whether or not it is
                        // signed; other signed days are blue, the rest gray.
                        if (list.get(i).getDay() == Integer.parseInt(entity.getToday())) {
                            tv.setBackground(getResources().getDrawable(R.drawable.ring_circle_red));
                            tv.setTextColor(getResources().getColor(R.color.red_fuse));
                        } else if(list.get(i).getRegistration().contains("yes")){
                            tv.setBackground(getResources().getDrawable(R.drawable.ring_circle_blue));
                        }else {
                            tv.setBackground(getResources().getDrawable(R.drawable.ring_circle_gray));
                        }
                        // Labels come from the list index, not from getDay(): entry 0 shows "1".
                        tv.setText((i + 1) + "");
                        views.add(tv);
                        // Runs after each cell is added, so the last pass sees every day and
                        // leaves the adapter built on the full list.
                        initView();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void initView() {
        // Full circle equals the number of days in the month. For example, 30 days with 12
        // continuous days gives 12 of 30.
        roundProgressBar.setMax(list.size());
        roundProgressBar.setCricleProgressColor(getResources().getColor(R.color.ring_stroke_bule));
        roundProgressBar.setProgress(Integer.parseInt(entity.getContinuous()));
        adapter = new GallaryAadpter(views, this);
        current = Integer.parseInt(entity.getToday()) - 1;
        gallery.setAdapter(adapter);
        gallery.setCallbackDuringFling(false);
        gallery.setSelection(current);
        // Returning true on ACTION_DOWN consumes that event; MOVE and UP return false and still
        // reach the Gallery. UP and MOVE each schedule the handler to restore the ring after 1000
        // ms.
        gallery.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean flag = false;
                frame_ring.setVisibility(View.GONE);
                lltext.setVisibility(View.GONE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        flag = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                        handler.sendEmptyMessageDelayed(1, 1000);
                        break;
                }
                return flag;
            }
        });
        // notifyDataSetChanged makes getView redraw every cell, so the new selectNum gets the
        // large layout and the old one shrinks back.
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectNum = position;
                adapter.notifyDataSetChanged();
                toVisible = true;
                // The sign controls appear only when today's cell is selected; other days show
                // just the ring and their own coin figure.
                if (selectNum + 1 == Integer.parseInt(entity.getToday())) {
                    weibi.setText("明日签到" + entity.getTomorrowPoint() + "微币");
                    if (entity.getRegistration().contains("yes")) {
                        qiandao.setText("已签到");
                        isSign=true;
                    } else {
                        qiandao.setText("签到");
                    }
                    lltext.setVisibility(View.VISIBLE);
                }
                frame_ring.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private class GallaryAadpter extends BaseAdapter {
        private List<View> views;
        private Context ct;

        private GallaryAadpter(List<View> views, Context ct) {
            this.ct = ct;
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object getItem(int position) {
            return views.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored; the stored view for the position is resized in place and
            // returned.
            View view = views.get(position);
            // Besides sizing, this branch writes the selected day number and its todayPoint into
            // the ring texts, so those texts follow whichever cell was last laid out as selected.
            if (selectNum == position) {
                Gallery.LayoutParams param = new Gallery.LayoutParams(150, 150);
                view.setLayoutParams(param);
                view.setVisibility(View.GONE);
                upday.setText((position + 1) + "号");
                downweibi.setText("+" + list.get(position).getTodayPoint() + "微币");
            } else {
                view.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams param = new Gallery.LayoutParams(75, 75);
                view.setLayoutParams(param);
            }
            return view;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_imageback:
                finish();
                break;
            case R.id.title_sign:
                View pouView = View.inflate(this, R.layout.sign_detail_layout, null);
                View rootView = View.inflate(this, R.layout.main_activity_layout, null);
                SignPopuUtils.showPou(rootView, pouView, this, this);
                break;
            case R.id.qiandao:
                // isSign is only set by selecting today, so a press before that selection still
                // sends the sign request.
                if(!isSign){
                    initData("User/Registration");
                }
                break;
        }
    }
}
