/*
 * Lists tasks of one type, one page at a time, in a pull-to-refresh list. The type comes from the
 * fragment arguments, or from one of four radio buttons that each clear the list and load page 1
 * of their own type. Each page is parsed by hand from JSON and appended to entitys, and the
 * adapter is rebound to the whole list. mRequest tracks the latest request so replies to older
 * ones are skipped. Tapping a row opens the task details when an access token exists; otherwise it
 * opens the login screen.
 */
package com.norvelin.weijianzhi.mainsort;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.LoginActivity;
import com.norvelin.weijianzhi.adapter.SortTaskBaseAdapter;
import com.norvelin.weijianzhi.context.BaseFragment;
import com.norvelin.weijianzhi.entity.TaskListEntity;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.http.MyAsyncHttpResponseHandler;
import com.norvelin.weijianzhi.utils.Misc;
import com.norvelin.weijianzhi.utils.sharedUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyExperFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener, AdapterView.OnItemClickListener {
    private PullToRefreshListView mListView;
    private SortTaskBaseAdapter mAdapter;
    private RadioButton mDown;
    private RadioButton mWeibi;
    private RadioButton mPick;
    private RadioButton mConsume;
    /**
     * Task type code sent with each request; replaced by the radio buttons.
     */
    private String mType = "";
    /**
     * 1-based page number. Pull-down resets it to 1; pull-up increments it before requesting.
     */
    private int mPage = 1;
    /**
     * Accumulates every loaded page; it is cleared only when loading restarts from page 1.
     */
    private ArrayList<TaskListEntity> entitys = new ArrayList<TaskListEntity>();
    /**
     * The latest request: an earlier one's answer is dropped, as the list it was for is cleared.
     */
    private MyAsyncHttpResponseHandler mRequest;

    //工厂方法
    public static ApplyExperFragment newInstance(String type) {
        // The type is stored in the arguments so onCreate can read it back, including when the
        // system recreates the fragment.
        ApplyExperFragment newFragment = new ApplyExperFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getArguments().getString("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = View.inflate(getActivity(), R.layout.tz_apply_child_layout, null);
        initView(inflate);
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
        MobclickAgent.onResume(getActivity());          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName()); //统计页面
        MobclickAgent.onPause(getActivity());
    }

    private void initView(View inflate) {
        mDown = (RadioButton) inflate.findViewById(R.id.down);
        mDown.setOnClickListener(this);
        mWeibi = (RadioButton) inflate.findViewById(R.id.weibi);
        mWeibi.setOnClickListener(this);
        mPick = (RadioButton) inflate.findViewById(R.id.app_pick);
        mPick.setOnClickListener(this);
        mConsume = (RadioButton) inflate.findViewById(R.id.app_consume);
        mConsume.setOnClickListener(this);
        // The footer row is added before the adapter is set, and it becomes the extra row that
        // onItemClick skips.
        mListView = (PullToRefreshListView) inflate.findViewById(R.id.prf_lv);
        mAdapter = new SortTaskBaseAdapter(getActivity());
        ListView mList = mListView.getRefreshableView();
        mList.addFooterView(View.inflate(getActivity(), R.layout.tz_list_lin_layout, null));
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Nothing loads unless Misc.notNull accepts the type.
        if (Misc.notNull(mType)) {
            // When the view is rebuilt and entities are already loaded, they are rebound instead
            // of fetched again.
            if (entitys.size() != 0) {
                mAdapter.onBoundData(entitys);
            } else {
                entitys.clear();
                initData(mType);
            }
        }
    }

    private void initData(String type) {
        // The assignment happens before the call, so this handler is the one onSuccess compares
        // against.
        HttpRequestUtils.doHttpTaskList(type, mPage, mRequest = new MyAsyncHttpResponseHandler(getActivity(), getActivity().getSupportFragmentManager(), getResources()) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                // A reply is dropped when a newer request has replaced mRequest, for example after
                // switching type, so pages of the old type are not appended.
                if (this != mRequest) {
                    return;
                }
                JSONObject jsonO;
                try {
                    jsonO = new JSONObject(new String(responseBody));
                    boolean status = jsonO.optBoolean("status");
                    if (status == true) {
                        JSONArray optJSONArray = jsonO.optJSONArray("data");
                        // Each object maps onto a TaskListEntity; the JSON field "amount" becomes
                        // money. Missing keys become empty strings through optString.
                        for (int j = 0; j < optJSONArray.length(); j++) {
                            TaskListEntity entity = new TaskListEntity();
                            JSONObject optJSONObject = optJSONArray.optJSONObject(j);
                            entity.title = optJSONObject.optString("title");
                            entity.logo_url = optJSONObject.optString("logo_url");
                            entity.application_number = optJSONObject.optString("application_number");
                            entity.id = optJSONObject.optString("id");
                            entity.type = optJSONObject.optString("type");
                            entity.intro_language = optJSONObject.optString("intro_language");
                            entity.package_name = optJSONObject.optString("package_name");
                            entity.money = optJSONObject.optString("amount");
                            entity.point = optJSONObject.optString("point");
                            entitys.add(entity);
                        }
                        mAdapter.onBoundData(entitys);
                    } else {
                        Misc.alert(jsonO.optString("errMessage"));
                        mAdapter.onBoundData(entitys);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish has no mRequest check, so any finishing request, old or current, stops
                // the refresh indicator.
                mListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Restarts at page 1 and clears first, so the reply replaces the list instead of adding to
        // it.
        mPage = 1;
        entitys.clear();
        initData(mType);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Keeps existing entities; the next page's items are appended after them.
        mPage++;
        initData(mType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Every button follows the same pattern: clear the list, go back to page 1, set its
            // own type code, and request.
            case R.id.down:
                entitys.clear();
                mPage = 1;
                mType = "app-das";
                initData(mType);
                break;
            case R.id.weibi:
                entitys.clear();
                mPage = 1;
                mType = "app-dow";
                initData(mType);
                break;
            case R.id.app_pick:
                entitys.clear();
                mPage = 1;
                mType = "app-find";
                initData(mType);
                break;
            case R.id.app_consume:
                entitys.clear();
                mPage = 1;
                mType = "app-dru";
                initData(mType);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without an access token, any row tap goes to login instead.
        if (Misc.notNull(sharedUtils.getAccess_token())) {
            // The footer row (没有更多了) comes after the last entity and opens nothing.
            if (position > entitys.size()) {
                return;
            }
            // List positions are one ahead of entitys: with 10 entities, rows 1 to 10 map to
            // indexes 0 to 9.
            TaskListEntity entity = entitys.get(position - 1);
            Intent intent = new Intent(getActivity(), TaskDetailsActivity.class);
            intent.putExtra("id", entity.id);
            intent.putExtra("mPackName", entity.package_name);
            intent.putExtra("type",entity.type);
            intent.putExtra("isFromList", false);
            startActivity(intent);
        } else {
            // The "3" in isPage is passed to LoginActivity, as the sign-in button in
            // MianSortFragment also does.
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("isPage", "3");
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_open, 0);
        }
    }
}
