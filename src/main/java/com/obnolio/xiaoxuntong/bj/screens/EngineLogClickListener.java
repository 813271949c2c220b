/*
 * On click, logs the recharge screen's engine reference as a warning under the tag dcc, then asks
 * that engine to go back.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

class EngineLogClickListener implements View.OnClickListener {

    final MobileCardRechargeScreen owner;

    EngineLogClickListener(MobileCardRechargeScreen owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        LogUtils2.logWarning("dcc", "engine=" + owner.engine);
        owner.engine.goBack();
    }
}
