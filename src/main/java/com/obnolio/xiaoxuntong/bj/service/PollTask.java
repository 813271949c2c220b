/*
 * Timer tick that counts the service's remainingSeconds down by one and, on the tick that finds it
 * at zero, posts message 1001 to the service's callbackHandler so the stop work leaves the timer
 * thread.
 */
package com.obnolio.xiaoxuntong.bj.service;

import android.os.Message;

import java.util.TimerTask;

class PollTask extends TimerTask {
   final PollStarter starter;
   
   PollTask(PollStarter starter) {
      super();
      
      this.starter = starter;
   }
   
	@Override
	public void run() {
		if (starter.service.remainingSeconds == 0) {
			// time is up: ask the service to stop
			Message msg = new Message();
			msg.what = 1001;
			starter.service.callbackHandler.sendMessage(msg);
		}
		// Decrementing after the check means a start value of 20 fires on the 21st tick, about 60
		// s after the first; the counter then goes negative, so the message goes out once per
		// start.
		starter.service.remainingSeconds--;
	}
}
