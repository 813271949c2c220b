/*
 * Shows the add-contact screen with a top bar and two entry buttons. onNewContactClick opens
 * screen 25, and onAddFromGroupClick opens screen 21. The new-contact button gets a
 * ClickForwarder. The group button gets a ForwardClickListener2 only when engine.canAddFromGroup
 * returns true.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

public class StartScreen extends BaseFragment {

	// 添加好友
	public void onNewContactClick(View v) {
		engine.showScreen(25);
	}

	// 从群组中添加
	public void onAddFromGroupClick(View v) {
		engine.showScreen(21);
	}

	public void handleMessage(Bundle bundle) {

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutRes.add_contact, container, false);
		// 顶部
		TopBar topBar = (TopBar) view.findViewById(ViewIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringIds.add_contact);
		topBar.getRightBtn().setVisibility(View.GONE);
		topBar.getLeftBtn().setOnClickListener(
				new EngineClickListener5(this));

		RelativeLayout addFriendBtn = (RelativeLayout) view
				.findViewById(ViewIds.add_contact_btn);
		addFriendBtn.setOnClickListener(new ClickForwarder(this));
		RelativeLayout addFriendFromGroupBtn = (RelativeLayout) view
				.findViewById(ViewIds.add_contact_to_group_btn);
		// When canAddFromGroup returns false, the group button gets no click listener at all.
		if (engine.canAddFromGroup()) {
			addFriendFromGroupBtn
					.setOnClickListener(new ForwardClickListener2(this));
		}
		addFriendFromGroupBtn.setVisibility(View.GONE);
		return view;
	}

	public void refresh(boolean b) {

	}
}
