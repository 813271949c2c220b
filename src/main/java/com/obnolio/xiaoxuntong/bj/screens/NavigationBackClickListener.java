/*
 * Sends a tap on the tone settings' top-bar back button to the owning screen's engine, calling
 * goBack on it directly.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

/**
 * Top-bar back of the tone settings.
 */
class NavigationBackClickListener implements View.OnClickListener {
    final ToneSettingScreen owner;

    NavigationBackClickListener(ToneSettingScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.engine.goBack();
    }
}
