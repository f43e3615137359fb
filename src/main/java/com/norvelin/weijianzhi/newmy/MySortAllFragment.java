/*
 * Shows one category of tasks as a pull-to-refresh list, with a rolling banner header on the page
 * whose type contains "all". The type comes from newInstance's arguments; onCreateView builds the
 * views, then initCache binds tasks already in memory or cached banner and list JSON from
 * sharedUtils, and otherwise asks the server through initHttpData. Banner JSON flows through
 * parseBannerJson into indexEntitys and the dots, then addHeadView; list JSON flows through
 * parseListJson into entitys and the adapter. Pull down reloads page 1 and pull up asks for the
 * next page, both through initListData, which also caches each first-page answer.
 */
package com.norvelin.weijianzhi.newmy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.LoginActivity;
import com.norvelin.weijianzhi.adapter.SortTaskBaseAdapter;
import com.norvelin.weijianzhi.context.BaseFragment;
import com.norvelin.weijianzhi.entity.MianIndexImageEntity;
import com.norvelin.weijianzhi.entity.TaskListEntity;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.http.MyAsyncHttpResponseHandler;
import com.norvelin.weijianzhi.maincenter.SettingWebViewActivity;
import com.norvelin.weijianzhi.utils.CommonUtils;
import com.norvelin.weijianzhi.utils.Misc;
import com.norvelin.weijianzhi.utils.sharedUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类子页面
 */
public class MySortAllFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener {
    /**
     * Read from the arguments in onCreate; it picks the server list in initListData and forms the
     * cache key "list" + mType.
     */
    private String mType = "";// 分类标志

    private int mPage = 1;// 当前页码
    private ImageView mImage;
    private PullToRefreshListView ptrLv;
    private ListView mView;
    private SortTaskBaseAdapter mAdapter;
    /**
     * Holds every page loaded so far, in order, so a list position minus the header rows indexes
     * into it; it is kept across onCreateView calls on the same instance, which lets initCache
     * rebind without a request.
     */
    private ArrayList<TaskListEntity> entitys = new ArrayList<TaskListEntity>(); // 数据源
    /**
     * Banner entries in the same order as indexUrlList, so a pager position maps straight to an
     * entry here.
     */
    private ArrayList<MianIndexImageEntity> indexEntitys = new ArrayList<MianIndexImageEntity>();
    /**
     * Static, so every instance shares it and it holds the type of whichever one last built its
     * view; only the isAll check reads it.
     */
    private static String type = "";

    private ArrayList<String> urlList;
    private ArrayList<View> dotList;
    private LinearLayout dotLl;
    private ArrayList<String> indexUrlList;
    private RollViewPager mViewPager;
    private LinearLayout mViewPagerLay;
    private View headView;
    private ImageView iv_point_task;
    private ImageView iv_kongkong;
    /**
     * True only on the all page, which alone loads banner data, shows the banner header and shifts
     * item positions by one more row.
     */
    private boolean isAll = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless the fragment was made through newInstance, which is where
        // "type" gets set.
        mType = getArguments().getString("type");
    }

    public static MySortAllFragment newInstance(String type)
    {
        MySortAllFragment newFragment = new MySortAllFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = View.inflate(getActivity(), R.layout.tz_pullto_refresh_layout, null);
        headView = inflater.inflate(R.layout.layout_roll_view, null);
        initView(view);

        type = getArguments().getString("type");

        // contains, not equals: types such as "all" or "task_all" both turn isAll on.
        if (type.contains("all"))
        {
            isAll = true;
        }
        // Runs after initView because it may bind the adapter and add the banner header that
        // initView prepared.
        initCache();
        return view;
    }

    private void initView(View inflate)
    {
        mImage = (ImageView) inflate.findViewById(R.id.image);
        iv_point_task = (ImageView) inflate.findViewById(R.id.iv_point_task);
        iv_kongkong = (ImageView) inflate.findViewById(R.id.iv_kongkong);
        ptrLv = (PullToRefreshListView) inflate.findViewById(R.id.prf_lv);

        mView = ptrLv.getRefreshableView();

        // The dot row and pager holder live in headView, so headView must be inflated before
        // initView runs, as onCreateView does.
        dotLl = (LinearLayout) headView
                .findViewById(R.id.dots_ll);
        mViewPagerLay = (LinearLayout) headView
                .findViewById(R.id.top_news_viewpager);

        mAdapter = new SortTaskBaseAdapter(getActivity());
        ptrLv.setOnItemClickListener(this);
        ptrLv.setOnRefreshListener(this);

        ptrLv.setAdapter(mAdapter);
    }

    private void initCache()
    {

        // These are the same keys that initBannerData and initListData write to.
        String bannerStr = sharedUtils.getString("listbanner");
        String listStr = sharedUtils.getString("list" + mType);

        // A non-empty entitys means this instance loaded data before its view was rebuilt, so it
        // rebinds without any request.
        if (entitys.size() != 0)
        {
            if (isAll)
            {
                parseBannerJson(bannerStr);
            }

            mAdapter.onBoundData(entitys);
        }
        else
        {
            // The cache is used only when both strings are non-empty; if either is missing,
            // everything is fetched again.
            if (!CommonUtil.isEmepty(bannerStr) && !CommonUtil.isEmepty(listStr))
            {
                if (isAll)
                {
                    parseBannerJson(bannerStr);
                    // The cached banner shows at once while a fresh copy is stored for a later
                    // start; the screen keeps the cached one.
                    refreshBannerCache();
                }

                parseListJson(listStr);
                // Puts the list into its refreshing state after the cached page is bound, so old
                // data is visible while it refreshes.
                ptrLv.setRefreshing(true);
            }
            else
            {
                initHttpData();
            }
        }
    }

    private void initHttpData()
    {
        if (isAll)
        {
            initBannerData();
        }

        initListData(mType);
    }

    private void parseBannerJson(String bannerStr)
    {
        try
        {
            JSONObject jsonO = new JSONObject(bannerStr);
            // Replaced on every call, even when status is false, in which case the pager built
            // afterwards gets an empty URL list.
            indexUrlList = new ArrayList<String>();
            if (jsonO.optBoolean("status"))
            {
                indexEntitys.clear();
                indexUrlList.clear();
                JSONArray jsonA = jsonO.optJSONArray("data");
                // One dot per banner entry, built before the loop; for example, a data array of 3
                // gives 3 dots with the first highlighted.
                initDot(jsonA.length());

                for (int j = 0; j < jsonA.length(); j++)
                {
                    JSONObject jsonObj = jsonA.optJSONObject(j);
                    MianIndexImageEntity entity = new MianIndexImageEntity();
                    entity.imageUrl = jsonObj.optString("image_url");
                    entity.link = jsonObj.optString("link");
                    entity.data_type = jsonObj.optString("data_type");
                    entity.taskType = jsonObj.optString("taskType");
                    entity.package_name = jsonObj.optString("package_name");
                    entity.id = jsonObj.optString("id");
                    entity.type = jsonObj.optString("type");
                    entity.stepUrl = jsonObj.optString("stepUrl");
                    indexEntitys.add(entity);
                    indexUrlList.add(entity.imageUrl);
                }
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // Runs even after a JSONException, so the header pager is built from whatever the lists
        // hold at that point.
        addHeadView();
    }

    private void addHeadView()
    {
        // Gets the same two drawables that initDot uses, with light_blue_point first, matching the
        // starting dot.
        mViewPager = new RollViewPager(getActivity(), dotList, R.drawable.light_blue_point, R.drawable.blue_point, new RollViewPager.OnPagerClickCallback() {
            @Override
            public void onPagerClick(int position) {
                // Without an access token, any banner tap opens login instead of its target.
                if (!Misc.notNull(sharedUtils.getAccess_token()))
                {
                    Intent intent = new Intent(getActivity(),
                            LoginActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_open, 0);

                }
                else
                {
                    // position indexes indexEntitys directly because it was filled in step with
                    // indexUrlList; a data_type other than "wap" or "task" does nothing.
                    if ("wap".equals(indexEntitys.get(position).data_type))
                    {
                        Intent intent = new Intent(getActivity(),
                                SettingWebViewActivity.class);
                        intent.putExtra("Url", indexEntitys.get(position).link);
                        getActivity().startActivity(intent);
                    }
                    else if ("task".equals(indexEntitys.get(position).data_type))
                    {
                        Intent intent = new Intent(getActivity(),
                                TaskDetailsActivity1.class);
                        intent.putExtra("id", indexEntitys.get(position).id);
                        intent.putExtra("type", indexEntitys.get(position).type);
                        intent.putExtra("mPackName", indexEntitys.get(position).package_name);
                        intent.putExtra("stepUrl", indexEntitys.get(position).stepUrl);

                        // false marks a banner start, while onItemClick passes true along with the
                        // list fields.
                        intent.putExtra("isFromList", false);
                        getActivity().startActivity(intent);
                    }


                }
            }
        });

        android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        mViewPager.setLayoutParams(params);
        mViewPager.setUriList(indexUrlList);
        mViewPager.startRoll();

        // Clearing first means a later parse swaps the pager instead of stacking a second one.
        mViewPagerLay.removeAllViews();
        mViewPagerLay.addView(mViewPager);

        if (ptrLv.getRefreshableView()
                .getHeaderViewsCount() > 1)
        {
            ptrLv.getRefreshableView().removeView(headView);
        }
        ptrLv.getRefreshableView().addHeaderView(headView);
    }

    private void initBannerData()
    {
        HttpRequestUtils.doHttpBanner(new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody)
            {
                // The answer is cached before the activity check, so even a page that has gone
                // away updates the stored banner.
                sharedUtils.editor.putString("listbanner", new String(responseBody)).commit();
                // A page left before the answer came has no activity to show the banner in.
                if (getActivity() == null)
                {
                    return;
                }

                parseBannerJson(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error)
            {
            }
        });
    }

    private void refreshBannerCache()
    {
        HttpRequestUtils.doHttpBanner(new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody)
            {
                // Only stores the answer and parses nothing, so the banner on screen stays the
                // cached one.
                sharedUtils.editor.putString("listbanner", new String(responseBody)).commit();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error)
            {
            }
        });
    }

    private void initDot(int size)
    {
        // A new dotList is made on each call; the RollViewPager built next in addHeadView receives
        // this list.
        dotList = new ArrayList<View>();
        dotLl.removeAllViews();
        for (int i = 0; i < size; i++)
        {

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    CommonUtil.dip2px(getActivity(), 8),
                    CommonUtil.dip2px(getActivity(), 8));
            // The size goes through dip2px with 8, while the margins of 5 are passed as they are.
            params.setMargins(5, 0, 5, 0);
            params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

            // 设置圆点默认图
            View dot = new View(getActivity());

            if (i == 0)
            {
                dot.setBackgroundResource(R.drawable.light_blue_point);
            }
            else
            {
                dot.setBackgroundResource(R.drawable.blue_point);
            }

            dot.setLayoutParams(params);
            dotLl.addView(dot);
            dotList.add(dot);
        }
    }

    private void initListData(final String listType)
    {

        // listType is final so the handler can use it for the cache key; every caller here passes
        // mType.
        HttpRequestUtils.doHttpTaskList(listType, mPage,
                new MyAsyncHttpResponseHandler(getActivity(), this.getActivity()
                        .getSupportFragmentManager(), getResources())
                {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody)
                    {
                        super.onSuccess(statusCode, headers, responseBody);

                        // mPage is read when the answer arrives: page 1 drops the held tasks and
                        // becomes the cached list, while later pages are appended to entitys.
                        if (mPage == 1)
                        {
                            entitys.clear();

                            sharedUtils.editor.putString("list" + listType, new String(responseBody)).commit();
                        }

                        parseListJson(new String(responseBody));
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error)
                    {
                    }

                    @Override
                    public void onFinish()
                    {
                        super.onFinish();
                        // onFailure does nothing, so this is what ends the pull animation on
                        // success and on failure alike.
                        ptrLv.onRefreshComplete();
                    }
                });
    }

    private void parseListJson(String listStr)
    {
        try
        {
            JSONObject jsonO = new JSONObject(listStr);
            // The data array is read before the status check and used by both branches.
            JSONArray optJSONArray = jsonO.optJSONArray("data");
            if (jsonO.optBoolean("status"))
            {

                // Appends without clearing; initListData clears entitys before page 1 is parsed,
                // and initCache only parses when entitys is empty.
                for (int j = 0; j < optJSONArray.length(); j++)
                {
                    TaskListEntity entity = new TaskListEntity();
                    JSONObject optJSONObject = optJSONArray.optJSONObject(j);
                    entity.title = optJSONObject.optString("title");
                    entity.logo_url = optJSONObject.optString("logo_url");
                    // Server keys are renamed on the way in: application_number_virtual becomes
                    // application_number, amount becomes money and typeTag becomes type_name.
                    entity.application_number = optJSONObject
                            .optString("application_number_virtual");
                    entity.id = optJSONObject.optString("id");
                    entity.type = optJSONObject.optString("type");
                    entity.intro_language = optJSONObject.optString("intro_language");
                    entity.money = optJSONObject.optString("amount");
                    entity.point = optJSONObject.optString("point");
                    entity.package_name = optJSONObject.optString("package_name");
                    entity.type_name = optJSONObject.optString("typeTag");
                    entity.taskTag = optJSONObject.optString("taskTag");
                    entity.stepUrl = optJSONObject.optString("stepUrl");
                    entitys.add(entity);
                }
            }
            else
            {
                // The empty-state images change only when status is false: both show only if the
                // array is empty and no tasks are held, such as a first page with nothing in it,
                // and otherwise they hide.
                if (optJSONArray.length() == 0)
                {
                    if (entitys.size() == 0)
                    {
                        iv_kongkong.setVisibility(View.VISIBLE);
                        iv_point_task.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        iv_kongkong.setVisibility(View.GONE);
                        iv_point_task.setVisibility(View.GONE);
                    }
                }
                else
                {
                    iv_kongkong.setVisibility(View.GONE);
                    iv_point_task.setVisibility(View.GONE);
                }
            }
            // Rebinds the whole entitys list each time, not just the page that was just parsed.
            mAdapter.onBoundData(entitys);

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id)
    {
        TaskListEntity entity;
        // position counts header rows: the code takes one row ahead of the tasks, or two on the
        // all page with the banner; for example, on the all page position 2 gives entitys.get(0).
        if (isAll)
        {
            entity = entitys.get(position - 2);
        }
        else
        {
            entity = entitys.get(position - 1);
        }
        Intent intent = new Intent(getActivity(), TaskDetailsActivity1.class);
        intent.putExtra("id", entity.id);
        intent.putExtra("type", entity.type);
        intent.putExtra("mPackName", entity.package_name);
        intent.putExtra("title", entity.title);
        intent.putExtra("money", entity.money);
        intent.putExtra("application_number", entity.application_number);
        intent.putExtra("logo_url", entity.logo_url);

        // true marks a start from the list; the banner path sends false and fewer extras.
        intent.putExtra("isFromList", true);
        intent.putExtra("stepUrl", entity.stepUrl);
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // Resetting to 1 makes the answer replace entitys and the cache in initListData.
        mPage = 1;
        ptrLv.getLoadingLayoutProxy().setLastUpdatedLabel(
                "最后更新时间:" + CommonUtils.getStringDate());
        initListData(mType);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // The page number rises before the request and is not lowered if the request fails.
        mPage += 1;

        initListData(mType);

    }

    @Override
    public void onResume()
    {
        super.onResume();
        //页面开始时间
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        // Page start and end, and onResume and onPause, are paired across these two callbacks and
        // keyed by the class's simple name, so every category instance reports as the same page.
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause()
    {
        super.onPause();
        //页面结束时间
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(getActivity());

    }
}
