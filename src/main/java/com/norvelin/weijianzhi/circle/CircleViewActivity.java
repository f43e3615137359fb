/*
 * Shows one circle as a header card with its logo, name, description and a follow button, above a
 * list of the circle's topics fetched from the server. onCreate reads the circle's id, title,
 * description and logo path from the intent extras, finds the views in the screen and in the
 * inflated header, fills the header, attaches it to the list and then calls getData. getData posts
 * the circle id and access token, parses the JSON reply with Gson and sets a TopicListAdapter over
 * the collected topics.
 */
package com.norvelin.weijianzhi.circle;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.BaseActivity;
import com.norvelin.weijianzhi.circle.adapter.TopicListAdapter;
import com.norvelin.weijianzhi.circle.bean.CircleViewBean;
import com.norvelin.weijianzhi.circle.bean.TopicEntitys;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.http.HttpUrls;
import com.norvelin.weijianzhi.utils.Misc;
import com.norvelin.weijianzhi.utils.sharedUtils;
import com.norvelin.weijianzhi.view.CircleImageView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CircleViewActivity extends BaseActivity {
    Button titleLeftBtnBack;
    TextView titleMidTv;
    Button titleRightBtn1;
    Button titleRightBtn2;
    PullToRefreshListView lvPrf;
    private TopicListAdapter adapter;
    private String circle_id;
    /**
     * getData appends to this list without clearing it, so each call adds the server's topics
     * again.
     */
    List<TopicEntitys> list = new ArrayList<>();

    private View headView;
    private String logoPath;
    private String title;
    private String desc;

    //head
    CircleImageView logo;
    TextView name;
    TextView content;
    TextView follow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pull_to_refreash_listview_back);
        ButterKnife.bind(this);
        // The header card uses the same layout_join_circle as the circle rows, and its views are
        // looked up in headView rather than in the activity.
        headView = View.inflate(this, R.layout.layout_join_circle, null);
        ButterKnife.bind(this, headView);
        circle_id = (String) getIntent().getExtras().get("circle_id");
        desc = (String) getIntent().getExtras().get("desc");
        title = (String) getIntent().getExtras().get("title");
        logoPath = (String) getIntent().getExtras().get("logo");
        // The fields carry no bind annotations, so each view is looked up by id here: screen views
        // from the activity and header views from headView.
        lvPrf = ButterKnife.findById(this, R.id.lv_prf);
        titleLeftBtnBack = ButterKnife.findById(this, R.id.title_left_btn_back);
        titleLeftBtnBack.setOnClickListener(this);
        titleMidTv = ButterKnife.findById(this, R.id.title_mid_tv);
        logo = ButterKnife.findById(headView, R.id.logo);
        name = ButterKnife.findById(headView, R.id.name);
        content = ButterKnife.findById(headView, R.id.content);
        follow = ButterKnife.findById(headView, R.id.follow);
        titleMidTv.setText("圈子");
        titleRightBtn1 = ButterKnife.findById(this, R.id.title_right_btn1);
        // The logo extra is a path that is appended to a fixed image host.
        ImageLoader.getInstance().displayImage("http://cdn.example/" + logoPath, logo);
        name.setText(title);
        content.setText(desc);
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Following sends the circle id with the stored access token; on success the reply
                // is logged and Misc.alert shows a confirmation, and a failure shows nothing.
                RequestParams params = new RequestParams();
                params.put("circle_id", circle_id);
                params.put("access_token", sharedUtils.getAccess_token());
                HttpRequestUtils.doPost(HttpUrls.FocusCircle, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Log.e("执行", "---关注:" + new String(responseBody));
                        Misc.alert("关注成功");
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }
                });
            }
        });

        // The header is added before any adapter is set, which older ListView versions require;
        // getData sets the adapter only later, when the reply arrives.
        lvPrf.getRefreshableView().addHeaderView(headView);
        getData();
    }

    CircleViewBean bean;

    private void getData() {
        RequestParams params = new RequestParams();
        params.put("circle_id", circle_id);
        params.put("access_token", sharedUtils.getAccess_token());
        // The reply's data entries are copied into list, and a new adapter is set on each reply,
        // replacing any earlier one.
        HttpRequestUtils.doPost(HttpUrls.ListCircleTopic, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.e("执行", "---circle数据:" + new String(responseBody));
                Gson gson = new Gson();
                bean = gson.fromJson(new String(responseBody), CircleViewBean.class);

                for (int i = 0; i < bean.data.size(); i++) {
                    list.add(bean.data.get(i));
                }

                adapter = new TopicListAdapter(CircleViewActivity.this, list);
                lvPrf.setAdapter(adapter);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });

    }


    @Override
    public void onClick(View v) {
        // onCreate registers this activity as the back button's listener, so its click arrives
        // here and becomes a back press after BaseActivity's handling.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left_btn_back:
                this.onBackPressed();
                break;
        }
    }
}
