/*
 * When the contact list popup is dismissed, this puts the normal black function background back on
 * the top bar's action button.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.widget.PopupWindow;

import com.obnolio.xiaoxuntong.drawable.DrawableIds;

class ContactPopupDismissListener implements PopupWindow.OnDismissListener {

	final ContactListScreen owner;
	
	ContactPopupDismissListener(ContactListScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss() {
		owner.topBar.getActionBtn().setBackgroundResource(DrawableIds.topbar_function_normal_black);
	}
}
