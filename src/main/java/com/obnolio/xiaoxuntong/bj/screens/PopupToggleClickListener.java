/*
 * Opens the ContactListScreen's popup menu when it is hidden and dismisses it when it is showing;
 * a null menu makes clicks do nothing.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.Gravity;
import android.view.View;

class PopupToggleClickListener implements View.OnClickListener {

    final ContactListScreen owner;

    PopupToggleClickListener(ContactListScreen owner) {
	this.owner = owner;
    }

    @Override
    public void onClick(View view) {
	if (owner.popupMenu == null) {
	    return;
	}
	if (!owner.popupMenu.isShowing()) {
	    int[] location = new int[2];
	    view.getLocationOnScreen(location);
	    // Vertical offset example: a view at y 100 with height 40 and a top bar of 60 gives 100 +
	    // 40 + (60 - 40) / 2 = 150, at the right edge.
	    owner.popupMenu.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, 0, location[1]
		    + view.getHeight() + (owner.topBar.getHeight() - view.getHeight()) / 2);

	} else {
	    owner.popupMenu.dismiss();
	}
    }

}
