/*
 * Routes callers to the SDK's screens and fetches disk capacity from the cloud services, refusing
 * to act until the SDK has a global context and, for most entries, a non-empty login token. Each
 * jump runs a check method and then starts a screen by route string through ActivityUtil. The
 * member-center jump builds its link by filling placeholders through getMemberLink and hands it to
 * a host callback, or to a web-view screen when no callback is set. The two capacity queries send
 * one request each and report through a callback that gets (false, 0, 0) on every failure path.
 */
package com.chinamobile.mcloud.community.manager;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.Result;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.ServiceDiskInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.getuserinfo.GetUserInfoReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.getuserinfo.GetUserInfoRsp;
import com.chinamobile.mcloud.sdk.base.data.getdiskinfo.McsDiskInfo;
import com.chinamobile.mcloud.sdk.base.data.getdiskinfo.McsGetDiskInfoReq;
import com.chinamobile.mcloud.sdk.base.data.getdiskinfo.McsGetDiskInfoRsp;
import com.chinamobile.mcloud.sdk.base.data.sdk.McsLoginInfo;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkLifeCycleManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.Base64Util;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.XmlUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

public class CloudSdkJumpManager {

    /**
     * Created on the first getInstance call and kept for the life of the process, so the
     * member-click callback stored on it applies to every later jumpMemberWeb call.
     */
    private static CloudSdkJumpManager instance;


    private CloudSdkJumpManager() {
    }

    /**
     * Synchronized so that two threads making the first call cannot each create an instance.
     */
    public static synchronized CloudSdkJumpManager getInstance() {
        if (null == instance) {
            instance = new CloudSdkJumpManager();
        }
        return instance;
    }

    /**
     * Returns silently when the SDK is not set up or not logged in; the check only writes a log
     * line, so the caller gets no signal.
     */
    public void jumpHomeActivity(Context context){
        if (!checkSdkInitAndLogin()) {
            return;
        }

        ActivityUtil.startActivity("/main/cloudSdk/CloudSdkMainActivity");
    }

    public void jumpFileActivity(Context context){
        if (!checkSdkInitAndLogin()) {
            return;
        }

        ActivityUtil.startActivity("/file/cloudSdk/CloudSdkFileListActivity");
    }

    public void jumpShareGroupActivity(Context context){
        if (!checkSdkInitAndLogin()) {
            return;
        }

        ActivityUtil.startActivity("/shareGroup/cloudSdk/CloudSdkShareGroupActivity");
    }

    /**
     * The token is read a second time after checkSdkInitAndLogin has already required it to be
     * non-empty, and the method still returns quietly if it is empty.
     */
    public void jumpMemberWeb(){

        if (!checkSdkInitAndLogin()) {
            return;
        }

        String token = CloudSdkAccountManager.getUserInfo().getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // Starts from the built-in default link and uses the link from the login info only when
        // that info exists and its link is non-empty, so an empty server value never blanks the
        // target.
        String memberLinkUrl = getMemberLink(CloudSdkBaseUrlConfig.MEMBER_DEFAULT_LINK_URL, token);
        McsLoginInfo loginInfo = CloudSdkLoginManager.getInstance().getLoginInfo();
        if (null != loginInfo && !TextUtils.isEmpty(loginInfo.getMemberLinkUrl())) {
            memberLinkUrl = getMemberLink(loginInfo.getMemberLinkUrl(), token);
        }

        // When a host callback is registered it takes over the navigation entirely and the SDK
        // web-view screen is not opened.
        if (mcsOnMemberClickCallback != null) {
            // Prefers the foreground activity as the context and falls back to the
            // application-wide context when no activity is tracked.
            Context context = CloudSdkLifeCycleManager.getInstance().getTopActivity();
            if (context == null) {
                context = CloudSdkApplication.getInstance().getGlobalContext();
            }
            mcsOnMemberClickCallback.jumpToMember(context, "会员中心", memberLinkUrl);
        } else {
            // The web-view screen reads the target address from the "URL" key of this map.
            Map<String, Object> bundle = new HashMap<>();
            bundle.put("URL", memberLinkUrl);
            ActivityUtil.startActivity("/common/cloudSdk/CloudSdkWebViewActivity", bundle);
        }
    }

    /**
     * Replaces any earlier callback, and passing null brings back the built-in web-view path in
     * jumpMemberWeb.
     */
    public void setMcsOnMemberClickCallback(McsOnMemberClickCallback mcsOnMemberClickCallback) {
        this.mcsOnMemberClickCallback = mcsOnMemberClickCallback;
    }

    private McsOnMemberClickCallback mcsOnMemberClickCallback;

    /**
     * Receives the context to start from, the page title and the member link with its placeholders
     * already filled.
     */
    public interface McsOnMemberClickCallback {
        void jumpToMember(Context context, String title, String link);
    }

    /**
     * Requires only initialization, not a login token, so that a user who is not yet logged in can
     * reach the login screen.
     */
    public void jumpSmsLoginActivity(Context context){
        if (!checkSdkInitialized()) {
            return;
        }

        ActivityUtil.startActivity("/community/cloudSdk/CloudSdkSmsLoginActivity");
    }

    public void jumpSmsLoginActivity(Context context, CloudSdkLoginManager.CloudSdkLoginCallback cloudSdkLoginCallback){
        if (!checkSdkInitialized()) {
            return;
        }

        // The callback is stored on the login manager before the screen starts, so it is already
        // registered when the login screen runs.
        CloudSdkLoginManager.getInstance().setLoginStateCallback(cloudSdkLoginCallback);
        ActivityUtil.startActivity("/community/cloudSdk/CloudSdkSmsLoginActivity");
    }


    public void jumpBackupActivity(Context context){
        if (!checkSdkInitAndLogin()) {
            return;
        }

        ActivityUtil.startActivity("/backup/cloudSdk/NewCloudBackupActivity");
    }

    public void jumpFamilyActivity(Context context){
        if (!checkSdkInitAndLogin()) {
            return;
        }

        ActivityUtil.startActivity("/family/cloudSdk/FamilyMainActivity");
    }

    /**
     * ----------------------------------------文件层接口-----------------------------------------
     */

    public interface McsUploadFileCallback {
        void onResult(boolean isSuccess, McsContentInfo contentInfo);
    }

    public void uploadFile(String path, String parentId, McsUploadFileCallback callback) {
    }

    public interface McsDownloadFileCallback {
        void onResult(boolean isSuccess);
    }

    public void downloadFile(String contentId, String localPath, McsDownloadFileCallback callback) {
    }

    public interface McsGetFileDiskCallback {
        void onResult(boolean isSuccess, List<McsCatalogInfo> catalogList, List<McsCatalogInfo> contentList);
    }

    public void getFileDisk(long pageIndex, long pageSize, String caltalogId, McsGetFileDiskCallback callback) {
    }

    /**
     * On failure both sizes are 0 and isSuccess is false, so callers should test the flag before
     * using the numbers.
     */
    public interface McsGetFileDiskInfoCallback {
        void onResult(boolean isSuccess, long freeSize, long totalSize);
    }

    /**
     * 获取文件云盘容量
     */
    public void getFileDiskInfo(McsGetFileDiskInfoCallback callback) {
        if (!checkSdkInitAndLogin()) {
            return;
        }
        // The account goes both into the XML body as msisdn and into the headers built from the
        // account and token.
        McsGetDiskInfoReq getDiskInfoReq = new McsGetDiskInfoReq();

        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        getDiskInfoReq.msisdn = userInfo.getAccount();
        String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "richlifeApp/devapp/IUser";
        Map<String, String> headMap = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());

        // The body is the request object turned into an XML string by XmlUtil, and the reply is
        // parsed back from XML below.
        CloudSdkBaseNetWork.getInstance().requestXml("", url, XmlUtil.Object2XmlString(getDiskInfoReq), headMap, new okhttp3.Callback() {

            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                // Network or transport errors are only printed and then reported as a failed
                // result with zero sizes.
                e.printStackTrace();
                if (callback != null) {
                    callback.onResult(false, 0L, 0L);
                }
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                // A response with no body is treated as a failure instead of being parsed.
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    if (callback != null) {
                        callback.onResult(false, 0L, 0L);
                    }
                    return;
                }
                // string() reads the body once. If it throws, the caller gets a failed result.
                String xml;
                try {
                    xml = responseBody.string();
                } catch (IOException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onResult(false, 0L, 0L);
                    }
                    return;
                }
                // A zero resultCode means success; a response that cannot be parsed, a non-zero
                // code or a missing diskInfo all lead to the same failed result.
                McsGetDiskInfoRsp getDiskInfoRsp = XmlUtil.xml2Object(xml, McsGetDiskInfoRsp.class);
                if (getDiskInfoRsp == null || getDiskInfoRsp.resultCode != 0 || getDiskInfoRsp.diskInfo == null) {
                    if (callback != null) {
                        callback.onResult(false, 0L, 0L);
                    }

                    return;
                }

                McsDiskInfo diskInfo = getDiskInfoRsp.diskInfo;
                if (callback != null) {
                    // Passes the server's free and total sizes through unchanged, in whatever unit
                    // the server uses.
                    callback.onResult(true, diskInfo.freeDiskSize, diskInfo.diskSize);
                }
            }

        });
    }

    /**
     * ----------------------------------------家庭层接口-----------------------------------------
     */

    public interface McsUploadFamilyFileCallback {
        void onResult(boolean isSuccess, McsContentInfo contentInfo);
    }

    public void uploadFamilyFile(String path, String familyId, String parentId, String name, McsUploadFamilyFileCallback callback) {
    }

    public interface McsDownloadFamilyFileCallback {
        void onResult(boolean isSuccess);
    }

    public void downloadFamilyFile(String contentId, String familyId, String localPath, String name, McsDownloadFamilyFileCallback callback) {
    }

    public interface McsGetFamilyDiskCallback {
        void onResult(boolean isSuccess, List<McsCatalogInfo> catalogList, List<McsCatalogInfo> contentList);
    }

    public void getFamilyDisk(long pageIndex, long pageSize, String familyId, String caltalogId, String shareType, McsGetFamilyDiskCallback callback) {
    }

    /**
     * As with the personal disk, a failure reports false with 0 for both sizes.
     */
    public interface McsGetFamilyDiskInfoCallback {
        void onResult(boolean isSuccess, long freeSize, long totalSize);
    }

    public void getFamilyDiskInfo(McsGetFamilyDiskInfoCallback callback) {
        if (!checkSdkInitAndLogin()) {
            return;
        }
        final UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        CommonAccountInfo commonAccountInfo = new CommonAccountInfo();
        commonAccountInfo.account = userInfo.getAccount();
        // Describes the logged-in account as account type "1" and sends it as the only entry of
        // the list in the user-info request.
        commonAccountInfo.accountType = "1";
        List<CommonAccountInfo> commonAccountInfoList = new ArrayList<>();
        commonAccountInfoList.add(commonAccountInfo);
        //获取账号信息
        GetUserInfoReq req = new GetUserInfoReq();
        req.commonAccountInfoList = commonAccountInfoList;
        // Uses a JSON endpoint on a different base address from the personal disk query, yet
        // builds its headers with the same helper that builds the XML-style headers there.
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/getUserInfo";
        String body = JsonUtil.object2JsonString(req);
        Map<String, String> headMap = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        CloudSdkBaseNetWork.getInstance().requestJson("", url, body, headMap, new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onResult(false, 0L, 0L);
                }
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) {
                // JsonUtil reads and parses the body straight from the response, and a null result
                // from it counts as a failure.
                GetUserInfoRsp rsp = JsonUtil.parseObject(response, GetUserInfoRsp.class);
                Result result = rsp == null ? null : rsp.result;
                // The result code is compared as the string "0"; a missing result block or a
                // missing serviceDiskInfo also fails.
                if (result == null || !"0".equals(result.getResultCode()) || rsp.serviceDiskInfo == null) {
                    if (callback != null) {
                        callback.onResult(false, 0L, 0L);
                    }

                    return;
                }
                ServiceDiskInfo diskInfo = rsp.serviceDiskInfo;
                if (callback != null) {
                    // Free space is worked out instead of being read from the reply: totalSize 100
                    // and usedSize 30 give freeSize 70 and totalSize 100.
                    callback.onResult(true, diskInfo.totalSize - diskInfo.usedSize, diskInfo.totalSize);
                }
            }
        });
    }

    /**
     * ----------------------------------------共享群层接口-----------------------------------------
     */

    public interface McsUploadShareGroupFileCallback {
        void onResult(boolean isSuccess, McsContentInfo contentInfo);
    }

    public void uploadShareGroupFile(String path, String shareGroupId, String parentId,
                                     String name, McsUploadShareGroupFileCallback callback) {
    }

    public interface McsDownloadShareGroupFileCallback {
        void onResult(boolean isSuccess);
    }

    public void downloadShareGroupFile(String contentId, String shareGroupId, String localPath,
                                       String name, McsDownloadShareGroupFileCallback callback) {
    }

    public interface McsGetGroupDiskCallback {
        void onResult(boolean isSuccess, List<McsCatalogInfo> catalogList, List<McsCatalogInfo> contentList);
    }

    public void getShareGroupDisk(long pageIndex, long pageSize, String shareGroupId,
                                  String caltalogId, String shareType, McsGetGroupDiskCallback callback) {
    }

    /**
     * ----------------------------------------其它-----------------------------------------
     */

    /**
     * 检查SDK是否初始化
     */
    public boolean checkSdkInitialized() {
        // Initialization is judged only by whether the application holder has a global context.
        if (CloudSdkApplication.getInstance().getGlobalContext() != null) {
            return true;
        }
        Logger.i("onCreate() error", "sdk 未初始化");
        return false;
    }

    /**
     * 检查SDK是否初始化并且登陆
     */
    public boolean checkSdkInitAndLogin() {

        // Because of short-circuit evaluation, the user info is read only after a global context
        // has been found.
        if (CloudSdkApplication.getInstance().getGlobalContext() == null
                || TextUtils.isEmpty(CloudSdkAccountManager.getUserInfo().getToken())) {
            Logger.i("onCreate() error", "sdk 未初始化或未登录");
            return false;
        }

        return true;
    }

    /**
     * 检查SDK是否登陆
     */
    public boolean checkSdkIsLogin() {

        // Reads the token without first checking initialization, unlike checkSdkInitAndLogin.
        boolean isLogin = !TextUtils.isEmpty(CloudSdkAccountManager.getUserInfo().getToken());
        if (!isLogin) {
            Logger.i("onCreate() error", "sdk 未登录");
            return false;
        }
        // Only reached when isLogin is true, so this always returns true.
        return isLogin;
    }

    /**
     * 会员连接
     *
     * @param url   会员连接
     * @param token token
     * @return 可跳转会员连接
     */
    public String getMemberLink(String url, String token) {
        // url must not be null, because contains is called on it directly.
        String memberLink = url;
        String token1 = "#ssotoken#";
        String token2 = "#token#";
        String token3 = "#rcstoken#";
        String token4 = "#rcsToken#";
        String source = "#source#";
        String account = "#account#";
        String cipher = "#accountbase64#";
        // Only the first token placeholder found, checked in the order ssotoken, token, rcstoken,
        // rcsToken, is replaced, with every occurrence of it filled in; any later token
        // placeholder stays as it is. For example "a?t=#token#&s=#source#" with token "abc"
        // becomes "a?t=abc&s=android".
        if (memberLink.contains(token1)) {
            memberLink = memberLink.replace(token1, token);
        } else if (memberLink.contains(token2)) {
            memberLink = memberLink.replace(token2, token);
        } else if (memberLink.contains(token3)) {
            memberLink = memberLink.replace(token3, token);
        } else if (memberLink.contains(token4)) {
            memberLink = memberLink.replace(token4, token);
        }
        // The source placeholder is always filled with the fixed value "android".
        if (memberLink.contains(source)) {
            memberLink = memberLink.replace(source, "android");
        }
        // The account is inserted as plain text here; the separate accountbase64 placeholder gets
        // it encoded with Base64Util.
        if (memberLink.contains(account)) {
            String phone = CloudSdkAccountManager.getUserInfo().getAccount();
            memberLink = memberLink.replace(account, phone);
        }

        if (memberLink.contains(cipher)) {
            String cipherStr = null;
            try {
                cipherStr = Base64Util.encrypt(CloudSdkAccountManager.getUserInfo().getAccount().getBytes());
            } catch (Exception e) {
                // the placeholder stays in the link when encoding fails
            }
            // A null or empty encoding result also leaves the placeholder in place.
            if (cipherStr != null && cipherStr.length() > 0) {
                memberLink = memberLink.replace(cipher, cipherStr);
            }
        }
        return memberLink;
    }
}
