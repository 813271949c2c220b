/*
 * Logs an HTTP request's outcome under the tag "dcc": the failure message on error or the raw
 * response body on success, with no parsing and nothing else done.
 */
package com.obnolio.xiaoxuntong.drawable;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

class ResponseLogCallback extends com.lidroid.xutils.http.callback.RequestCallBack<String> {
    final AppEngine controller;

    ResponseLogCallback(AppEngine controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void onFailure(com.lidroid.xutils.exception.HttpException c, String s) {
        LogUtils2.logWarning("dcc", "onFailure " + s);
    }

    @Override
    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
        LogUtils2.logWarning("dcc", "onSuccess result=" + response.result);
    }
}
