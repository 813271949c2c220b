/*
 * Forwards a tap on the mobile-card list's top-bar back button to the owning screen's
 * navigateBack; the listener keeps no state of its own.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

/**
 * Top-bar back of the mobile-card list.
 */
class MobileCardBackClickListener implements View.OnClickListener {
    final MobileCardSelectScreen owner;

    MobileCardBackClickListener(MobileCardSelectScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.navigateBack();
    }
}
