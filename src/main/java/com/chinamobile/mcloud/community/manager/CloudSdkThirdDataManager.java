/*
 * Queries the current account's subscription relations over an XML HTTP API when init is called.
 * requestSubscribeRelation takes the account and token from the logged-in user, serialises the
 * request to XML and posts it with ID headers. The reply is parsed, and isVip becomes true only
 * when resultCode is 0 and the nested contractSubscriptions list is non-empty. queryMemberRights
 * assembles a member-rights request from an empty page info and an empty rights list.
 */
package com.chinamobile.mcloud.community.manager;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.McsPageInfo;
import com.chinamobile.mcloud.sdk.base.data.qryMemberRights.McsQryMemberRightsReq;
import com.chinamobile.mcloud.sdk.base.data.qryMemberRights.McsQryMemberRightsReqObject;
import com.chinamobile.mcloud.sdk.base.data.qryMemberRights.McsQryMemberRightsRsp;
import com.chinamobile.mcloud.sdk.base.data.querySubscribeRelation.McsQuerySubscribeRelationReq;
import com.chinamobile.mcloud.sdk.base.data.querySubscribeRelation.McsQuerySubscribeRelationRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.XmlUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

public class CloudSdkThirdDataManager {


    /**
     * The request is asynchronous, so init returns before any reply arrives.
     */
    public void init() {

        requestSubscribeRelation();
    }

    private void requestSubscribeRelation() {

        // Expects a logged-in user: its account fills the body's userId, and both account and
        // token fill the headers.
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();

        McsQuerySubscribeRelationReq request = new McsQuerySubscribeRelationReq();

        request.userId = userInfo.getAccount();
        request.who = 0L;
        request.productOfferingID = "0";

        String url = CloudSdkBaseUrlConfig.VSBO_SERVERL + "/cloudSEE/openApi/querySubscribeRelationV1";
        String requestBody = XmlUtil.Object2XmlString(request);
        Map<String, String> headMap = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());

        CloudSdkBaseNetWork.getInstance().requestXml("", url, requestBody, headMap, new Callback() {

            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                // Network failures are only printed; no state changes.
                e.printStackTrace();
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {

                ResponseBody responseBody = response.body();
                // A reply without a body ends here without parsing.
                if (null == responseBody) {
                    return;
                }

                McsQuerySubscribeRelationRsp rsp = XmlUtil.xml2Object(responseBody.string(), McsQuerySubscribeRelationRsp.class);

                boolean isVip = false;

                // Each level is checked in turn. A reply with resultCode 0 but a null response
                // object, a null list or an empty list leaves isVip false.
                if (null != rsp && 0 == rsp.resultCode) {

                    if (null != rsp.querySubscribeRelationResp) {

                        if (null != rsp.querySubscribeRelationResp.contractSubscriptions) {

                            if (!rsp.querySubscribeRelationResp.contractSubscriptions.isEmpty()) {
                                isVip = true;
                            }
                        }
                    }
                }

            }
        });
    }

    private void queryMemberRights() {
        McsPageInfo pageInfo = new McsPageInfo();
        List<String> list = new ArrayList<>();
        McsQryMemberRightsReqObject request = new McsQryMemberRightsReqObject();
        request.pageInfo = pageInfo;
        request.memberRightsList = list;
        
        McsQryMemberRightsReq req = new McsQryMemberRightsReq();
        req.qryMemberRightsReq = request;

        McsQryMemberRightsRsp rsp = new McsQryMemberRightsRsp();
    }
}
