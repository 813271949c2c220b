/*
 * Timer task that sends empty message 0 to the recharge screen's handler each time it fires.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import java.util.TimerTask;

class HandlerTimerTask extends TimerTask {
    final MobileCardRechargeScreen owner;

    HandlerTimerTask(MobileCardRechargeScreen ref) { this.owner = ref; }

    @Override
    public void run() {
        owner.handler.sendEmptyMessage(0);
    }
}
