package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

/**
 * Top-bar back of the new-password screen: leaves without changing anything.
 */
class ActionClickListener2 implements View.OnClickListener {
    final ChangePwdSaveScreen owner;

    ActionClickListener2(ChangePwdSaveScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.cancelChange();
    }
}
