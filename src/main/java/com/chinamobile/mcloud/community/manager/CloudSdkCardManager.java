/*
 * Fetches the function card's data for the logged-in account. Each request method builds a body
 * from the current account, and post() sends it as XML or JSON with the account's token header. A
 * per-request parser then turns the reply into one success or failure call on the given
 * CloudSdkCardCallback. The account is read from CloudSdkAccountManager on every call, so requests
 * follow a login change. The benefit query works differently: it keeps its answer in
 * SharedPreferences instead of calling back.
 */
package com.chinamobile.mcloud.community.manager;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.queryfamilycloud.QueryFamilyCloudRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querydynamicinfolist.QueryDynamicInfoListRsp;
import com.chinamobile.mcloud.sdk.base.data.getdiskinfo.McsGetDiskInfoReq;
import com.chinamobile.mcloud.sdk.base.data.getdiskinfo.McsGetDiskInfoRsp;
import com.chinamobile.mcloud.sdk.base.data.queryGroupLatestFlag.McsQueryGroupLatestFlagRsp;
import com.chinamobile.mcloud.sdk.base.data.querySubscribeRelation.McsQuerySubscribeRelationReq;
import com.chinamobile.mcloud.sdk.base.data.querySubscribeRelation.McsQuerySubscribeRelationRsp;
import com.chinamobile.mcloud.sdk.base.data.querygroup.McsQueryGroupRsp;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.base.util.XmlUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The data of the function card, fetched from the cloud servers for the logged-in account. */
public class CloudSdkCardManager {
    /**
     * Created lazily by the synchronized getInstance(); the manager holds no other state.
     */
    private static CloudSdkCardManager instance;

    /** Results of the card's requests; each request reports to one success/failure pair. */
    public interface CloudSdkCardCallback {
        void onSubscribeRelationSuccess(McsQuerySubscribeRelationRsp result);

        void onSubscribeRelationFailed();

        void onGroupInfoSuccess(McsQueryGroupRsp rsp);

        void onGroupInfoFailed();

        void onGroupSuccess(McsQueryGroupLatestFlagRsp result);

        void onGroupFailed();

        void onFamilyDynamicSuccess(QueryDynamicInfoListRsp result);

        void onFamilyDynamicFailed();

        void onFamilyCloudSuccess(QueryFamilyCloudRsp result);

        void onFamilyCloudFailed();

        void onDiskInfoSuccess(McsGetDiskInfoRsp result);

        void onDiskInfoFailed();

        void onTmpTicketSuccess();

        void onTmpTicketFailed();
    }

    /**
     * Receives the reply text, or null when the request failed.
     */
    private interface Reply {
        void done(String body);
    }

    private static Map<String, String> header() {
        UserInfo user = CloudSdkAccountManager.getUserInfo();
        // The header is built from the current account and token at request time.
        return NetworkUtil.constructXMLHeaderWithID(user.getAccount(), user.getToken());
    }

    /** Posts the body; the reply text (null on any failure) goes to the reply. */
    private static void post(boolean xml, String url, String body, Reply reply) {
        // reply.done runs inside this network callback, so the card callbacks run on whichever
        // thread delivers it.
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure gives the reply null.
                reply.done(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (ResponseBody b = response.body()) {
                    // A non-2xx status or a missing body also gives null; try-with-resources
                    // closes the body after it is read.
                    reply.done(response.isSuccessful() && b != null ? b.string() : null);
                }
            }
        };
        // xml picks the XML or JSON sender; both get the same header and callback.
        if (xml) {
            CloudSdkBaseNetWork.getInstance().requestXml("", url, body, header(), callback);
        } else {
            CloudSdkBaseNetWork.getInstance().requestJson("", url, body, header(), callback);
        }
    }

    private static Map<String, Object> accountJson() {
        McsAccountInfo account = new McsAccountInfo();
        account.accountName = CloudSdkAccountManager.getUserInfo().getAccount();
        account.accountType = "1";
        Map<String, Object> body = new HashMap<>();
        // ISBO requests wrap the account under accountInfo; familyJson uses commonAccountInfo for
        // the PSBO requests.
        body.put("accountInfo", account);
        return body;
    }

    /** Space used in the personal cloud (OSE IUser). */
    public void requestDiskInfo(CloudSdkCardCallback callback) {
        McsGetDiskInfoReq req = new McsGetDiskInfoReq();
        req.msisdn = CloudSdkAccountManager.getUserInfo().getAccount();
        // The request is the XML form of McsGetDiskInfoReq with msisdn set to the account.
        post(true, CloudSdkBaseUrlConfig.BASE_URL_OSE + "richlifeApp/devapp/IUser", XmlUtil.Object2XmlString(req), body -> {
            // A null reply reaches the parser as is; success needs a parsed reply with resultCode
            // 0 and diskInfo present.
            McsGetDiskInfoRsp rsp = XmlUtil.xml2Object(body, McsGetDiskInfoRsp.class);
            if (rsp != null && rsp.resultCode == 0 && rsp.diskInfo != null) {
                callback.onDiskInfoSuccess(rsp);
            } else {
                callback.onDiskInfoFailed();
            }
        });
    }

    /** The account's share groups with their latest change (ISBO queryGroup). */
    public void requestGroupInfo(CloudSdkCardCallback callback) {
        post(false, CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER + "/isbo/openApi/queryGroup", JsonUtil.object2JsonString(accountJson()), body -> {
            McsQueryGroupRsp rsp = JsonUtil.parseObject(body, McsQueryGroupRsp.class);
            // Any parsed reply counts as success here, whatever its result code; only a null parse
            // reports failure.
            if (rsp != null) {
                callback.onGroupInfoSuccess(rsp);
            } else {
                callback.onGroupInfoFailed();
            }
        });
    }

    /** Whether the share groups have news (ISBO queryGroupLatestFlag). */
    public void requestMessage(CloudSdkCardCallback callback) {
        post(false, CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER + "/isbo/openApi/queryGroupLatestFlag", JsonUtil.object2JsonString(accountJson()), body -> {
            McsQueryGroupLatestFlagRsp rsp = JsonUtil.parseObject(body, McsQueryGroupLatestFlagRsp.class);
            // As with queryGroup, only a null parse is a failure.
            if (rsp != null) {
                callback.onGroupSuccess(rsp);
            } else {
                callback.onGroupFailed();
            }
        });
    }

    /** The account's memberships (VSBO querySubscribeRelationV1). */
    public void requestSubscribeRelation(CloudSdkCardCallback callback) {
        McsQuerySubscribeRelationReq req = new McsQuerySubscribeRelationReq();
        req.userId = CloudSdkAccountManager.getUserInfo().getAccount();
        // who and productOfferingID are fixed for every call; userId is the current account.
        req.who = 0;
        req.productOfferingID = "0";
        post(true, CloudSdkBaseUrlConfig.VSBO_SERVERL + "/cloudSEE/openApi/querySubscribeRelationV1", XmlUtil.Object2XmlString(req), body -> {
            McsQuerySubscribeRelationRsp rsp = XmlUtil.xml2Object(body, McsQuerySubscribeRelationRsp.class);
            // Unlike the JSON requests, a parsed reply with a non-zero resultCode is reported as a
            // failure.
            if (rsp != null && rsp.resultCode == 0) {
                callback.onSubscribeRelationSuccess(rsp);
            } else {
                callback.onSubscribeRelationFailed();
            }
        });
    }

    /** The family clouds of the account (PSBO queryFamilyCloud). */
    public void queryFamilyCloud(CloudSdkCardCallback callback) {
        // queryFamilyCloud and queryFamilyDynamic send the same commonAccountInfo body to two PSBO
        // paths.
        post(false, CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/familyCloud/openApi/queryFamilyCloud", JsonUtil.object2JsonString(familyJson()), body -> {
            QueryFamilyCloudRsp rsp = JsonUtil.parseObject(body, QueryFamilyCloudRsp.class);
            // Any parsed reply is a success, whatever the server's result code.
            if (rsp != null) {
                callback.onFamilyCloudSuccess(rsp);
            } else {
                callback.onFamilyCloudFailed();
            }
        });
    }

    /** The latest changes in the family clouds (PSBO queryDynamicInfoList). */
    public void queryFamilyDynamic(CloudSdkCardCallback callback) {
        post(false, CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/familyCloud/openApi/queryDynamicInfoList", JsonUtil.object2JsonString(familyJson()), body -> {
            QueryDynamicInfoListRsp rsp = JsonUtil.parseObject(body, QueryDynamicInfoListRsp.class);
            if (rsp != null) {
                if (rsp.dynamicInfoList == null) {
                    // A missing list becomes an empty one, so onFamilyDynamicSuccess can iterate
                    // without a null check.
                    rsp.dynamicInfoList = Collections.emptyList();
                }
                callback.onFamilyDynamicSuccess(rsp);
            } else {
                callback.onFamilyDynamicFailed();
            }
        });
    }

    /**
     * Same account fields as accountJson, but under the commonAccountInfo key used by the PSBO
     * requests.
     */
    private static Map<String, Object> familyJson() {
        CommonAccountInfo account = new CommonAccountInfo();
        account.account = CloudSdkAccountManager.getUserInfo().getAccount();
        account.accountType = "1";
        Map<String, Object> body = new HashMap<>();
        body.put("commonAccountInfo", account);
        return body;
    }

    public static synchronized CloudSdkCardManager getInstance() {
        // synchronized keeps two threads from each creating an instance.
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
        // The account object itself is the body, not wrapped in a map as in the other JSON
        // requests, and there is no callback: the answer lives only in preferences.
        CloudSdkBaseNetWork.getInstance().requestJson("", url, JsonUtil.object2JsonString(account),
                NetworkUtil.constructXMLHeaderWithID(user.getAccount(), user.getToken()), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A transport failure clears the stored answer, so readers see none rather
                        // than an old one.
                        SharePreferencesUtil.remove("key_isbo_available_benefit");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try (ResponseBody body = response.body()) {
                            // A non-2xx status or an empty body leaves the previously stored
                            // answer in place.
                            if (response.isSuccessful() && body != null) {
                                SharePreferencesUtil.putString("key_isbo_available_benefit", body.string());
                            }
                        }
                    }
                });
    }
}
