/*
 * Runnable posted by SmsCodeService one second after polling starts; it creates the countdown task
 * and schedules it on the service's timer, first run at once, then every 3000 ms.
 */
package com.obnolio.xiaoxuntong.bj.service;

class PollStarter implements Runnable {
   final SmsCodeService service;
   
   PollStarter(SmsCodeService service) {
      super();
      
      this.service = service;
   }
   
	@Override
	public void run() {
	   service.pollTask = new PollTask(this);
      service.pollTimer.schedule(service.pollTask, 0, 3000);
	}	
}
