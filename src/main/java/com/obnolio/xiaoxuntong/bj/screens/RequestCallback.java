/*
 * Receives the string result of an xUtils HTTP request for an AttachmentScreen. Both outcomes
 * first cancel the screen's in-progress state. After that, a failure leaves the screen through
 * onBack, while a success passes the response body to parseAppInfo.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

class RequestCallback extends com.lidroid.xutils.http.callback.RequestCallBack<String> {
	final AttachmentScreen screen;

	RequestCallback(AttachmentScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onFailure(com.lidroid.xutils.exception.HttpException error, String s) {
		LogUtils2.logWarning("dcc", "onFailure "+s);
		screen.cancelInProgress();
		screen.onBack();
	}

	@Override
	public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> result) {
		LogUtils2.logWarning("dcc", "onSuccess result="+result.result);
		screen.cancelInProgress();
		screen.parseAppInfo(result.result);
	}
}
