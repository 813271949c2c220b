/*
 * When the timer fires and the service is still not logged in, this task posts the timeout
 * handling to the SMS login screen's handler. The post is needed because Timer runs its tasks on
 * its own background thread.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import java.util.TimerTask;

class LoginTimeoutTask extends TimerTask {

	final SmsLoginScreen owner;
	
	LoginTimeoutTask(SmsLoginScreen owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (!owner.engine.isServiceLoggedIn()) {
			owner.handler.post(new LoginTimeoutRunnable(this));
		}
	}

}
