/*
 * Click handler for one contact in the avatar adapter. It stores that contact as the pending
 * contact in the shared contact cache and then asks the owning screen's engine to show screen 7.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.contact.Contact;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

class FavoriteDeleteClickListener2 implements View.OnClickListener {
	final SettingsController.ContactAvatarAdapter holder;
	final Contact item;
	FavoriteDeleteClickListener2(SettingsController.ContactAvatarAdapter holder, Contact item) {
		this.holder = holder;
		this.item = item;
	}
	@Override
	public void onClick(View v) {
		ContactCache.getInstance().setPendingContact(item);
		((BaseFragment) holder.screen).engine.showScreen(7);
	}
}
