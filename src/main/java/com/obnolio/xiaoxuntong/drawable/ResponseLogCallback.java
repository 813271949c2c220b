package com.obnolio.xiaoxuntong.drawable;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

/**
 * Logs the result of a request and nothing else; the controller field is not used.
 */
class ResponseLogCallback extends com.lidroid.xutils.http.a.d_2<String> {
    final AppEngine controller;

    ResponseLogCallback(AppEngine controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void onFailure(c.d.a.c.c_2 c, String s) {
        LogUtils2.logWarning("dcc", "onFailure " + s);
    }

    @Override
    public void onSuccess(com.lidroid.xutils.http.d_2<String> response) {
        LogUtils2.logWarning("dcc", "onSuccess result=" + response.b);
    }
}
