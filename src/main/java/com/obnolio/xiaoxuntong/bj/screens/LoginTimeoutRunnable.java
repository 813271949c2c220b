/*
 * Runs on the SMS login screen's handler after a login timeout. It hides the progress indicator
 * and then shows the verify-code error with a null argument.
 */
package com.obnolio.xiaoxuntong.bj.screens;

class LoginTimeoutRunnable implements Runnable {
	
	final LoginTimeoutTask owner;
	
	LoginTimeoutRunnable(LoginTimeoutTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.cancelInProgress();
		owner.owner.showVerifyCodeError(null);
	}

}
