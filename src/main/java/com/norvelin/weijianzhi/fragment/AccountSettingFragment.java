/*
 * Builds the account page from values stored in SettingsV2. It shows the menu button, which opens
 * the slide menu of the hosting Main activity.
 */
package com.norvelin.weijianzhi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.Main;
import com.norvelin.weijianzhi.database.SettingsV2;

/**
 * 帐户页(侧滑菜单的个人信息): 显示已绑定帐户的用户名、手机号、积分和奖金.
 */
public class AccountSettingFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A missing point or bonus shows 0 or 0.00. A missing username or phone shows as empty
		// text, because get defaults to "".
		View view = inflater.inflate(R.layout.account_setting_layout, container, false);
		((TextView) view.findViewById(R.id.mainTitile)).setText("我的帐户");
		((TextView) view.findViewById(R.id.account_name)).setText(SettingsV2.get("username"));
		((TextView) view.findViewById(R.id.account_phone)).setText(SettingsV2.get("phone"));
		((TextView) view.findViewById(R.id.account_point)).setText(SettingsV2.get("point", "0") + "分");
		((TextView) view.findViewById(R.id.account_bonus)).setText("￥" + SettingsV2.get("bonus", "0.00"));
		// Made visible here and wired to onClick below.
		View menu = view.findViewById(R.id.menuButton);
		menu.setVisibility(View.VISIBLE);
		menu.setOnClickListener(this);
		return view;
	}

	/**
	 * Casts the host to Main, so this fragment works only inside Main. Any other host throws
	 * ClassCastException on tap.
	 */
	@Override
	public void onClick(View v) {
		((Main) getActivity()).getSlideMenu().showMenu(true);
	}
}
