/*
 * Animation listener for removing one checked contact in ReceiverSelectFragment. It sets the
 * owner's initialized flag while the animation runs. When the animation ends, it removes the
 * contact at the stored position, updates both adapters and the selected count, and clears the
 * flag. Once the list is empty, it posts message 1 to the owner's handler 200 ms later.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.animation.Animation;

import com.obnolio.xiaoxuntong.bj.contact.Contact;

class ItemRemoveAnimationListener implements Animation.AnimationListener {
	final ReceiverSelectFragment owner;
	final int position;

	ItemRemoveAnimationListener(ReceiverSelectFragment hiddencontactpanel, int i) {
		this.owner = hiddencontactpanel;
		this.position = i;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// position was fixed when the listener was built, so the list must not shift between the
		// start and the end of the animation. The element is fetched by index and then removed by
		// object, which removes its first equal entry.
		Contact con = owner.checkedContacts.get(position);
		owner.checkedContacts.remove(con);
		owner.unselectAdapter.notifyDataSetChanged();
		owner.contactAdapter.notifyDataSetChanged();
		owner.initialized = false;
		owner.refreshSelectedCount();
		// The delayed message fires only when the last checked contact has been removed.
		if (owner.checkedContacts.size() <= 0)
			owner.handler.sendEmptyMessageDelayed(1, 200L);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		owner.initialized = true;
	}
}
