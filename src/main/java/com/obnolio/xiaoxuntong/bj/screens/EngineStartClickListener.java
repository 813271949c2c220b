/*
 * Click handler for SettingFragment that reaches the shared engine through a BaseFragment cast and
 * calls its goBack.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

class EngineStartClickListener implements View.OnClickListener {

    final SettingFragment owner;

    EngineStartClickListener(SettingFragment owner) {
        this.owner = owner ;
    }

    @Override
    public void onClick(View v) {
        ((BaseFragment)owner).engine.goBack();
    }
}
