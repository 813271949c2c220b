/*
 * Handles replies for the scan screen. With what 1 it moves on to requestAuthCode; with what 0 it
 * shows the message text as a short toast and returns to screen 12.
 */
package com.obnolio.xiaoxuntong.bj.qrlogin;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
* 调用服务器接口的回调handler
*/
class CaptureResultHandler extends Handler {
	final ScanLoginScreen screen;

	CaptureResultHandler(ScanLoginScreen screen) {
		this.screen = screen;
	}

	public void handleMessage(Message msg) {
		screen.cancelInProgress();
		if (msg.what == 1) {
			screen.requestAuthCode();
		} else if(msg.what==0){
			String msgStr=(String) msg.obj;
			Toast.makeText(screen.engine.getActivity(),msgStr,0).show();;
			screen.engine.showScreen(12);
		}
	}
}
