package com.obnolio.xiaoxuntong.bj.service;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

/**
 * Login timeout task.
 *
 * <p>If no login response has been received, marks the login as failed.</p>
 * <p>The link is then tried anew a little later, as after a drop, unless a late reply came first.</p>
 */
class LoginTimeoutTask implements Runnable {

    /** Parent service instance. */
    final MessageService service;

    LoginTimeoutTask(MessageService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (!service.loginPending && service.loginState == 3) {
            LogUtils2.logWarning("BJ", "login no response");
            service.markLoginFailed();
            service.setConnectState(2);
            service.scheduleHeartbeat();
        }
        service.loginPending = false;
    }
}
