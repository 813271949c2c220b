/*
 * Drives the backup screen's two jobs. A scan sets status 1, loads the local files on a background
 * thread, sorts them by kind, starts WeChatBackupManager, then switches the screen by the status
 * that results. The folder request posts XML to the catalog service; done turns the reply into
 * wechatFolder and updates the screen. destory sets activity to null so late callbacks leave the
 * screen alone, and each callback copies activity into a local variable before checking it.
 */
package com.chinamobile.mcloud.sdk.backup.wechat.presenter;

import com.chinamobile.mcloud.sdk.backup.bean.CloudFileInfoModel;
import com.chinamobile.mcloud.sdk.backup.wechat.WeChatBackupManager;
import com.chinamobile.mcloud.sdk.backup.wechat.WeChatBackupStatusManager;
import com.chinamobile.mcloud.sdk.backup.wechat.WechatLocalFileFilterUtils;
import com.chinamobile.mcloud.sdk.backup.wechat.activity.WeChatBackupActivity;
import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.createcatalogext.McsCreateCatalogExt;
import com.chinamobile.mcloud.sdk.base.data.createcatalogext.McsCreateCatalogExtReq;
import com.chinamobile.mcloud.sdk.base.data.createcatalogext.McsCreateCatalogExtRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.XmlUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** Work of the WeChat backup screen: reading the WeChat files for a run, and the cloud folder it fills. */
public class WeChatBackupPresenter {
    private WeChatBackupActivity activity;
    /** The cloud folder the backup fills, once known. */
    public CloudFileInfoModel wechatFolder;

    public WeChatBackupPresenter(WeChatBackupActivity activity) {
        this.activity = activity;
    }

    public void destory() {
        activity = null;
    }

    /** Reads the WeChat folders, then backs up what they hold (the screen follows the state). */
    public void scanWeChatFile() {
        // Set before loading starts, so anything that reads the status during the scan sees 1.
        WeChatBackupStatusManager.getInstance().setBackupStatus(1);
        activity.showScanningProgress();
        // The listener runs on the loader's background thread, so sorting and start run there and
        // screen work must go through runOnUiThread.
        WechatLocalFileFilterUtils.loadLocalFiles(activity, (path, datas) -> {
            WechatLocalFileFilterUtils.setTypeToWeChatFile(datas);
            // start queues the chosen kinds; the status becomes 2 when uploads remain and 4 when
            // none do. For example, no kinds chosen and nothing left gives 4.
            WeChatBackupManager.getInstance().start();
            WeChatBackupActivity screen = activity;
            if (screen != null) {
                screen.runOnUiThread(() -> {
                    // Only 2 shows progress; 4, or 3 after a pause, shows the no-task view.
                    if (WeChatBackupStatusManager.getInstance().getBackupStatus() == 2) {
                        screen.showBackupProgress();
                    } else {
                        screen.showUnBackupTaskRun();
                    }
                });
            }
        });
    }

    /** Makes the backup folder in the personal cloud's root. */
    public void createDefaultWechatBackupDir() {
        UserInfo user = CloudSdkAccountManager.getUserInfo();
        McsCreateCatalogExtReq req = new McsCreateCatalogExtReq();
        req.parentcatalogID = "00019700101000000001";
        req.newcatalogName = "来自微信备份";
        req.ownerMSISDN = user.getAccount();
        McsCreateCatalogExt body = new McsCreateCatalogExt();
        body.createCatalogExtReq = req;
        CloudSdkBaseNetWork.getInstance().requestXml("", CloudSdkBaseUrlConfig.BASE_URL_OSE + "richlifeApp/devapp/ICatalog",
                XmlUtil.Object2XmlString(body), NetworkUtil.constructXMLHeaderWithID(user.getAccount(), user.getToken()),
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure takes the same path as a rejected reply: progress
                        // hidden and the failure toast shown.
                        done(null);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        McsCreateCatalogExtRsp rsp = XmlUtil.xml2Object(response.body().string(), McsCreateCatalogExtRsp.class);
                        // Only resultCode 0 counts as success; a body that does not parse becomes
                        // null and is treated as a failure.
                        done(rsp != null && rsp.resultCode == 0 ? rsp : null);
                    }
                });
    }

    private void done(McsCreateCatalogExtRsp rsp) {
        // A success reply without catalogInfo leaves wechatFolder unchanged but shows no toast,
        // because rsp is not null.
        if (rsp != null && rsp.catalogInfo != null) {
            CloudFileInfoModel folder = new CloudFileInfoModel();
            folder.setName(rsp.catalogInfo.catalogName);
            folder.setFileID(rsp.catalogInfo.catalogID);
            wechatFolder = folder;
        }
        // Runs on the network callback's thread, so the screen may have been released by now; the
        // local copy keeps the check and its use on one value.
        WeChatBackupActivity screen = activity;
        if (screen != null) {
            screen.hideProgress();
            if (rsp == null) {
                screen.showToast("创建备份目录失败，请稍后重试");
            }
        }
    }
}
