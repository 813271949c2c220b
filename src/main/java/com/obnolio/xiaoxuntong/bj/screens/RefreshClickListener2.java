/*
 * Refresh handler for the new contact verify screen that calls clearStaleContacts on the contact
 * manager, then refresh(false) on the screen.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class RefreshClickListener2 implements View.OnClickListener{
    final NewContactVerifyScreen screen;

    RefreshClickListener2(NewContactVerifyScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.contactManager.clearStaleContacts();
        screen.refresh(false);
    }
}
