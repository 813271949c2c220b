package com.chinamobile.mcloud.community.manager;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The data of the function card, fetched from the cloud servers for the logged-in account. */
public class CloudSdkCardManager {
    private static CloudSdkCardManager instance;

    public static synchronized CloudSdkCardManager getInstance() {
        if (instance == null) {
            instance = new CloudSdkCardManager();
        }
        return instance;
    }

    /** Asks ISBO which benefits the account may use and keeps the answer for the card. */
    public void requestISBOQueryAvailableBenefit() {
        UserInfo user = CloudSdkAccountManager.getUserInfo();
        CommonAccountInfo account = new CommonAccountInfo();
        account.account = user.getAccount();
        account.accountType = "1";
        String url = CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER + "/isbo/openApi/queryAvailableBenefit";
        CloudSdkBaseNetWork.getInstance().requestJson("", url, JsonUtil.object2JsonString(account),
                NetworkUtil.constructXMLHeaderWithID(user.getAccount(), user.getToken()), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        SharePreferencesUtil.remove("key_isbo_available_benefit");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        ResponseBody body = response.body();
                        if (response.isSuccessful() && body != null) {
                            SharePreferencesUtil.putString("key_isbo_available_benefit", body.string());
                        }
                    }
                });
    }
}
