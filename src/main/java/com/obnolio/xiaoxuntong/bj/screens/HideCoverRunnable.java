/*
 * Runnable that calls hideCover on the screen reached through the callback's owner, sets the cloud
 * cover view to GONE and records coverVisible as false.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class HideCoverRunnable implements java.lang.Runnable {
    final CloudLoginCallback owner;

    HideCoverRunnable(final CloudLoginCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.hideCover();
        owner.owner.rootView.findViewById(com.obnolio.xiaoxuntong.drawable.ViewIds.mcloud_cover_id).setVisibility(View.GONE);

        owner.owner.coverVisible = false;
    }
}
