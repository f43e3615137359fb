/*
 * Shows a search box with a list of recommended topics and passes the chosen search term to
 * TopicSearchDetailActivity under the "key" extra. onCreate binds the views, starts the
 * recommendation request and installs three listeners. The keyboard send or Enter action forwards
 * the typed text, a tapped row forwards its title, and any text change reveals the clear button.
 * The recommendation titles are kept in list, which both the row adapter and the row click handler
 * use, so a row position is directly a list index.
 */
package com.norvelin.weijianzhi.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.BaseActivity;
import com.norvelin.weijianzhi.circle.bean.RecommendBean;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.http.HttpUrls;
import com.norvelin.weijianzhi.utils.Misc;
import com.norvelin.weijianzhi.utils.sharedUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TopicSearchActivity extends BaseActivity {


    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.title_left_edit)
    EditText titleLeftEdit;
    @Bind(R.id.tilte_right_bt)
    Button tilteRightBt;
    @Bind(R.id.title_mid_delete)
    FrameLayout titleMidDelete;
    @Bind(R.id.title_root)
    RelativeLayout titleRoot;
    @Bind(R.id.search_recommend)
    ListView searchRecommendLv;

    private String et;
    /**
     * Titles from the recommendation response, in server order; it is filled only on a successful
     * response and read by position in the item click handler.
     */
    private List<String> list = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_search);
        ButterKnife.bind(this);
        // The back arrow is hidden; the right button, through finish(View), is the way out.
        ivBack.setVisibility(View.GONE);

        // The request is asynchronous and the adapter is set only when the response arrives, so
        // rows, and row clicks, exist only once list has been filled.
        getData();

        titleLeftEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Either the IME send action or a hardware Enter key starts the search; event is
                // null for plain IME actions, hence the null check. Returning false leaves the
                // action unconsumed, so default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    Intent intent=new Intent(TopicSearchActivity.this,TopicSearchDetailActivity.class);
                    intent.putExtra("key",titleLeftEdit.getText().toString());
                    startActivity(intent);

                }
                return false;
            }
        });

        titleLeftEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit makes the clear button visible, including the clearing done by
                // changeText.
                titleMidDelete.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchRecommendLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(TopicSearchActivity.this,TopicSearchDetailActivity.class);
                intent.putExtra("key",list.get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * Bound to the right button by the view binder; it overloads Activity.finish() by signature
     * and leaves through onBackPressed rather than closing the activity directly.
     */
    @OnClick(R.id.tilte_right_bt)
    public void finish(View view) {
        onBackPressed();
    }

    /**
     * Posts only the access token. With status true, each entry's title is appended to list and a
     * new ArrayAdapter over list is set; otherwise errMessage is shown. A failed request leaves
     * the list empty and shows nothing.
     */
    private void getData() {
        //post
        RequestParams params = new RequestParams();
        params.put("access_token",sharedUtils.getAccess_token());
        HttpRequestUtils.doPost(HttpUrls.RecommendCircle, params,new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.e("执行","---圈子:"+new String(responseBody));
                Gson gson=new Gson();
                RecommendBean recommendBean= gson.fromJson(new String(responseBody),RecommendBean.class);
                if(recommendBean.status){
                    for(RecommendBean.DataEntity d:recommendBean.data){
                        list.add(d.title);
                    }
                    searchRecommendLv.setAdapter(new ArrayAdapter<String>(TopicSearchActivity.this,R.layout.text_layout,list));
                }else{
                    Misc.alert(recommendBean.errMessage);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Order matters here: setText("") fires onTextChanged, which shows the clear button again, so
     * hiding it has to come afterwards.
     */
    @OnClick(R.id.title_mid_delete)
    public void changeText(View view) {
        titleLeftEdit.setText("");
        titleMidDelete.setVisibility(View.GONE);
    }
}
