/*
 * HTTP callback for a logout request that, on either outcome, signs the user out of the cloud SDK
 * and clears its cache. On success it first clears the application's userKey when the JSON reply
 * has error_code 0. Each step runs in its own try block, so a malformed reply or an SDK exception
 * does not stop the later steps.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.chinamobile.mcloud.community.manager.McsCloudSDK;

import org.json.JSONObject;

class CloudLogoutCallback extends com.lidroid.xutils.http.callback.RequestCallBack<String> {

    final SettingFragment host;

    CloudLogoutCallback(SettingFragment host) {
        this.host = host;
    }

    @Override
    public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
        // 退出登录注销云空间用户
        try {
            // Even when the server request fails, the local cloud session is still ended.
            McsCloudSDK.getInstance().loginOut();
            McsCloudSDK.getInstance().clearCache();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
        // 退出登录注销云空间用户
        try {
            // userKey is cleared only when error_code is 0. A body that is not JSON or lacks
            // error_code throws, which leaves userKey as it is.
            JSONObject result = new JSONObject(responseInfo.result);
            int errorCode = result.getInt("error_code");
            if (errorCode == 0) {
                MSApplication.getInstance().userKey = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is a separate try block, so a parse failure above still reaches the SDK logout.
        try {
            McsCloudSDK.getInstance().loginOut();
            McsCloudSDK.getInstance().clearCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
