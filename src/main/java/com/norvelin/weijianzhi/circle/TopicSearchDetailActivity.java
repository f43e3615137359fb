/*
 * Runs a search for the term passed in the "key" extra and shows paged results: up to four
 * matching circles in a header above the list, and topics as list rows. getData posts the key, the
 * page number and a limit of ten. Its callback fills the circle slots through the index-aligned
 * ivList, tvList and lyList, and adds topics to list, which the adapter shows and the row click
 * handler reads. Pulling down resets page to 1, which clears list before the request; pulling up
 * increments page and appends. onFinish stops the refresh indicator after both success and
 * failure.
 */
package com.norvelin.weijianzhi.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.BaseActivity;
import com.norvelin.weijianzhi.circle.adapter.TopicListAdapter;
import com.norvelin.weijianzhi.circle.bean.SearchAllBean;
import com.norvelin.weijianzhi.circle.bean.TopicEntitys;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.http.HttpUrls;
import com.norvelin.weijianzhi.utils.Misc;
import com.norvelin.weijianzhi.utils.sharedUtils;
import com.norvelin.weijianzhi.view.CircleImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * The activity is the refresh listener for both pull directions, and its onClick also receives
 * back-arrow clicks and slot clicks until results replace the slot listeners.
 */
public class TopicSearchDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
    EditText titleLeftEdit;
    ImageView ivBack;
    @Bind(R.id.iv0)
    CircleImageView iv0;
    @Bind(R.id.tv0)
    TextView tv0;
    @Bind(R.id.iv1)
    CircleImageView iv1;
    @Bind(R.id.tv1)
    TextView tv1;
    @Bind(R.id.iv2)
    CircleImageView iv2;
    @Bind(R.id.tv2)
    TextView tv2;
    @Bind(R.id.iv3)
    CircleImageView iv3;
    @Bind(R.id.tv3)
    TextView tv3;
    @Bind(R.id.ly_circle_group)
    LinearLayout lyCircleGroup;
    PullToRefreshListView lvPrf;
    @Bind(R.id.tv_topic)
    TextView tvTopic;
    FrameLayout titleMidDelete;
    ImageView deleteIv;
    RelativeLayout titleRoot;
    /**
     * Topics accumulated across pages; the row at position p shows list.get(p - 2).
     */
    List<TopicEntitys> list = new ArrayList<>();
    /**
     * topic and circle hold only the latest response. The circle slot listeners read circle when
     * tapped, so they see the newest response's circles.
     */
    List<SearchAllBean.DataEntity.TopicEntity> topic;
    List<SearchAllBean.DataEntity.CircleEntity> circle;
    @Bind(R.id.ly_circle_0)
    LinearLayout lyCircle0;
    @Bind(R.id.ly_circle_1)
    LinearLayout lyCircle1;
    @Bind(R.id.ly_circle_2)
    LinearLayout lyCircle2;
    @Bind(R.id.ly_circle_3)
    LinearLayout lyCircle3;
    Button tilteRightBt;
    @Bind(R.id.iv3_more)
    CircleImageView iv3More;
    private String key;
    private TopicListAdapter adapter;
    /**
     * Header slot i is made of ivList[i], tvList[i] and lyList[i]. onCreate fills the three lists
     * in slot order before getData is called.
     */
    private List<CircleImageView> ivList = new ArrayList<>();
    private List<TextView> tvList = new ArrayList<>();
    private List<LinearLayout> lyList = new ArrayList<>();
    /**
     * Page numbers start at 1, which is also the value that clears list in getData.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pull_to_refreash_listview_edit);
        // Must run before the header is added, because lvPrf is assigned there.
        findViewById();

        View view = View.inflate(this, R.layout.searchall_head_view, null);
        ButterKnife.bind(this, view);
        lvPrf.getRefreshableView().addHeaderView(view);//添加头部
        // key is read before getData, which sends it as the search term.
        key = getIntent().getStringExtra("key");
        titleLeftEdit.setText(key);
        ivList.add(iv0);
        ivList.add(iv1);
        ivList.add(iv2);
        ivList.add(iv3);

        tvList.add(tv0);
        tvList.add(tv1);
        tvList.add(tv2);
        tvList.add(tv3);

        lyList.add(lyCircle0);
        lyList.add(lyCircle1);
        lyList.add(lyCircle2);
        lyList.add(lyCircle3);

        // Until results replace them, clicks on these slots go to onClick, which acts only on the
        // back arrow.
        lyCircle0.setOnClickListener(this);
        lyCircle1.setOnClickListener(this);
        lyCircle2.setOnClickListener(this);
        lyCircle3.setOnClickListener(this);

        getData(page);

    }

    private void findViewById() {
        lvPrf = ButterKnife.findById(this, R.id.lv_prf);
        lvPrf.setOnRefreshListener(this);
        ivBack = ButterKnife.findById(this, R.id.iv_back);
        ivBack.setOnClickListener(this);
        titleLeftEdit = ButterKnife.findById(this, R.id.title_left_edit);
        deleteIv = ButterKnife.findById(this, R.id.delete_iv);
        titleMidDelete = ButterKnife.findById(this, R.id.title_mid_delete);
        titleRoot = ButterKnife.findById(this, R.id.title_root);

        lvPrf.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code treats positions 0 and 1 as non-topic rows, one of them being the added
                // header. So position 2 opens list.get(0) and position 5 opens list.get(3).
                if (position > 1) {
                    Intent intent = new Intent(TopicSearchDetailActivity.this, TopicViewActivity.class);
                    intent.putExtra("topic_id", list.get(position - 2).id);
                    intent.putExtra("user_id", list.get(position - 2).user_id);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * pageNumber is sent with a limit of 10. Page 1 clears the topics so a refresh replaces
     * them; later pages append.
     */
    public void getData(int pageNumber) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("key", key);
        requestParams.put("page", Integer.toString(pageNumber));
        requestParams.put("access_token", sharedUtils.getAccess_token());
        requestParams.put("limit", "10");
        // list is cleared before the request is sent, so a refresh empties it even if the request
        // then fails.
        if (pageNumber == 1) {
            list.clear();
        }
        HttpRequestUtils.doPost(HttpUrls.SearchAll, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.e("执行", "---search结果:" + new String(responseBody));
                Gson gson = new Gson();
                SearchAllBean searchAllBean = gson.fromJson(new String(responseBody), SearchAllBean.class);
                if (searchAllBean.status) {
                    circle = searchAllBean.data.circle;
                    topic = searchAllBean.data.topic;
                    int count = circle.size();
                    if (count == 0) {
                        lyCircleGroup.setVisibility(View.GONE);
                    }
                    // Example with six circles: i = 0..3 fill all four slots. At i = 4, slot 3
                    // keeps circle 3's image, but its label becomes the more text and its click
                    // opens the full circle list through start; the loop then stops. With three
                    // circles, only slots 0..2 are made visible.
                    for (int i = 0; i < count; i++) {
                        // A final copy of i, which the click listener below needs in order to
                        // capture it.
                        final int index=i;
                        // only four slots; the last one turns into "more" when there are further circles
                        if(i>=4){
                            iv3More.setVisibility(View.VISIBLE);
                            tvList.get(3).setText("更多");
                            lyCircle3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    start(TopicSearchDetailActivity.this,circle);
                                }
                            });
                            break;
                        }
                        lyList.get(i).setVisibility(View.VISIBLE);
                        // logo is appended as a path to a fixed image base address.
                        ImageLoader.getInstance().displayImage("http://img-cdn.example/" + circle.get(i).logo, ivList.get(i), options);
                        tvList.get(i).setText(circle.get(i).title);
                        lyList.get(i).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent=new Intent(TopicSearchDetailActivity.this,CircleViewActivity.class);
                                intent.putExtra("circle_id",circle.get(index).id);
                                intent.putExtra("desc",circle.get(index).desc);
                                intent.putExtra("title",circle.get(index).title);
                                intent.putExtra("logo",circle.get(index).logo);
                                startActivity(intent);
                            }
                        });
                    }
                    // Topics are appended after those kept from earlier pages; on page 1 they
                    // start from the list cleared above.
                    for (int i = 0; i < topic.size(); i++) {
                        list.add(topic.get(i));
                    }
                    // The adapter is created once over list; later responses pass list back
                    // through onBind, and the adapter is set on the list view again each time.
                    if (adapter == null) {
                        adapter = new TopicListAdapter(TopicSearchDetailActivity.this, list);
                    } else {
                        adapter.onBind(list);
                    }
                    lvPrf.setAdapter(adapter);
                } else {
                    Misc.alert(searchAllBean.errMessage);
                }
            }

            @Override
            public void onFinish() {
                // onFinish runs after either onSuccess or onFailure, so the pull indicator is
                // stopped in both cases.
                super.onFinish();
                lvPrf.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Opens CircleListActivity with the full circle list under the "list" extra; the cast requires
     * the list object to be Serializable.
     */
    public static void start(Context context, List<SearchAllBean.DataEntity.CircleEntity> list){
        Intent starter = new Intent(context, CircleListActivity.class);
        starter.putExtra("list", (Serializable) list);
        context.startActivity(starter);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting to 1 makes getData clear list, so the first page replaces every loaded topic.
        page = 1;
        getData(page);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Moves to the next page, for example from 1 to 2 after the first load; the topics
        // returned are appended to those already shown.
        page++;
        getData(page);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first; here only the back arrow is acted on.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

        }
    }
}
