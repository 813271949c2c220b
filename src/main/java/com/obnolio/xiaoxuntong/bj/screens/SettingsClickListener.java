/*
 * Click handler for the change signature screen that returns to the previous screen by calling
 * goBack on the screen's engine.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

class SettingsClickListener implements View.OnClickListener {
    final ChangeSignatureFragment owner;

    SettingsClickListener(ChangeSignatureFragment changeSignatureFragment) {
        this.owner = changeSignatureFragment;
    }

    @Override
    public void onClick(View v) {
        ((BaseFragment) this.owner).engine.goBack();
    }
}
