/*
 * Passes a tap on the photo browser's top-bar back button to the browser screen's onBack, which
 * decides how leaving works.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

/** The photo browser's top-bar back. */
class PagerBackClickListener implements View.OnClickListener {
    final ForumImageBrowseScreen owner;

    PagerBackClickListener(ForumImageBrowseScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onBack();
    }
}
