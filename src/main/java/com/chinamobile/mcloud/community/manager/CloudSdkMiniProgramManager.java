/*
 * Routes a cached advert entry to an in-app screen, a web page or an external mini program.
 * pullUpMiniProgram reads the cached response through MainDataManager. When nothing is cached, it
 * fetches one and, on a non-empty result, calls itself again. Otherwise it acts on the first entry
 * on the main thread and starts a fetch that refreshes the cache for the next call. resetToken
 * fills URL placeholders from the current account, and mini-program entries pass through
 * onFunctionMiniProgramClick, which may ask for confirmation before processMiniProgramClick sends
 * the launch request.
 */
package com.chinamobile.mcloud.community.manager;

import android.Manifest;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.chinamobile.mcloud.community.R;
import com.chinamobile.mcloud.sdk.base.data.getAdvert.AdvertInfo;
import com.chinamobile.mcloud.sdk.base.data.getAdvert.McsGetAdvertRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.Base64Util;
import com.chinamobile.mcloud.sdk.base.util.CloudCacheMemoryUtil;
import com.chinamobile.mcloud.sdk.base.util.CloudPermissionUtils;
import com.chinamobile.mcloud.sdk.base.util.CloudSdkThreadUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.widget.CloudSdkToast;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkDialogUtil;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkStringUtil;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkBaseDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudSdkMiniProgramManager {

    private static CloudSdkMiniProgramManager instance;

    private CloudSdkMiniProgramManager(){

    }

    /**
     * Lazily creates the single instance; synchronized so that two threads calling it for the
     * first time cannot each create one.
     */
    public static synchronized CloudSdkMiniProgramManager getInstance() {
        if (null == instance) {
            instance = new CloudSdkMiniProgramManager();
        }
        return instance;
    }

    public void pullUpMiniProgram(final Context context) {

        // The cache is written by MainDataManager whenever a 5010 request with a callback
        // completes, and a failed request removes it, so null here also covers an earlier failure.
        final McsGetAdvertRsp rsp = MainDataManager.getInstance().getAdvertForSdkExposedMiniProgram();

        if (null == rsp || null == rsp.advertInfos || rsp.advertInfos.isEmpty()) {
            // With nothing cached, this fetches. On a non-empty result it re-enters this method,
            // which then finds the freshly saved entry.
            requestAndProcessExposedMiniProgram(context);
            return;
        }

        // Navigation and dialogs are run on the main thread; rsp is final so the posted task sees
        // the response read above.
        CloudSdkThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                // Without a logged-in user nothing is opened, and the failure is only logged.
                if (!McsCloudSDK.getInstance().checkIsLogined()){
                    Logger.e(getClass().getSimpleName(), "拉起小程序失败，未登录");
                    return;
                }

                // only the first advert entry is handled
                for (AdvertInfo advertInfo : rsp.advertInfos) {

                    // linkType "0" maps the entry title to an in-app route and records a matching
                    // FUNCTION_ID value.
                    if ("0".equals(advertInfo.linkType)) {

                        Integer value = 0;

                        if ("MOD_FILE".equals(advertInfo.title)) {
                            value = 1;

                            ActivityUtil.startActivity("/file/cloudSdk/CloudSdkFileListActivity");
                        } else if ("MOD_SHAREGROUP".equals(advertInfo.title)) {
                            value = 2;

                            ActivityUtil.startActivity("/shareGroup/cloudSdk/CloudSdkShareGroupActivity");
                        } else if ("MOD_FAMILY".equals(advertInfo.title)) {
                            value = 3;

                            ActivityUtil.startActivity("/family/cloudSdk/FamilyMainActivity");
                        } else if ("MOD_BACKUP".equals(advertInfo.title)) {
                            value = 6;

                            // When the storage permissions are not reported as granted, the
                            // permission flow opens the backup screen itself after a grant, and
                            // FUNCTION_ID is not written on this path.
                            if (!CloudPermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                requestBackupPermission(context);
                                return;
                            } else {

                                ActivityUtil.startActivity("/backup/cloudSdk/NewCloudBackupActivity");
                            }
                        } else if ("MOD_HOME".equals(advertInfo.title)) {
                            value = 0;

                            ActivityUtil.startActivity("/main/cloudSdk/CloudSdkMainActivity");
                        } else {
                            // An unrecognised title ends here without navigating or writing
                            // FUNCTION_ID.
                            return;
                        }

                        // For example, MOD_FAMILY stores 3 and MOD_HOME stores 0 under
                        // FUNCTION_ID.
                        CloudCacheMemoryUtil.put("FUNCTION_ID", value);

                    } else if ("1".equals(advertInfo.linkType)) {

                        // resetToken returns null for an empty linkUrl; in that case no web view
                        // is opened.
                        String url = resetToken(advertInfo.linkUrl);

                        if (null != url) {
                            Map<String,Object> map = new HashMap<>();
                            map.put("URL",url);
                            ActivityUtil.startActivity("/common/cloudSdk/CloudSdkWebViewActivity",map);
                        }
                    } else if ("2".equals(advertInfo.linkType)) {
                        // tips carries the mini program id and the confirmation flag; the link
                        // URL, with its placeholders filled, becomes the page path.
                        getInstance().onFunctionMiniProgramClick(context, advertInfo.tips, resetToken(advertInfo.linkUrl));
                    }

                    return;
                }
            }
        });

        // Runs on every call that found a cached entry, refreshing the cache for the next call; it
        // does not wait for the task posted above.
        requestAndProcessExposedMiniProgram();
    }

    /**
     * The callbacks are empty, so this is useful only for its side effect: requestAdvert saves or
     * clears the 5010 cache before calling back, which changes what pullUpMiniProgram reads next
     * time.
     */
    public void requestAndProcessExposedMiniProgram() {
        MainDataManager.getInstance().requestAdvertForSdkExposedMiniProgram(new MainDataManager.AdvertCallback() {

            @Override
            public void onSuccess(McsGetAdvertRsp rsp) {
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Depends on requestAdvert saving the response before onSuccess. Otherwise the re-entered
     * pullUpMiniProgram would find no cache and request again.
     */
    private void requestAndProcessExposedMiniProgram(final Context context) {
        MainDataManager.getInstance().requestAdvertForSdkExposedMiniProgram(new MainDataManager.AdvertCallback() {

            @Override
            public void onSuccess(McsGetAdvertRsp rsp) {
                if (null == rsp || null == rsp.advertInfos || rsp.advertInfos.isEmpty()) {
                    Logger.e(getClass().getSimpleName(), "拉起小程序失败，未获取到5010广告位数据");
                    return;
                }

                pullUpMiniProgram(context);
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Returns null for an empty url, otherwise the url with account placeholders filled. For
     * example, "p?t=#token#&s=#source#" with token "abc" becomes "p?t=abc&s=android".
     */
    private String resetToken(String url) {

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String token = CloudSdkAccountManager.getUserInfo().getToken();

        // Only the first style present, in the order ssotoken, token, rcstoken, rcsToken, is
        // replaced. A URL carrying two styles keeps the second one, and with a null token the
        // placeholder stays in the URL.
        if (url.contains("#ssotoken#")) {

            if (null != token) {
                url = url.replace("#ssotoken#", token);
            }
        } else if (url.contains("#token#")) {

            if (null != token) {
                url = url.replace("#token#", token);
            }
        } else if (url.contains("#rcstoken#")) {

            if (null != token) {
                url = url.replace("#rcstoken#", token);
            }
        } else if (url.contains("#rcsToken#")) {

            if (null != token) {
                url = url.replace("#rcsToken#", token);
            }
        }

        if (url.contains("#source#")) {
            url = url.replace("#source#", "android");
        }

        if (url.contains("#account#")) {
            url = url.replace("#account#", CloudSdkAccountManager.getUserInfo().getAccount());
        }

        // "#account#" does not match inside "#accountbase64#", because 'b' follows "account"
        // there, so the two replacements are independent. If encoding throws or gives an empty
        // string, this placeholder is left as is.
        if (url.contains("#accountbase64#")) {

            String accountEncoding = null;

            try {
                accountEncoding = Base64Util.encrypt(CloudSdkAccountManager.getUserInfo().getAccount().getBytes());
            } catch (Exception e) {

            }

            if (null != accountEncoding && accountEncoding.length() > 0) {
                url = url.replace("#accountbase64#", accountEncoding);
            }
        }

        return url;
    }

    /**
     * Shows a confirm dialog explaining why storage access is needed; only its confirm click
     * starts the runtime request for both storage permissions.
     */
    private void requestBackupPermission(Context context) {

        CloudSdkDialogUtil.showPermissionConfirmDialog(context, context.getResources().getString(R.string.function_card_backup_permission_tip), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CloudPermissionUtils.permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).
                        callback(new CloudPermissionUtils.FullCallback() {
                            @Override
                            public void onGranted(List<String> permissionsGranted) {
                                // A grant opens the backup screen directly, since the caller
                                // returned before navigating.
                                ActivityUtil.startActivity("/backup/cloudSdk/NewCloudBackupActivity");
                            }

                            @Override
                            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                                String str = "需要获取存储权限,以正常使用备份功能。";

                                // After a denial, the toast explains why and the app's settings
                                // page is opened so the user can grant access there.
                                CloudSdkToast.makeText().setText(str).show();
                                CloudPermissionUtils.launchAppDetailsSettings();
                            }
                        }).request();
            }
        });
    }


    /**
     * tips must have the form "id##flag", for example "xyz##1". The flag "1" asks the user before
     * launching; any other flag launches at once.
     */
    public void onFunctionMiniProgramClick(Context context, String tips, String url) {

        if (TextUtils.isEmpty(tips)) {
            Logger.e(CloudSdkMiniProgramManager.class.getName(), "FunctionMiniProgramClick tips为空");
            return;
        }

        // split drops trailing empty strings, so "xyz##" gives one element and "a##b##c" gives
        // three; both are rejected below.
        final String[] tipsArray = tips.split("##");

        if (tipsArray.length != 2) {
            Logger.e(CloudSdkMiniProgramManager.class.getName(), "FunctionMiniProgramClick tips分割错误");
            return;
        }

        final String miniProgramId = tipsArray[0];

        if (CloudSdkStringUtil.safeEquals(tipsArray[1], "1")) {
            // The dialog cannot be closed by back or by touching outside; only the right button
            // leads to the launch.
            new CloudSdkBaseDialog.Builder(context).setWidthScale(0.7f)
                    .canBack(false)
                    .setTouchOutside(false)
                    .showTitle(false)
                    .setMessage("即将离开本应用，前往和彩云小程序")
                    .setLeft("取消")
                    .setLeftColor(ContextCompat.getColor(context, com.chinamobile.mcloud.sdk.common.R.color.common_color_text_title_black))
                    .setRight("允许")
                    .setOnRightClickListener(new CloudSdkBaseDialog.OnRightClickListener() {
                        @Override
                        public void onRightClick(View v) {
                            processMiniProgramClick(context,miniProgramId, url);
                        }
                    })
                    .create().show();
        } else {
            processMiniProgramClick(context,miniProgramId, url);
        }
    }

    /**
     * Builds a launch request with the configured app id, sending the mini program id as userName
     * and url as the page path. An empty app id or mini program id skips sending, and the reason
     * is only logged.
     */
    public void processMiniProgramClick(Context context,String miniProgramId, String url) {

        String appId = CloudSdkLoginManager.getInstance().getWeChatAppId();

        String errorMsg = null;

        if (TextUtils.isEmpty(appId)) {

            errorMsg = "微信AppId为空";
        } else if (TextUtils.isEmpty(miniProgramId)) {

            errorMsg = "小程序Id为空";
        } else {

            try {
                IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = miniProgramId;
                req.miniprogramType = 0;
                // A null url is sent as an empty path.
                req.path = null == url ? "" : url;
                api.sendReq(req);
            } catch (Exception e) {
                // Errors from creating the API or sending are logged and not rethrown, so callers
                // get no failure signal.
                Logger.e("processMiniProgramClick error", "exception = " + e);
            }
        }

        if (!TextUtils.isEmpty(errorMsg)) {
            Logger.e("processMiniProgramClick error", errorMsg);
        }
    }
}
