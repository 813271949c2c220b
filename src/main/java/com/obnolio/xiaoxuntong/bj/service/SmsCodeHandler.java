/*
 * Handler given to the SMS content observer. On a message whose what is 1, it reads the newest
 * inbox SMS from one fixed sender, takes the four characters after the label 验证码: and passes them
 * to onCodeReceived with type 1.
 */
package com.obnolio.xiaoxuntong.bj.service;

import android.os.Handler;
import android.os.Message;

class SmsCodeHandler extends Handler {
   final SmsCodeService service;
   
   SmsCodeHandler(SmsCodeService service) {
      super();
      
      this.service = service;
   }
   
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			String address = "1060000000";
			String code = SmsCodeService.readSmsBody(service.getApplicationContext(),
					address);
			if (code != null && code.contains("验证码")) {
				int labelInx = code.indexOf("验证码:");
				int startInx = labelInx + "验证码:".length();
				// Example: body "abc验证码:5821x" gives labelInx 3, startInx 7 and code "5821". A
				// body with the label but fewer than four characters after it is skipped.
				if (labelInx >= 0 && startInx + 4 <= code.length()) {
					service.verificationCode = code.substring(startInx, startInx + 4);
					service.onCodeReceived(service.verificationCode, 1);
				}
			}

		}
	}

}
