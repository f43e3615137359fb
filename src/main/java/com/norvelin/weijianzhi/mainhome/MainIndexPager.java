/*
 * Shows a banner carousel with one indicator dot per banner. After the activity is created, it
 * fetches the banner list over HTTP, fills a shared list, builds the dots and sets the pager
 * adapter. It then starts a Handler loop that advances the pager every four seconds, and each page
 * change checks the matching dot. Destroying the view stops the loop and empties the list, so the
 * next view fetches again. Resume and pause report the page to Umeng analytics.
 */
package com.norvelin.weijianzhi.mainhome;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.adapter.MainBannerPagerAdapter;
import com.norvelin.weijianzhi.context.BaseFragment;
import com.norvelin.weijianzhi.entity.MianIndexImageEntity;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainIndexPager extends BaseFragment implements ViewPager.OnPageChangeListener {
    /**
     * Banner list shared by the response handler, the pager adapter and onPageSelected; its size
     * sets the dot count and the modulus used for dot lookup.
     */
    private ArrayList<MianIndexImageEntity> entitys = new ArrayList<MianIndexImageEntity>();
    private ViewPager mViewPager;
    private int current = 0;
    private RadioGroup radiog;
    private Handler mHandler;
    View mView;
    /**
     * Delay in milliseconds between auto-advances, used for the first message and for each one
     * after it.
     */
    int time = 4000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each message advances one page and schedules the next, so a single message keeps the
        // loop running until onDestroyView removes it.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int curr = mViewPager.getCurrentItem();
                mViewPager.setCurrentItem(curr + 1, true);
                // A new Message is built because the one being handled is recycled by the Looper
                // once handleMessage returns.
                Message msg2 = new Message();
                msg2.what = 0;
                mHandler.sendMessageDelayed(msg2, time);
            }

        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.main_top_view_layout, null);
        initView(mView);
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends this view's auto-scroll loop; the next view loads the banners again.
        mHandler.removeMessages(0);
        entitys.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName()); //统计页面
        MobclickAgent.onResume(getActivity());          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(getActivity());
    }

    private void initView(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        radiog = (RadioGroup) view.findViewById(R.id.bg_page_number);
        // Registering this fragment makes onPageSelected run on every page change, which keeps the
        // dots in step with both swipes and auto-advances.
        mViewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onDestroyView empties the list, so a recreated view fetches the banners again.
        if (entitys.size() == 0) {
            initData();
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int i) {
        // The pager position is folded onto a dot id: with three banners, page 7 gives 7 % 3 = 1
        // and checks the second dot.
        int location = i % entitys.size();
        radiog.check(location);
    }


    private void initData() {
        HttpRequestUtils.doHttpBanner(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonO = new JSONObject(new String(responseBody));
                    // An answer that comes after the view is gone is dropped.
                    if (jsonO.optBoolean("status") && getView() != null) {
                        // Clearing first keeps a repeated answer from appending duplicate banners.
                        entitys.clear();
                        JSONArray jsonA = jsonO.optJSONArray("data");
                        for (int j = 0; j < jsonA.length(); j++) {
                            JSONObject jsonObj = jsonA.optJSONObject(j);
                            MianIndexImageEntity entity = new MianIndexImageEntity();
                            // optString returns an empty string for a missing key, so each entity
                            // is filled even when an item lacks a field.
                            entity.imageUrl = jsonObj.optString("image_url");
                            entity.link = jsonObj.optString("link");
                            entity.data_type = jsonObj.optString("data_type");
                            entity.taskType = jsonObj.optString("taskType");
                            entity.package_name = jsonObj.optString("package_name");
                            entity.id = jsonObj.optString("id");
                            entity.type = jsonObj.optString("type");
                            entitys.add(entity);
                        }
                        // An empty data array leaves the pager without an adapter and never starts
                        // the auto-scroll loop.
                        if (entitys.size() > 0) {
                            // Old dots are removed so that a reload builds exactly one dot per
                            // banner.
                            radiog.removeAllViews();
                            RadioButton rb;
                            for (int k = 0; k < entitys.size(); k++) {
                                rb = (RadioButton) View.inflate(getActivity(), R.layout.tz_main_radiobu_layout, null);
                                // Each dot's id equals its index, which lets radiog.check take the
                                // value computed in onPageSelected.
                                rb.setId(k);
                                radiog.addView(rb);
                            }
                            radiog.check(0);
                            mViewPager.setAdapter(new MainBannerPagerAdapter(entitys, getActivity()));
                            // This single delayed message starts the loop that handleMessage then
                            // keeps going.
                            Message msg = new Message();
                            msg.what = 0;
                            mHandler.sendMessageDelayed(msg, time);
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed, and the carousel stays empty.
                    e.printStackTrace();
                }
            }

            // A failed request is ignored, which leaves the carousel empty until the view is
            // recreated.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

}
