package com.obnolio.xiaoxuntong.bj.screens;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

/**
 * Both outcomes clear the progress state first. A failure then leaves the screen, and a success
 * passes the response body to parseAppInfo.
 */
class RequestCallback extends com.lidroid.xutils.http.a.d_2<String> {
	final AttachmentScreen screen;

	RequestCallback(AttachmentScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onFailure(c.d.a.c.c_2 error, String s) {
		LogUtils2.logWarning("dcc", "onFailure "+s);
		screen.cancelInProgress();
		screen.onBack();
	}

	@Override
	public void onSuccess(com.lidroid.xutils.http.d_2<String> result) {
		LogUtils2.logWarning("dcc", "onSuccess result="+result.b);
		screen.cancelInProgress();
		screen.parseAppInfo(result.b);
	}
}
