/*
 * Runs the stop request that PollTask posts from the timer thread on this handler's thread. For
 * what 1001 it unregisters the SMS observer, cancels the task and timer, and stops the service,
 * whose onDestroy repeats the guarded cleanup.
 */
package com.obnolio.xiaoxuntong.bj.service;

import android.os.Handler;
import android.os.Message;

class StopHandler extends Handler {
   final SmsCodeService service;

   StopHandler(SmsCodeService service) {
      super();
      
      this.service = service;
   }
   
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1001) {
			if (service.smsObserver != null) {
				service.getContentResolver().unregisterContentObserver(service.smsObserver);
			}
			if (service.pollTask != null) {
				service.pollTask.cancel();
			}
			// No null check is needed here, because startPolling sets pollTimer before it creates
			// this handler.
			service.pollTimer.cancel();
			service.stopSelf();
		}
	}   
}
