/*
 * Shows the account and security settings page. onCreateView inflates the layout, sets up the top
 * bar, fills in the phone number and user id from the current user session, and registers this
 * fragment as the click listener for two rows. onClick tells the rows apart by reference, clears
 * engine.pendingFlag, and switches the engine to screen 32 or 36. handleMessage, onActivityResult
 * and refresh are empty, so the shown values are set only when the view is created.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.contact.UserInfo2;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

/**
 * 帐号与安全设置
 */
public class AccountSettingScreen extends BaseFragment implements
		View.OnClickListener {

	private TextView userIdTv = null;
	private TextView phoneNumberTv = null;
	/**
	 * Kept as fields so onClick can compare the clicked view against them by reference.
	 */
	private RelativeLayout changeMobileLayout = null;
	private RelativeLayout changePwdLayout = null;
	

	@Override
	public void handleMessage(Bundle args) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutRes.setting_my_account,
				container, false);
		// The session must be non-null here, because both text views below read from it without a
		// check.
		UserInfo2 session = UserFileCache.getInstance().getUserSession();        
		TopBar topBar = (TopBar) view.findViewById(ViewIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringIds.text_setting_my_account);
		topBar.getRightBtn().setVisibility(View.GONE);
		topBar.getLeftBtn().setOnClickListener(new EngineClickListener9(this));
		phoneNumberTv = (TextView) view.findViewById(ViewIds.phone_number_tv);
		// Concatenating with an empty string turns the value into text, so null shows as "null",
		// and a numeric value is not taken by setText as a resource id.
		phoneNumberTv.setText("" + session.getPhoneNumber());
		userIdTv = (TextView) view.findViewById(ViewIds.user_id_tv);
		userIdTv.setText("" + session.getUserId());
		changeMobileLayout = (RelativeLayout) view.findViewById(ViewIds.change_mobile_rl);        
		changeMobileLayout.setOnClickListener(this);
		changePwdLayout = (RelativeLayout) view.findViewById(ViewIds.change_pwd_rl);               
		changePwdLayout.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void refresh(boolean needNetwork) {

	}

	@Override
	public void onClick(View v) {
		if (v == changeMobileLayout) { 
			engine.pendingFlag = false;
        	engine.showScreen(32);
		} else if (v == changePwdLayout) {
			engine.pendingFlag = false;
    		engine.showScreen(36);
		}
	}

}
