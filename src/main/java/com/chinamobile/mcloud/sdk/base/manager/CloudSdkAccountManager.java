/*
 * Keeps one UserInfo in a static field, loads it lazily from preferences and writes it back on
 * each login. All three methods lock the class, so they never interleave.
 */
package com.chinamobile.mcloud.sdk.base.manager;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.data.thirdlogin.McsThirdLoginRsp;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;

/** The logged-in cloud account, kept in the SDK's preferences so it outlives the process. */
public class CloudSdkAccountManager {
    private static final String KEY = "key_save_sdk_user_info";
    private static UserInfo userInfo;

    public static synchronized UserInfo getUserInfo() {
        if (userInfo == null) {
            // Never returns null: when no stored copy exists, it caches an empty UserInfo.
            userInfo = SharePreferencesUtil.getObject(KEY, UserInfo.class);
            if (userInfo == null) {
                userInfo = new UserInfo();
            }
        }
        return userInfo;
    }

    /**
     * rsp must not be null. Its five account fields replace both the cached user and the stored
     * copy.
     */
    public static synchronized void saveUserInfo(McsThirdLoginRsp rsp) {
        userInfo = new UserInfo(rsp.account, rsp.token, rsp.userID, rsp.areaCode, rsp.provCode);
        SharePreferencesUtil.putObject(KEY, userInfo);
    }

    public static synchronized void clearUserInfo() {
        // Clears the cached object in place, so anyone holding it sees it empty. Later getUserInfo
        // calls return that same object rather than reloading.
        getUserInfo().clearUserInfo();
        SharePreferencesUtil.remove(KEY);
    }
}
