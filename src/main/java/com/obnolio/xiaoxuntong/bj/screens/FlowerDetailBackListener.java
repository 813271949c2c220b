/*
 * Hands the tap straight to the engine's goBack, so the flower list does no cleanup of its own
 * before the previous screen returns.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

/**
 * Top-bar back of the red-flower list.
 */
class FlowerDetailBackListener implements View.OnClickListener {
    final FlowerDetailFragment owner;

    FlowerDetailBackListener(FlowerDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.engine.goBack();
    }
}
