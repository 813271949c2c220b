/*
 * Fetches advert data for several advert positions and caches the latest result per position in
 * shared preferences as XML. Each public request method passes its position code to requestAdvert.
 * That method builds headers and an XML body from the current user and the stored channel and
 * version, posts them, and on reply calls saveAdvert before the callback. A successful response is
 * stored; any failure removes that position's cache. The get methods read the stored XML back and
 * parse it, returning null when nothing is stored.
 */
package com.chinamobile.mcloud.community.manager;

import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.config.Constant;
import com.chinamobile.mcloud.sdk.base.data.getAdvert.McsGetAdvertReq;
import com.chinamobile.mcloud.sdk.base.data.getAdvert.McsGetAdvertRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.base.util.XmlUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

public class MainDataManager {

    private final String LOG_TAG = MainDataManager.class.getSimpleName();

    private static MainDataManager instance;

    /**
     * 5003 has no branch in saveAdvert, so banner responses are never cached.
     */
    private static final String TYPE_BANNER_FOR_MAIN_ACTIVITY = "5003";
    private static final String TYPE_ADVERT_FOR_FUNCTION_CARD = "5011";
    private static final String TYPE_ADVERT_FOR_MAIN_ACTIVITY = "5012";
    private static final String TYPE_ADVERT_FOR_SDK_EXPOSED_MINI_PROGRAM = "5010";
    private static final String TYPE_ADVERT_FOR_FUNCTION_CARD_OPEN_CLOUD = "5013";

    private MainDataManager() {

    }

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls share one object.
     */
    public static synchronized MainDataManager getInstance() {
        if (null == instance) {
            instance = new MainDataManager();
        }
        return instance;
    }

    /*
    * 获取广告、卡片或首页功能卡请求
    * 广告位主页 5012
    * 卡片 5011
    * 首页功能卡 5013
    * 独立sdk接口 5010
    * */
    private void requestAdvert(String type, AdvertCallback callback) {

        // Expects a logged-in user, whose account, area code and province code go into the
        // request.
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();

        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("x-UserAgent", Constant.xUserAgent);
        // Missing channel preferences fall back to empty strings, which are sent as empty header
        // values rather than left out.
        headerParams.put("x-huawei-channelSrc", SharePreferencesUtil.getString("channel", ""));
        headerParams.put("x-sdk-channelSrc", SharePreferencesUtil.getString("sdk_channel", ""));
        headerParams.put("x-DeviceInfo", Constant.xDeviceInfo);
        headerParams.put("x-MM-Source","0");

        McsGetAdvertReq reqObject = new McsGetAdvertReq();
        reqObject.account = userInfo.getAccount();
        reqObject.startNumber = -1;
        reqObject.advertPos = type;
        reqObject.channel = SharePreferencesUtil.getString("channel", "");
        reqObject.version = SharePreferencesUtil.getString("mcs_VersionCode", "");
        reqObject.areaCode = userInfo.getAreaCode();
        reqObject.provCode = userInfo.getProvCode();

        String url = CloudSdkBaseUrlConfig.ADVERT_SERVERL + "mcmm/api/IAdvert";

        String requestBody = XmlUtil.Object2XmlString(reqObject);

        // The reply is handled in the callback; this method returns before the request completes.
        CloudSdkBaseNetWork.getInstance().requestXml("", url, requestBody, headerParams, new Callback() {

            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {

                e.printStackTrace();

                // The cache is touched only when a callback is supplied; with a null callback a
                // failure neither saves nor clears anything.
                if (null != callback) {
                    saveAdvert(type, null);
                    callback.onFailed();
                }
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {

                ResponseBody body = response.body();
                McsGetAdvertRsp object = null;
                if (null != body) {
                    // A missing body leaves object null, which takes the failure branch below.
                    object = XmlUtil.xml2Object(body.string(), McsGetAdvertRsp.class);
                }

                // Only resultCode 0 counts as success. An unparsable reply or any other code
                // clears the cache for this position, so stale data is not served after a failed
                // fetch.
                if (null != object && object.resultCode == 0) {
                    Logger.i(LOG_TAG, "获取广告、卡片或首页功能卡成功");

                    if (null != callback) {
                        // Saving before onSuccess lets a callback that reads the cache, as
                        // CloudSdkMiniProgramManager does, see this response.
                        saveAdvert(type, object);
                        callback.onSuccess(object);
                    }
                } else {
                    Logger.i(LOG_TAG, "获取广告、卡片或首页功能卡失败");

                    if (null != callback) {
                        saveAdvert(type, null);
                        callback.onFailed();
                    }
                }
            }
        });

    }

    /**
     * Maps a position code to its own preferences key; codes with no branch, such as the banner,
     * are ignored.
     */
    private void saveAdvert(String type, McsGetAdvertRsp object) {
        if (TYPE_ADVERT_FOR_FUNCTION_CARD.equals(type)) {
            saveAdvertForCard(object);
        } else if (TYPE_ADVERT_FOR_FUNCTION_CARD_OPEN_CLOUD.equals(type)) {
            saveAdvertForCardOpenCloud(object);
        } else if (TYPE_ADVERT_FOR_MAIN_ACTIVITY.equals(type)) {
            saveAdvertForMainActivity(object);
        } else if (TYPE_ADVERT_FOR_SDK_EXPOSED_MINI_PROGRAM.equals(type)) {
            saveAdvertForSdkExposedMiniProgram(object);
        }
    }

    /*
    * 获取广告、卡片或首页功能卡
    * 广告位主页 5012
    * 卡片 5011
    * 首页功能卡 5013
    * 独立sdk接口 5010
    * */
    public void requestAdvertForMainActivity(AdvertCallback callback) {
        requestAdvert(TYPE_ADVERT_FOR_MAIN_ACTIVITY, callback);
    }

    /*
    * 获取广告、卡片或首页功能卡
    * 广告位主页 5012
    * 卡片 5011
    * 首页功能卡 5013
    * 独立sdk接口 5010
    * */
    public void requestAdvertForCard(AdvertCallback callback) {
        requestAdvert(TYPE_ADVERT_FOR_FUNCTION_CARD, callback);
    }

    /*
    * 获取广告、卡片或首页功能卡
    * 广告位主页 5012
    * 卡片 5011
    * 首页功能卡 5013
    * 独立sdk接口 5010
    * */
    public void requestAdvertForCardOpenCloud(AdvertCallback callback) {
        requestAdvert(TYPE_ADVERT_FOR_FUNCTION_CARD_OPEN_CLOUD, callback);
    }

    /*
    * 获取广告、卡片或首页功能卡
    * 广告位主页 5012
    * 卡片 5011
    * 首页功能卡 5013
    * 独立sdk接口 5010
    * */
    public void requestAdvertForSdkExposedMiniProgram(AdvertCallback callback) {
        requestAdvert(TYPE_ADVERT_FOR_SDK_EXPOSED_MINI_PROGRAM, callback);
    }

    /*
    * 获取首页Banner
    * 广告位主页 5003
    * */
    public void requestBannerForMainActivity(AdvertCallback callback) {
        requestAdvert(TYPE_BANNER_FOR_MAIN_ACTIVITY, callback);
    }

    /**
     * Null removes the key so the matching getter returns null; otherwise the response is stored
     * as its XML form.
     */
    public void saveAdvertForCardOpenCloud(McsGetAdvertRsp advertForCardOpenCloudRsp) {
        if (null == advertForCardOpenCloudRsp) {
            SharePreferencesUtil.remove("key_save_advert_for_card_open_cloud");
        } else {
            String str = XmlUtil.Object2XmlString(advertForCardOpenCloudRsp);
            SharePreferencesUtil.putString("key_save_advert_for_card_open_cloud", str);
        }
    }

    public void saveAdvertForCard(McsGetAdvertRsp advertForCardOpenCloudRsp) {
        if (null == advertForCardOpenCloudRsp) {
            SharePreferencesUtil.remove("key_save_advert_for_card");
        } else {
            String str = XmlUtil.Object2XmlString(advertForCardOpenCloudRsp);
            SharePreferencesUtil.putString("key_save_advert_for_card", str);
        }
    }

    public void saveAdvertForMainActivity(McsGetAdvertRsp advertForMainActivityRsp) {
        if (null == advertForMainActivityRsp) {
            SharePreferencesUtil.remove("key_save_advert_for_main_activity");
        } else {
            String str = XmlUtil.Object2XmlString(advertForMainActivityRsp);
            SharePreferencesUtil.putString("key_save_advert_for_main_activity", str);
        }
    }

    public void saveAdvertForSdkExposedMiniProgram(McsGetAdvertRsp advertForSdkExposedMiniProgramRsp) {
        if (null == advertForSdkExposedMiniProgramRsp) {
            SharePreferencesUtil.remove("key_save_advert_for_sdk_exposed_mini_program");
        } else {
            String str = XmlUtil.Object2XmlString(advertForSdkExposedMiniProgramRsp);
            SharePreferencesUtil.putString("key_save_advert_for_sdk_exposed_mini_program", str);
        }
    }

    /**
     * An empty or missing stored string yields null; otherwise the XML is parsed back into a
     * response object.
     */
    public McsGetAdvertRsp getAdvertForCard() {

        String xmlStr = SharePreferencesUtil.getString("key_save_advert_for_card", "");

        if (TextUtils.isEmpty(xmlStr)) {
            return null;
        }

        return XmlUtil.xml2Object(xmlStr, McsGetAdvertRsp.class);
    }

    public McsGetAdvertRsp getAdvertForCardOpenCloud() {

        String xmlStr = SharePreferencesUtil.getString("key_save_advert_for_card_open_cloud", "");

        if (TextUtils.isEmpty(xmlStr)) {
            return null;
        }

        return XmlUtil.xml2Object(xmlStr, McsGetAdvertRsp.class);
    }

    public McsGetAdvertRsp getAdvertForMainActivity() {

        String xmlStr = SharePreferencesUtil.getString("key_save_advert_for_main_activity", "");

        if (TextUtils.isEmpty(xmlStr)) {
            return null;
        }

        return XmlUtil.xml2Object(xmlStr, McsGetAdvertRsp.class);
    }

    public McsGetAdvertRsp getAdvertForSdkExposedMiniProgram() {

        String xmlStr = SharePreferencesUtil.getString("key_save_advert_for_sdk_exposed_mini_program", "");

        if (TextUtils.isEmpty(xmlStr)) {
            return null;
        }

        return XmlUtil.xml2Object(xmlStr, McsGetAdvertRsp.class);
    }
    /**
     * Called from requestAdvert after the cache for the position has already been updated.
     */
    public interface AdvertCallback {
        void onSuccess(McsGetAdvertRsp rsp);

        void onFailed();
    }

}
