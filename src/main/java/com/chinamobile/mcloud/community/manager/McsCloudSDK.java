package com.chinamobile.mcloud.community.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.base.data.sdk.McsLoginInfo;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;

/**
 * What the host app calls on the cloud SDK: is it started, is an account logged in, log in with
 * the host's token, log out, clear the cached files.
 */
public class McsCloudSDK {
    private static final McsCloudSDK INSTANCE = new McsCloudSDK();

    public static McsCloudSDK getInstance() {
        return INSTANCE;
    }

    public boolean checkSdkInitialized() {
        return CloudSdkApplication.getInstance().getGlobalContext() != null;
    }

    public boolean checkIsLogined() {
        return checkSdkInitialized() && !TextUtils.isEmpty(CloudSdkAccountManager.getUserInfo().getToken());
    }

    public void login(Activity activity, McsLoginInfo info, CloudSdkLoginManager.CloudSdkLoginCallback callback) {
        CloudSdkLoginManager.getInstance().login(activity, info, callback);
    }

    public void loginOut() {
        CloudSdkLoginManager.getInstance().loginOut();
    }

    public void clearCache() {
        CloudSdkLoginManager.getInstance().clearCache();
    }
}
