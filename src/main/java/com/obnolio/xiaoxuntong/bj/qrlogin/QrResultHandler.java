/*
 * Handles the reply to ConfirmLoginScreen's login request. With what 1 it toasts success and
 * returns to screen 12; with what 0 it acts on the error code in arg1.
 */
package com.obnolio.xiaoxuntong.bj.qrlogin;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class QrResultHandler extends Handler {
	final ConfirmLoginScreen screen;

	QrResultHandler(ConfirmLoginScreen screen) {
		this.screen = screen;
	}

	public void handleMessage(Message msg) {
		screen.cancelInProgress();
		if (msg.what == 1) {
			Toast.makeText(screen.engine.getActivity(), "扫描登陆成功", Toast.LENGTH_SHORT).show();
			screen.engine.showScreen(12);
		} else if (msg.what == 0) {
			int errorCode = msg.arg1;
			// Other error codes change nothing beyond cancelInProgress.
			switch (errorCode) {
			case 4:
				Toast.makeText(screen.engine.getActivity(), "用户不存在", Toast.LENGTH_SHORT)
					.show();
				screen.engine.showScreen(12);
				break;
			case 5:
				Toast.makeText(screen.engine.getActivity(), "验证超时，请重新操作", Toast.LENGTH_SHORT)
					.show();
				// Code 5 keeps the user on this screen and reveals the login-again button, whose
				// click opens screen 116.
				screen.loginAgainButton.setVisibility(View.VISIBLE);
				screen.loginButton.setFocusable(false);
				screen.loginAgainButton.setFocusable(true);
				break;
			}
		}
	}
}
