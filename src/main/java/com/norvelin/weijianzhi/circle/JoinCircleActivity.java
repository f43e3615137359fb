/*
 * Shows up to nine circles from the server as logo slots, lets the user tick any of them and posts
 * the chosen ids to join them. onCreate binds the views, builds index-aligned arrays of slots and
 * check marks and gives each one a CheckListener, then getData loads the list into bean and fills
 * the slots. Selecting a slot shows its mark and appends its id to ids, and deselecting hides the
 * mark and removes that id. The join button sends the ids, stores a join flag in shared
 * preferences and moves on to NickNameActivity.
 */
package com.norvelin.weijianzhi.circle;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.BaseActivity;
import com.norvelin.weijianzhi.circle.bean.CircleBean;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.http.HttpUrls;
import com.norvelin.weijianzhi.newmy.CommonUtil;
import com.norvelin.weijianzhi.utils.GsonWrap;
import com.norvelin.weijianzhi.utils.Misc;
import com.norvelin.weijianzhi.utils.sharedUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

public class JoinCircleActivity extends BaseActivity {
    @Bind(R.id.iv0)
    ImageView iv0;
    @Bind(R.id.iv1)
    ImageView iv1;
    @Bind(R.id.iv2)
    ImageView iv2;
    @Bind(R.id.iv3)
    ImageView iv3;
    @Bind(R.id.iv4)
    ImageView iv4;
    @Bind(R.id.iv5)
    ImageView iv5;
    @Bind(R.id.iv6)
    ImageView iv6;
    @Bind(R.id.iv7)
    ImageView iv7;
    @Bind(R.id.iv8)
    ImageView iv8;
    @Bind(R.id.iv0_check)
    ImageView iv0Check;
    @Bind(R.id.iv1_check)
    ImageView iv1Check;
    @Bind(R.id.iv2_check)
    ImageView iv2Check;
    @Bind(R.id.iv3_check)
    ImageView iv3Check;
    @Bind(R.id.iv4_check)
    ImageView iv4Check;
    @Bind(R.id.iv5_check)
    ImageView iv5Check;
    @Bind(R.id.iv6_check)
    ImageView iv6Check;
    @Bind(R.id.iv7_check)
    ImageView iv7Check;
    @Bind(R.id.iv8_check)
    ImageView iv8Check;
    @Bind(R.id.btn_join)
    Button btnJoin;
    /**
     * Holds the last parsed circle list. CheckListener reads data.get(index) for its slot, so slot
     * i always stands for list entry i.
     */
    private CircleBean bean;
    private ImageView[] iv;
    private ImageView[] ivCheck;
    /**
     * Holds each chosen id followed by "|", for example "3|13|" after choosing circles 3 and 13.
     */
    private StringBuilder ids = new StringBuilder();
    /**
     * Flag values for CheckListener: CHECKED selects and is given to the slots, UNCHECKED
     * deselects and is given to the check marks.
     */
    public static final int CHECKED = 1;
    public static final int UNCHECKED = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_circle);
        ButterKnife.bind(this);
        btnJoin.setOnClickListener(this);
        // The order must match the slot indices, because the same i addresses iv, ivCheck and
        // bean.data.
        iv = new ImageView[]{iv0, iv1, iv2, iv3, iv4, iv5, iv6, iv7, iv8};
        ivCheck = new ImageView[]{iv0Check, iv1Check, iv2Check, iv3Check, iv4Check, iv5Check, iv6Check, iv7Check, iv8Check};
        // Tapping a logo selects it, and tapping the mark shown over it deselects it.
        for (int i = 0; i < ivCheck.length; i++) {
            ivCheck[i].setOnClickListener(new CheckListener(i, UNCHECKED));
            iv[i].setOnClickListener(new CheckListener(i, CHECKED));
        }
        getData();
    }

    /**
     * Posts the access token to list circles. On success the body is parsed into bean and, when
     * status is true, slot i shows the logo of entry i for i below the list size and the remaining
     * slots are hidden. For example, 5 circles show iv0 to iv4 and hide iv5 to iv8. A failed
     * request leaves the slots as laid out.
     */
    private void getData() {
        RequestParams params = new RequestParams();
        params.put("access_token", sharedUtils.getAccess_token());
        HttpRequestUtils.doPost(HttpUrls.ListCircle, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                Log.e("执行", "---圈子数据:" + new String(bytes));
                bean = GsonWrap.fromJsonToGeneric(new String(bytes), CircleBean.class);
                // Read only when status is true; a failure response may carry no data list.
                int size = bean.status ? bean.data.size() : 0;
                if (bean.status) {
                    for (int i = 0; i < iv.length; i++) {
                        if (i < size) {
                            iv[i].setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage("http://images.example/" + bean.data.get(i).logo, iv[i], options);
                        } else {
                            iv[i].setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    /**
     * Only btn_join is handled here; any other id goes through BaseActivity's onClick alone.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_join:
                // An empty ids means nothing is selected, so an alert is shown and no request is
                // made.
                if (!CommonUtil.isEmepty(ids.toString())) {
                    RequestParams params = new RequestParams();
                    params.put("access_token", sharedUtils.getAccess_token());
                    // Sends the ids without the trailing "|" and leaves the builder as it is, so a
                    // second tap after a failed request sends the same selection.
                    params.put("circle_id", ids.substring(0, ids.length() - 1));
                    HttpRequestUtils.doPost(HttpUrls.JoinCircle, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                            Log.e("执行", "---加入数据:" + new String(bytes));
                            // The flag is stored as the string "true" before the next screen
                            // opens.
                            sharedUtils.editor.putString("join_circle", "true").commit();
                            Intent intent = new Intent(JoinCircleActivity.this, NickNameActivity.class);
                            // Finishing here means Back from the nickname screen does not return
                            // to the circle choice.
                            finish();
                            startActivity(intent);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

                        }
                    });

                } else {
                    Misc.alert("请先选择圈子");
                }
                break;
        }
    }

    /**
     * Click handler for the slot at index; flag says whether the tap selects or
     * deselects it.
     */
    class CheckListener implements View.OnClickListener {
        private int index;
        private int flag;

        public CheckListener(int index, int flag) {
            this.index = index;
            this.flag = flag;
        }

        @Override
        public void onClick(View v) {
            // Builds the id in the same "id|" form that ids stores, taken from the list entry at
            // this slot's index.
            String id = bean.data.get(index).id + "|";
            switch (flag) {
                case CHECKED:
                    ivCheck[index].setVisibility(View.VISIBLE);
                    // An id already held (matched from a "|" boundary) is not appended again, so
                    // each chosen id is held once.
                    if (("|" + ids).indexOf("|" + id) < 0) {
                        ids.append(id);
                    }
                    break;
                case UNCHECKED:
                    ivCheck[index].setVisibility(View.GONE);
                    // Removes the id's one entry, matched from a "|" boundary so that 3 does not
                    // match the end of 13; a shown check always has its id in ids.
                    int start = ("|" + ids).indexOf("|" + id);
                    // The search runs over "|" + ids, and the match starts at the leading "|", so
                    // start is already the id's index within ids. With ids "3|13|" and id "13|",
                    // "|3|13|".indexOf("|13|") is 2, end is 5, and the replace leaves "3|".
                    int end = start + id.length();
                    ids.replace(start, end, "");
                    break;
            }
        }
    }
}
