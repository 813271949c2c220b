/*
 * Logs a user into the cloud SDK through one third-party login endpoint, either with a phone
 * number and verification code or with a token taken from a McsLoginInfo the host passes in. Both
 * paths fill a McsThirdLoginReq, serialize it to XML with a CDATA extInfo spliced in, and post it
 * asynchronously. The reply is decrypted when it does not start with <root>, then parsed; a
 * success stores the user and server URLs. Every outcome goes to the single shared callback field.
 * Login parameters are merged into preferences by saveLoginInfo(McsLoginInfo), and the code-based
 * path fails unless they were saved beforehand.
 */
package com.chinamobile.mcloud.community.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.config.Constant;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.register.McsRegisterReq;
import com.chinamobile.mcloud.sdk.base.data.sdk.McsLoginInfo;
import com.chinamobile.mcloud.sdk.base.data.thirdlogin.McsGetDyncPasswdReq;
import com.chinamobile.mcloud.sdk.base.data.thirdlogin.McsGetDyncPasswdRsp;
import com.chinamobile.mcloud.sdk.base.data.thirdlogin.McsThirdLoginReq;
import com.chinamobile.mcloud.sdk.base.data.thirdlogin.McsThirdLoginRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkLifeCycleManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.Base64Util;
import com.chinamobile.mcloud.sdk.base.util.CipherUtil;
import com.chinamobile.mcloud.sdk.base.util.CloudSdkThreadUtil;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.util.XmlUtil;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkDialogUtil;
import com.chinamobile.mcloud.sdk.trans.TransferUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

/**
 * Description：云盘sdk登录管理类
 */
public class CloudSdkLoginManager {

    /**
     * 用户名为空
     */
    private static final int CODE_USERNAME_EMPTY = 1;
    /**
     * 密码为空
     */
    private static final int CODE_PASSWORD_EMPTY = 2;
    /**
     * 网络出错
     */
    private static final int CODE_INTERNET_FAILED = 3;
    /**
     * 接口返回文件错误
     */
    private static final int CODE_RESPONSE_ERROR = 4;
    /**
     * 解析失败
     */
    private static final int CODE_PARSE_FAILED = 5;
    /**
     * 云盘注册失败
     */
    private static final int CODE_REGISTER_FAILED = 6;
    /**
     * 获取登录信息失败
     */
    private static final int CODE_LOGIN_INFO_FAILED = 7;


    /**
     * Result of requestVerifyCode: onSuccess only when the parsed reply has result "0"; onFailed
     * gets null on a network failure or missing body, otherwise the parsed reply.
     */
    public interface CloudSdkVerifyCodeCallback {
        void onSuccess(McsGetDyncPasswdRsp response);

        void onFailed(McsGetDyncPasswdRsp response);
    }


    /**
     * onLogin fires after local checks pass and before the request is sent; onLoginFailed carries
     * either one of the local codes 1 to 7 or the server resultCode cast to int.
     */
    public interface CloudSdkLoginCallback {
        void onLogin();

        /**
         * @param code 错误代码
         * @param desc 描述
         */
        void onLoginFailed(int code, String desc);

        void onLoginSuccess();

        void onLoginInvalid();
    }

    private static CloudSdkLoginManager instance;

    private CloudSdkLoginManager() {
    }

    //同步对象
    public static synchronized CloudSdkLoginManager getInstance() {
        if (instance == null) {
            instance = new CloudSdkLoginManager();
        }
        return instance;
    }

    /**
     * Single slot shared by both login paths and setLoginStateCallback; a login started while
     * another is in flight replaces it, so the earlier reply reports to the later caller.
     */
    private CloudSdkLoginCallback mCallback;

    /**
     * 添加 CDATA 标记
     *
     * @param content 标记内容
     * @return 标记内容
     */
    public static String addCDATA(String content) {
        // Null or empty input gives "" rather than an empty CDATA section; "<a>1</a>" becomes
        // "<![CDATA[<a>1</a>]]>".
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        return String.format("<![CDATA[%1$s]]>", content);
    }


    /**
     * 登录
     *
     * @param msisdn    手机号
     * @param dycpwd    验证码
     * @param callback
     */
    public void login(String msisdn, String dycpwd, CloudSdkLoginCallback callback) {
        // Old user data and server URLs are dropped before the new callback is stored, so nothing
        // from the previous account is used during this attempt.
        clearLoginInfo();
        mCallback = callback;
        doLogin(msisdn, dycpwd);
    }

    /**
     * 清空登录相关的缓存数据
     */
    private void clearLoginInfo() {
        // Resets the ISBO and VSBO URLs to their defaults because a previous saveLoginInfo(rsp,
        // info) may have replaced them with server-supplied ones.
        CloudSdkAccountManager.clearUserInfo();

        CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER = CloudSdkBaseUrlConfig.BASE_URL_ISBO;
        CloudSdkBaseUrlConfig.VSBO_SERVERL = CloudSdkBaseUrlConfig.BASE_URL_VSBO;
    }

    /**
     * 清空登录错误的标识
     */
    private void clearLoginError() {
        // Runs only after local validation passes, so an attempt rejected for empty input keeps
        // the flags set by the previous attempt.
        SharePreferencesUtil.remove("cloud_sdk_login_unregister");
        SharePreferencesUtil.remove("cloud_sdk_service_closed");
    }

    /**
     * 执行登录
     *
     * @param msisdn 手机号
     * @param dycpwd 验证码或密码
     */
    private void doLogin(String msisdn, String dycpwd) {
        // Checks run in order: account, code, then stored parameters; each failure reports and
        // returns before onLogin, so onLogin never fires for locally rejected input.
        if (TextUtils.isEmpty(msisdn)) {
            doLoginFailed(CODE_USERNAME_EMPTY, "登录账号不能为空");
            return;
        }
        if (TextUtils.isEmpty(dycpwd)) {
            doLoginFailed(CODE_PASSWORD_EMPTY, "验证码不能为空");
            return;
        }
        // Read from preferences; a null here means saveLoginInfo(McsLoginInfo) never ran or
        // moveLoginInfo cleared it.
        final McsLoginInfo info = getLoginInfo();
        if (info == null) {
            doLoginFailed(CODE_LOGIN_INFO_FAILED, "登录参数信息不完整");
            return;
        }
        clearLoginError();
        final McsThirdLoginReq aReq = new McsThirdLoginReq();
        aReq.msisdn = msisdn;
        aReq.dycpwd = dycpwd;
        // aReq is final because the response handler reuses its pinType, secInfo, dycpwd and
        // client key to derive the decryption key.
        aReq.secInfo = SystemUtil.computeDigest(aReq.dycpwd);
        aReq.version = info.getVersionCode();
        aReq.clientType = info.getClientType();
        aReq.cpid = info.getCpid();
        // With pinType fixed to "8", decodeThirdLoginXml always takes the MD5-of-dycpwd branch for
        // this path.
        aReq.pinType = "8";
        aReq.loginMode = "0";
        aReq.extInfo = "##extInfo##";
        aReq.clientkey_decrypt = info.getSsoKey();

        // The placeholder is swapped in the serialized string, so the CDATA section enters the
        // body as raw text rather than as a field value handed to XmlUtil; this path sends 1, the
        // token path sends 0.
        final String xmlBody = XmlUtil.Object2XmlString(aReq).replace("##extInfo##", addCDATA("<ifOpenAccount>1</ifOpenAccount>"));
        String url = CloudSdkBaseUrlConfig.BASE_URL_AAS + "tellin/thirdlogin.do";

        if (mCallback != null) {
            mCallback.onLogin();
        }

        // Asynchronous; the outcome reaches the caller only through mCallback.
        CloudSdkBaseNetWork.getInstance().requestXml("", url, xmlBody, null, new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                e.printStackTrace();
                doLoginFailed(CODE_INTERNET_FAILED, "通信失败");
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                ResponseBody body = response.body();
                if (body == null) {
                    doLoginFailed(CODE_RESPONSE_ERROR, "返回数据错误");
                } else {
                    // The body can be read once; the raw text is kept so the parse can fall back
                    // to it.
                    String errReqString = body.string();
                    String xml = errReqString;
                    // 非明文 XML 时先解密
                    if (!errReqString.startsWith("<root>")) {
                        xml = decodeThirdLoginXml(errReqString, aReq);
                    }
                    // If the decrypted text does not parse, the raw text is tried, which covers a
                    // plain XML reply that lacks the <root> prefix.
                    McsThirdLoginRsp rsp = XmlUtil.xml2Object(xml, McsThirdLoginRsp.class);
                    if (rsp == null) {
                        rsp = XmlUtil.xml2Object(errReqString, McsThirdLoginRsp.class);
                    }
                    if (rsp != null) {
                        // User data is saved before onLoginSuccess, so the callback already sees
                        // the stored account.
                        if (rsp.resultCode == 0L) {
                            saveLoginInfo(rsp, info);
                            doLoginSuccess();
                        } else {
                            // These two result codes leave a preference flag set until the next
                            // attempt passes validation and clears it.
                            if (rsp.resultCode == 9430L) {
                                SharePreferencesUtil.putBoolean("cloud_sdk_login_unregister", true);
                            } else if (rsp.resultCode == 200050432L) {
                                SharePreferencesUtil.putBoolean("cloud_sdk_service_closed", true);
                            }
                            // resultCode is a long cast to int; 200050432 fits and passes through
                            // unchanged.
                            doLoginFailed((int) rsp.resultCode, rsp.desc);
                        }
                    } else {
                        doLoginFailed(CODE_PARSE_FAILED, "登录返回数据解析失败");
                    }
                }
            }
        });
    }

    /**
     * 登录
     *
     * @param activity
     * @param info
     */
    public void login(Activity activity, McsLoginInfo info, CloudSdkLoginCallback callback) {
        // Parameters are persisted first, so a later code-based login can read them through
        // getLoginInfo.
        clearLoginInfo();
        saveLoginInfo(info);
        mCallback = callback;
        doLogin(activity, info);
    }

    /**
     * 执行登录
     *
     * @param info 自动化登录接口请求入参
     */
    private void doLogin(Activity activity, McsLoginInfo info) {
        // passid is required only when pintype is 9; for other pin types an empty passid is sent
        // as msisdn, while ssoToken is always required.
        final String passid = info.getPassid();
        final String ssoToken = info.getSsoToken();


        if (info.getPintype() == 9 && TextUtils.isEmpty(passid)) {
            doLoginFailed(CODE_USERNAME_EMPTY, "登录账号不能为空");
            return;
        }
        if (TextUtils.isEmpty(ssoToken)) {
            doLoginFailed(CODE_PASSWORD_EMPTY, "登录密码不能为空");
            return;
        }
        clearLoginError();
        final McsThirdLoginReq aReq = new McsThirdLoginReq();
        aReq.msisdn = passid;
        aReq.dycpwd = ssoToken;
        aReq.secInfo = SystemUtil.computeDigest(aReq.dycpwd);
        aReq.version = info.getVersionCode();
        aReq.clientType = info.getClientType();
        aReq.cpid = info.getCpid();
        // The pin type comes from info, so a value of 9 makes decodeThirdLoginXml build its key
        // from secInfo instead of from the token's MD5.
        aReq.pinType = String.valueOf(info.getPintype());
        aReq.loginMode = "0";
        aReq.extInfo = "##extInfo##";
        aReq.clientkey_decrypt = info.getSsoKey();

        final String xmlBody = XmlUtil.Object2XmlString(aReq).replace("##extInfo##", addCDATA("<ifOpenAccount>0</ifOpenAccount>"));
        String url = CloudSdkBaseUrlConfig.BASE_URL_AAS + "tellin/thirdlogin.do";

        if (mCallback != null) {
            mCallback.onLogin();
        }
        Logger.e("===登录===", "请求登录...");

        CloudSdkBaseNetWork.getInstance().requestXml("", url, xmlBody, null, new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                e.printStackTrace();
                Logger.e("===登录===", "请求登录失败...");
                doLoginFailed(CODE_INTERNET_FAILED, "通信失败");
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                Logger.e("===登录===", "请求登录成功...");
                ResponseBody body = response.body();
                if (body == null) {
                    Logger.e("===登录===", "请求登录body == null");
                    doLoginFailed(CODE_RESPONSE_ERROR, "返回数据错误");
                } else {
                    String errReqString = body.string();
                    String xml = errReqString;
                    // 非明文 XML 时先解密
                    if (!errReqString.startsWith("<root>")) {
                        xml = decodeThirdLoginXml(errReqString, aReq);
                    }
                    McsThirdLoginRsp rsp = XmlUtil.xml2Object(xml, McsThirdLoginRsp.class);
                    if (rsp == null) {
                        rsp = XmlUtil.xml2Object(errReqString, McsThirdLoginRsp.class);
                    }
                    if (rsp != null) {
                        if (rsp.resultCode == 0L) {
                            Logger.e("===登录===", "存储登录数据");
                            saveLoginInfo(rsp, info);
                            doLoginSuccess();
                        } else {
                            // Flags and dialogs are applied only when the host asked for the
                            // dialog; otherwise the failure is reported with no flag stored,
                            // unlike the code-based path.
                            if (info.isShowUnRegisterDialog()) {
                                if (rsp.resultCode == 9430L) {
                                    SharePreferencesUtil.putBoolean("cloud_sdk_login_unregister", true);
                                    // Dialogs are posted to the main thread because Android views
                                    // must be shown there; the Activity passed to login is
                                    // captured for this.
                                    CloudSdkThreadUtil.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            CloudSdkDialogUtil.showUnRegisterDialog(activity);
                                        }
                                    });
                                } else if (rsp.resultCode == 200050432L) {
                                    SharePreferencesUtil.putBoolean("cloud_sdk_service_closed", true);
                                    CloudSdkThreadUtil.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            CloudSdkDialogUtil.showCloseServiceDialog(activity);
                                        }
                                    });
                                }
                            }
                            // The failure is reported at once and does not wait for the dialog to
                            // close.
                            doLoginFailed((int) rsp.resultCode, rsp.desc);
                        }
                    } else {
                        doLoginFailed(CODE_PARSE_FAILED, "登录返回数据解析失败");
                    }
                }
            }
        });
    }

    /**
     * Posts the stored account with account type "1" and its token as JSON; a failure is only
     * printed and the reply body is not read.
     */
    private void register() {
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        CommonAccountInfo commonAccountInfo = new CommonAccountInfo();
        commonAccountInfo.account = userInfo.getAccount();
        commonAccountInfo.accountType = "1";
        McsRegisterReq mcsRegisterReq = new McsRegisterReq();
        mcsRegisterReq.commonAccountInfo = commonAccountInfo;
        mcsRegisterReq.token = userInfo.getToken();
        String registerUrl = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/register";
        Map<String, String> header = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        String json = JsonUtil.object2JsonString(mcsRegisterReq);
        CloudSdkBaseNetWork.getInstance().requestJson("", registerUrl, json, header, new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) {
            }
        });
    }

    /**
     * Key derivation for pinType "9": authKey is the uppercased secInfo plus the client key; for
     * any other type it is the uppercased MD5 of dycpwd plus the client key. The decrypt key is
     * the uppercased MD5 of authKey, so with client key "K" and pinType "8" the key is MD5 of
     * (upper MD5(code) + "K"), uppercased.
     */
    private String decodeThirdLoginXml(String encrypted, McsThirdLoginReq aReq) {
        String PINTYPE = aReq.pinType;
        String SEC_INFO = aReq.secInfo;
        String DYCPWD = aReq.dycpwd;
        String clientkey_decrypt = aReq.clientkey_decrypt;
        String authKey = PINTYPE.equals("9") ? SEC_INFO.toUpperCase() + clientkey_decrypt : SystemUtil.stringToMD5(DYCPWD).toUpperCase() + clientkey_decrypt;
        String decryptKey = SystemUtil.stringToMD5(authKey).toUpperCase();
        String decrypt = CipherUtil.decrypt(decryptKey, encrypted);
        return decrypt;
    }

    /**
     * 登录成功回调
     */
    private void doLoginSuccess() {
        // The benefit query and mini-program requests start after the callback and run even when
        // no callback is set.
        if (null != mCallback) {
            mCallback.onLoginSuccess();
        }
        CloudSdkCardManager.getInstance().requestISBOQueryAvailableBenefit();
        CloudSdkMiniProgramManager.getInstance().requestAndProcessExposedMiniProgram();
    }

    /**
     * 登录失败回调
     *
     * @param code
     * @param desc
     */
    private void doLoginFailed(int code, String desc) {
        // A null description is passed on as "" so callers need not null-check it.
        if (null != mCallback) {
            mCallback.onLoginFailed(code, desc == null ? "" : desc);
        }
    }

    /**
     * 获取登录回调
     */
    public CloudSdkLoginCallback getLoginStateCallback() {
        // Exposes the shared slot that both login paths report through.
        return mCallback;
    }

    public void setLoginStateCallback(CloudSdkLoginCallback callback) {
        mCallback = callback;
    }

    /**
     * 请求验证码
     *
     * @param req
     * @param callback
     */
    public void requestVerifyCode(McsGetDyncPasswdReq req, CloudSdkVerifyCodeCallback callback) {
        // Does not touch mCallback; a null callback simply drops the result.
        String url = CloudSdkBaseUrlConfig.BASE_URL_AAS + "tellin/getDyncPasswd.do";
        final String xmlBody = XmlUtil.Object2XmlString(req);
        CloudSdkBaseNetWork.getInstance().requestXml("", url, xmlBody, null, new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                e.printStackTrace();
                if (null != callback) {
                    callback.onFailed(null);
                }
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                McsGetDyncPasswdRsp rsp = null;
                ResponseBody body = response.body();
                if (body != null) {
                    rsp = XmlUtil.xml2Object(body.string(), McsGetDyncPasswdRsp.class);
                }
                // "0".equals also guards against a reply whose result field is null.
                if (rsp != null && "0".equals(rsp.result)) {
                    if (null != callback) {
                        callback.onSuccess(rsp);
                    }
                } else {
                    if (null != callback) {
                        callback.onFailed(rsp);
                    }
                }
            }
        });
    }

    /**
     * 获取渠道号
     *
     * @return
     */
    public String getChannel() {
        // Returns "000" until saveLoginInfo(McsLoginInfo) has stored a channel.
        return SharePreferencesUtil.getString("channel", "000");
    }

    /**
     * 保存登录成功的信息
     *
     * @param rsp
     */
    private void saveLoginInfo(McsThirdLoginRsp rsp, McsLoginInfo info) {
        // When serverinfo is null, the default URLs set by clearLoginInfo stay in effect; each
        // empty URL in it also falls back to its default.
        CloudSdkAccountManager.saveUserInfo(rsp);

        if (rsp.serverinfo != null) {
            CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER = TextUtils.isEmpty(rsp.serverinfo.isboUrl) ?
                    CloudSdkBaseUrlConfig.BASE_URL_ISBO : rsp.serverinfo.isboUrl;
            CloudSdkBaseUrlConfig.VSBO_SERVERL = TextUtils.isEmpty(rsp.serverinfo.chargeUrl) ?
                    CloudSdkBaseUrlConfig.BASE_URL_VSBO : rsp.serverinfo.chargeUrl;
        }

        SharePreferencesUtil.putString("mcs_wechat_app_id", info.getWeChatAppId());
    }


    /**
     * Updates static Constant fields and separate preference keys, stores sdk_channel
     * Base64-encoded, then saves the stored parameters merged with the new ones.
     */
    public void saveLoginInfo(McsLoginInfo info) {
        if (info != null) {

            Constant.xhuaweichannedSrc = info.getChannel();
            Constant.xVersionCode = info.getVersionCode();


            SharePreferencesUtil.putString("channel", info.getChannel());
            SharePreferencesUtil.putString("sdk_channel", Base64Util.encodeToString(info.getSdk_channel()));
            SharePreferencesUtil.putString("mcs_VersionCode", info.getVersionCode());
            SharePreferencesUtil.putString("mcs_wechat_app_id", info.getWeChatAppId());
            SharePreferencesUtil.putObject("key_save_sdk_login_info", mergeLoginInfo(info, getLoginInfo()));
        }
    }

    /**
     * The code-based login treats a null result as missing parameters.
     */
    public McsLoginInfo getLoginInfo() {
        return SharePreferencesUtil.getObject("key_save_sdk_login_info", McsLoginInfo.class);
    }

    /**
     * Glide clears its memory cache on the calling thread and requires its disk cache cleared off
     * the main thread, hence the executor; a null context skips every step.
     */
    public void clearCache() {
        final Context cottext = CloudSdkApplication.getInstance().getGlobalContext();
        if (cottext != null) {
            TransferUtil.clearTransferCache(cottext);
            Glide.get(cottext).clearMemory();
            TransferUtil.mExecutor.execute(() -> Glide.get(cottext).clearDiskCache());
        }
    }

    public String getWeChatAppId() {
        return SharePreferencesUtil.getString("mcs_wechat_app_id", "");
    }

    /**
     * Non-null fields of newInfo overwrite savedInfo, which is modified and returned: saved cpid
     * "A" with new cpid null and new channel "B" keeps cpid "A" and takes channel "B". Fields not
     * listed, such as passid, ssoToken and pintype, keep their saved values.
     */
    public McsLoginInfo mergeLoginInfo(McsLoginInfo newInfo, McsLoginInfo savedInfo) {
        if (savedInfo == null && newInfo == null) {
            return null;
        } else if (savedInfo == null) {
            return newInfo;
        } else if (newInfo == null) {
            return savedInfo;
        } else {
            savedInfo.setVersionCode(newInfo.getVersionCode() != null ? newInfo.getVersionCode() : savedInfo.getVersionCode());
            savedInfo.setClientType(newInfo.getClientType() != null ? newInfo.getClientType() : savedInfo.getClientType());
            savedInfo.setCpid(newInfo.getCpid() != null ? newInfo.getCpid() : savedInfo.getCpid());
            savedInfo.setChannel(newInfo.getChannel() != null ? newInfo.getChannel() : savedInfo.getChannel());
            savedInfo.setSsoKey(newInfo.getSsoKey() != null ? newInfo.getSsoKey() : savedInfo.getSsoKey());
            savedInfo.setSdk_channel(newInfo.getSdk_channel() != null ? newInfo.getSdk_channel() : savedInfo.getSdk_channel()
            );
            savedInfo.setCloudModuleTypes(newInfo.getCloudModuleTypes() != null ?
                    newInfo.getCloudModuleTypes() : savedInfo.getCloudModuleTypes()
            );
            savedInfo.setMemberLinkUrl(newInfo.getMemberLinkUrl() != null ?
                    newInfo.getMemberLinkUrl() : savedInfo.getMemberLinkUrl()
            );
            savedInfo.setWeChatAppId(newInfo.getWeChatAppId() != null ?
                    newInfo.getWeChatAppId() : savedInfo.getWeChatAppId()
            );
            return savedInfo;
        }
    }

    /**
     * After this, the code-based login fails with CODE_LOGIN_INFO_FAILED until parameters are
     * saved again.
     */
    public void moveLoginInfo() {
        SharePreferencesUtil.remove("key_save_sdk_login_info");
    }

    public void loginOut() {
        // Both calls act on the UserInfo held by CloudSdkAccountManager, clearing its cache before
        // its user data.
        CloudSdkAccountManager.getUserInfo().clearCache();
        CloudSdkAccountManager.getUserInfo().clearUserInfo();
        // the account leaves no trace for the next one: its saved user and login, its card's texts
        clearLoginInfo();
        moveLoginInfo();
        for (String key : new String[]{"function_card_personal_message", "function_card_family_name",
                "function_card_family_message", "function_card_share_group_name", "function_card_share_group_message"}) {
            SharePreferencesUtil.remove(key);
        }
        // Module sign-out runs before the SDK activities are closed, once all stored state is
        // gone.
        CloudSdkApplication.getInstance().signOutModule();
        CloudSdkLifeCycleManager.getInstance().clearAllSdkActivity();
    }

}
