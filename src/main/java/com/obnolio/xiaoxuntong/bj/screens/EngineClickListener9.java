/*
 * Switches the engine to screen id 12 when the bound view on the account setting screen is
 * clicked.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class EngineClickListener9 implements View.OnClickListener {
    final AccountSettingScreen owner;

    EngineClickListener9(AccountSettingScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.engine.showScreen(12);
    }
}
