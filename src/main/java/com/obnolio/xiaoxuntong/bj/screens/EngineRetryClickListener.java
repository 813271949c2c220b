/*
 * Click handler for RemindTimeFragment that reaches the shared engine through a BaseFragment cast
 * and calls its goBack directly.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

class EngineRetryClickListener implements View.OnClickListener {

    final RemindTimeFragment owner;

    EngineRetryClickListener(RemindTimeFragment owner) {
        this.owner = owner ;
    }

    @Override
    public void onClick(View v) {
        ((BaseFragment)owner).engine.goBack();
    }
}
