/*
 * Handles an HTTP response whose body is JSON with an integer "ret": 0 makes the engine's current
 * activity, cast to Microschool, show its tip dialog with empty text, unless getActivity returns
 * null; 1 is only logged; other values do nothing. Failures, a body that is not JSON, a missing
 * "ret" or a failed cast are logged or printed and go no further.
 */
package com.obnolio.xiaoxuntong.drawable;

import org.json.JSONObject;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

class ReceiveStatusCallback extends com.lidroid.xutils.http.callback.RequestCallBack<String> {
    final AppEngine controller;

    ReceiveStatusCallback(AppEngine controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void onFailure(com.lidroid.xutils.exception.HttpException c, String s) {
        LogUtils2.logWarning("itper", "onFailure " + s);
    }

    @Override
    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
        LogUtils2.logWarning("itper", "onSuccess result=" + response.result);

        try {
            JSONObject jobj = new JSONObject(response.result);
            int ret = jobj.getInt("ret");
            switch (ret) {
                case 0:
                    LogUtils2.logWarning("itper", "未领取.");
                    if (this.controller.getActivity() != null) {
                        ((Microschool) this.controller.getActivity()).showTipDialog("");
                    }
                    break;
                case 1:
                    LogUtils2.logWarning("itper", "已经领取.");
                    break;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
