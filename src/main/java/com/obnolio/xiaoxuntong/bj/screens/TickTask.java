/*
 * Timer task that, on each run, sends an empty message with what 0 to the owner's handler, so the
 * work runs on that handler's thread.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import java.util.TimerTask;

class TickTask extends TimerTask {

    final MobileCardRechargeScreen owner;

    TickTask(MobileCardRechargeScreen mobilecardrechargescreen) {
        super();
        owner = mobilecardrechargescreen;
    }

    @Override
    public void run() {
        owner.handler.sendEmptyMessage(0);
    }
}
