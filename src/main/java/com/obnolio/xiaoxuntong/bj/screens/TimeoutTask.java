/*
 * Timer task that runs on the Timer's thread. If the engine is still not logged in when it fires,
 * it sets timedOut and posts message 8, leaving UI work to the login screen's handler.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import java.util.TimerTask;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

/**
 * 类描述：超时检测
 */
class TimeoutTask extends TimerTask {

    final LoginScreen owner;

    TimeoutTask(LoginScreen owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {

        if (!((BaseFragment) owner).engine.isServiceLoggedIn()) {
            owner.timedOut = true;
            owner.handler.sendEmptyMessage(8);
        }
    }
}
