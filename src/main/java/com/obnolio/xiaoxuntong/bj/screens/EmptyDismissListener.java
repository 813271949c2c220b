/*
 * Popup dismiss listener that does nothing when the popup closes. It keeps a reference to the
 * owning PersonalForumScreen.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.widget.PopupWindow;

class EmptyDismissListener implements PopupWindow.OnDismissListener {
	final PersonalForumScreen owner;

	EmptyDismissListener(PersonalForumScreen personalforumscreen) {
		this.owner = personalforumscreen;
	}

	@Override
	public void onDismiss() {
	}
}
