/*
 * Confirms the message list's safety notice. With the agree box ticked, it records acceptance in
 * the session, hides the notice and makes list children clickable. Otherwise it only toasts a
 * prompt to tick the box first.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;

class ConfirmSafetyClickListener implements View.OnClickListener {

	private final MessageListScreen owner;

	ConfirmSafetyClickListener(MessageListScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.safetyAgreeBox.isChecked()) {
			UserFileCache.getInstance().getUserSession().setShowSafeProtocol(1);
			owner.safetyTipLayout.setVisibility(View.GONE);
			owner.contentList.setChildClickable(true);
		}else {
			Toast.makeText(owner.getActivity(),
					StringIds.tip_checko_first_safety,
					Toast.LENGTH_SHORT).show();
		}

	}

}
