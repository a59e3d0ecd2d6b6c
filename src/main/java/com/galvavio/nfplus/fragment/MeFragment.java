/*
 * Builds the personal tab from the me_list_header layout and refreshes the user block whenever the
 * tab becomes visible, on resume or when it is unhidden. Signed-in state comes from
 * ReaderApplication.isLogin together with the stored account, and both the click handler and
 * showUser decide between signed-in and signed-out through account(). The night switch starts from
 * the application's night flag and passes the host activity's mask view to the application
 * whenever it changes mode.
 */
package com.galvavio.nfplus.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.founder.mobile.common.StringUtils;
import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.activity.BaseFragmentActivity;
import com.galvavio.nfplus.activity.NewLoginActivity;
import com.galvavio.nfplus.activity.PersonalInfoActivity;
import com.galvavio.nfplus.bean.Account;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The "我的" tab of the home screen (style 5003); HomeMainView passes no arguments.
 * It shows the signed-in user's photo and nickname, which open the personal info; signed out it
 * offers 登录, which opens the login. Its switch turns night mode on and off.
 */
public class MeFragment extends Fragment {

	private ImageView vHead;
	private TextView vLogin;
	/** The home screen's dimming view, which night mode lays over the window. */
	private View maskView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.me_list_header, container, false);
		vHead = (ImageView) view.findViewById(R.id.me_list_header_head);
		vLogin = (TextView) view.findViewById(R.id.me_list_header_login_block);
		// One listener serves both the photo and the name, and it chooses its target at click
		// time, so signing in or out later is reflected without rebinding.
		View.OnClickListener open = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Class<?> next = account() != null ? PersonalInfoActivity.class : NewLoginActivity.class;
				startActivity(new Intent(getActivity(), next));
			}
		};
		vHead.setOnClickListener(open);
		vLogin.setOnClickListener(open);
		final ReaderApplication readApp = (ReaderApplication) getActivity().getApplication();
		// The host must be a BaseFragmentActivity or this cast throws; its mask view is captured
		// once, when the view is created.
		maskView = ((BaseFragmentActivity) getActivity()).maskView;
		CheckBox vNight = (CheckBox) view.findViewById(R.id.me_night_mode);
		// The saved state is applied before the listener is attached, so setting the switch here
		// does not switch night mode again.
		vNight.setChecked(readApp.isNight);
		vNight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean on) {
				if (on) {
					readApp.nightModeOn(getActivity(), maskView);
				} else {
					readApp.nightModeOff(getActivity(), maskView);
				}
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		showUser();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Switching tabs by hiding and showing does not call onResume, so the header is refreshed
		// here as well.
		if (!hidden) {
			showUser();
		}
	}

	/** The stored account while signed in, else null. */
	private Account account() {
		return ReaderApplication.isLogin ? Account.checkAccountInfo(getActivity()) : null;
	}

	private void showUser() {
		Account account = account();
		if (account == null) {
			vLogin.setText("登录");
			vHead.setImageResource(R.drawable.userphoto);
			return;
		}
		// A blank nickname falls back to the phone number.
		vLogin.setText(StringUtils.isBlank(account.getNickName()) ? account.getPhone() : account.getNickName());
		if (StringUtils.isBlank(account.getUserPhoto())) {
			vHead.setImageResource(R.drawable.userphoto);
		} else {
			ImageLoader.getInstance().displayImage(account.getUserPhoto(), vHead);
		}
	}
}
