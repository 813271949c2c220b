/*
 * Cancel-button handler that calls goBack on the engine of the SettingChangeChildInfoScreen it
 * holds, leaving that screen without saving anything itself.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

class CancelClickListener3 implements View.OnClickListener {
    final SettingChangeChildInfoScreen owner;

    CancelClickListener3(SettingChangeChildInfoScreen screen) {
        this.owner = screen;
    }

    @Override
    public void onClick(View view) {
        ((BaseFragment)this.owner).engine.goBack();
    }
}
