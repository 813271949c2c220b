/*
 * Long-click listener that shows the ContactScreen's save popup. It returns false, so the long
 * click is not reported as consumed.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class OwnerLongClickListener2
implements View.OnLongClickListener {
    final ContactScreen owner;

    OwnerLongClickListener2(ContactScreen contactScreen) {
        this.owner = contactScreen;
    }

    @Override
    public boolean onLongClick(View view) {
        this.owner.showSavePopup();
        return false;
    }
}
