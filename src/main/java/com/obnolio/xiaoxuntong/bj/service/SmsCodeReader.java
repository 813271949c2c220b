package com.obnolio.xiaoxuntong.bj.service;

import android.os.Bundle;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.drawable.AppEngine;

/**
 * The SMS code reader the app starts (AppEngine.registerSmsReceiver2): a code read from the inbox
 * goes to the screen shown under "CodeResult", where the login screen fills its code field.
 */
public class SmsCodeReader extends SmsCodeService {

	@Override
	protected void onCodeReceived(String code, int type) {
		BaseFragment screen = AppEngine.getInstance().getCurrentScreen();
		if (screen != null) {
			Bundle data = new Bundle();
			data.putString("CodeResult", code);
			screen.handleMessage(data);
		}
	}
}
