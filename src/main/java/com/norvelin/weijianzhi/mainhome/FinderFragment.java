/*
 * Shows the Discover tab: it inflates its layout, lets ButterKnife fill the annotated view fields,
 * sets the bar title and routes taps on three radio buttons to other screens. A tap on the circle
 * button depends on stored login and membership state. The two task buttons open one shared
 * screen, told apart by an extra. Resume and pause report the page to Umeng analytics under the
 * class's simple name.
 */
package com.norvelin.weijianzhi.mainhome;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.LoginActivity;
import com.norvelin.weijianzhi.activity.MuchOrFastActivity;
import com.norvelin.weijianzhi.circle.JoinCircleActivity;
import com.norvelin.weijianzhi.circle.TopicListActivity;
import com.norvelin.weijianzhi.context.BaseFragment;
import com.norvelin.weijianzhi.utils.Misc;
import com.norvelin.weijianzhi.utils.sharedUtils;
import com.umeng.analytics.MobclickAgent;

public class FinderFragment extends BaseFragment implements View.OnClickListener {
    @Bind(R.id.title_left_btn_back)
    Button titleLeftBtnBack;
    @Bind(R.id.title_mid_tv)
    TextView titleMidTv;
    @Bind(R.id.title_right_btn1)
    Button titleRightBtn1;
    @Bind(R.id.title_right_btn2)
    Button titleRightBtn2;
    @Bind(R.id.friends_cicle)
    RadioButton friendsCicle;
    @Bind(R.id.much_money)
    RadioButton muchMoney;
    @Bind(R.id.fast_finish)
    RadioButton fastFinish;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = View.inflate(getActivity(), R.layout.main_finder_layout, null);
        // Binding must come before initView, which dereferences the bound fields;
        // ButterKnife.unbind in onDestroyView nulls them again.
        ButterKnife.bind(this, mView);
        initView();
        return mView;
    }

    private void initView() {
        // Passing null for all four sides removes any drawable from the back button.
        titleLeftBtnBack.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        titleMidTv.setText("发现");
        friendsCicle.setOnClickListener(this);
        muchMoney.setOnClickListener(this);
        fastFinish.setOnClickListener(this);
        friendsCicle.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName()); //统计页面
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page end uses the same simple-name key as onPageStart, so the two analytics calls
        // pair up.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(getActivity());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.friends_cicle:
                // Without a token accepted by Misc.notNull, the user is sent to log in; otherwise
                // the stored join_circle flag picks the topic list or the join screen.
                if (!Misc.notNull(sharedUtils.getAccess_token())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // The default of an empty string means a missing flag counts as not joined,
                    // and only the exact string true opens the topic list.
                    if (sharedUtils.mySharedPreferences.getString("join_circle", "").equals("true")) {
                        startActivity(new Intent(getActivity(), TopicListActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), JoinCircleActivity.class));
                    }

                }
                break;
            case R.id.much_money:
                Intent intent = new Intent(getActivity(), MuchOrFastActivity.class);
                // The type extra is the only difference between this case and fast_finish:
                // MuchOrFastActivity receives muchmoney here and fastfinish below.
                intent.putExtra("type", "muchmoney");
                startActivity(intent);
                break;

            case R.id.fast_finish:
                Intent intent2 = new Intent(getActivity(), MuchOrFastActivity.class);
                intent2.putExtra("type", "fastfinish");
                startActivity(intent2);
                break;

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
