/*
 * On tap, asks the owner screen's engine to show screen 11. The owner must be a BaseFragment at
 * runtime for the cast to succeed.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

/**
 * @Title: EngineClickListener4
 */
class EngineClickListener4 implements View.OnClickListener {

    final ContactListScreen2 owner;

    EngineClickListener4(ContactListScreen2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ((BaseFragment) owner).engine.showScreen(11);
    }
}
