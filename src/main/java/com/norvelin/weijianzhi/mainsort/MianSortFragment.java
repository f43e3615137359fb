/*
 * Home tab that pages through four category lists with a ViewPager and a tab indicator. onCreate
 * builds one MySortAllFragment per category. The adapter, backed by the child fragment manager,
 * returns these same instances and takes its titles from CONTENT. The title bar's right button
 * opens the sign-in screen for a logged-in user and the login screen otherwise.
 */
package com.norvelin.weijianzhi.mainsort;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.LoginActivity;
import com.norvelin.weijianzhi.context.BaseFragment;
import com.norvelin.weijianzhi.mainhome.SignInActivity;
import com.norvelin.weijianzhi.newmy.MySortAllFragment;
import com.norvelin.weijianzhi.utils.Misc;
import com.norvelin.weijianzhi.utils.sharedUtils;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class MianSortFragment extends BaseFragment {
    /**
     * Tab titles. The order must match mFragments, since the same position indexes both.
     */
    private static final String[] CONTENT = new String[]{"全部", "应用体验", "问卷调查", "其他"};
    /**
     * Created once in onCreate, so swiping back to a page reuses the same fragment instance.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Type keys for each page, in CONTENT order: all, app, question, other.
        MySortAllFragment all = MySortAllFragment.newInstance("all");
        MySortAllFragment app = MySortAllFragment.newInstance("app");
        MySortAllFragment que = MySortAllFragment.newInstance("question");
        MySortAllFragment other = MySortAllFragment.newInstance("other");
        mFragments.add(all);
        mFragments.add(app);
        mFragments.add(que);
        mFragments.add(other);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = View.inflate(getActivity(), R.layout.tz_main_sort_layout, null);
        initView(inflate);
        return inflate;
    }

    private void initView(View inflate) {
        // initTitleBar runs on the inflated view before titleTextV, titleRightBtn2 and goBack are
        // used below.
        initTitleBar(inflate);
        titleTextV.setText("首页");
        titleRightBtn2.setBackgroundResource(R.drawable.signin_qd);
        titleRightBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty access token means no login, so the button leads to login with isPage
                // "3" instead of SignInActivity.
                if (!Misc.notNull(sharedUtils.getAccess_token())) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("isPage", "3");
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_open, 0);
                } else {
                    startActivity(new Intent(getActivity(), SignInActivity.class));
                }
            }
        });
        // Clears all four compound drawables on the back control.
        goBack.setCompoundDrawables(null,null,null,null);
        FragmentPagerAdapter adapter = new MySortFragmentAdapter(getChildFragmentManager());
        ViewPager pager = (ViewPager) inflate.findViewById(R.id.pager);
        pager.setAdapter(adapter);
        // Keeps one page on each side of the current one alive.
        pager.setOffscreenPageLimit(1);
        TabPageIndicator indicator = (TabPageIndicator) inflate.findViewById(R.id.indicator);
        indicator.setViewPager(pager);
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

    class MySortFragmentAdapter extends FragmentPagerAdapter {

        public MySortFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Assumes mFragments holds at least getCount() entries; a shorter list would throw
            // here.
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps any position within the four titles; toUpperCase leaves these
            // Chinese titles unchanged.
            return CONTENT[position % CONTENT.length].toUpperCase();
        }

        @Override
        public int getCount() {
            // Page count comes from the title array, so four titles give four pages.
            return CONTENT.length;
        }
    }
}
