/*
 * Creates one cloud folder: doRequest stores the current account and token in the engine config,
 * sends a create-catalog request for the name under the parent, and maps the engine's answer onto
 * the three callback methods.
 */
package com.chinamobile.mcloud.sdk.backup.comm.fileManager.file.observer;

import android.content.Context;

import com.chinamobile.mcloud.sdk.backup.bean.BaseFileOperation;
import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.cloud.file.request.CreatCatalogExt;

/** Makes a cloud folder for the backup module and tells the callback how it went. */
public class CreateCatalogOperation {
    private final String parentId;
    private final String name;
    private final BaseFileOperation.BaseFileCallBack callBack;

    public CreateCatalogOperation(Context context, String msisdn, String parentId, String name, int requestId,
                                  int channelId, String idPath, BaseFileOperation.BaseFileCallBack callBack) {
        this.parentId = parentId;
        this.name = name;
        this.callBack = callBack;
    }

    public void doRequest() {
        // Must run after login; the engine reads credentials from its config, so they are set just
        // before each send.
        UserInfo user = CloudSdkAccountManager.getUserInfo();
        McsConfig.setString(McsConfig.USER_ACCOUNT, user.getAccount());
        McsConfig.setString(McsConfig.USER_TOKEN, user.getToken());
        CreatCatalogExt request = new CreatCatalogExt(this, (invoker, req, event, param) -> {
            if (event == McsEvent.success) {
                callBack.onSuccess(req);
            } else if (event == McsEvent.error) {
                // Only HTTP, socket and no-response errors count as a weak network; any other
                // error goes to onError.
                if (req.result.mcsError == McsError.HttpError || req.result.mcsError == McsError.SocketError
                        || req.result.mcsError == McsError.NoResponse) {
                    callBack.onWeakNetError(req);
                } else {
                    // A missing code is sent as an empty string, so onError always gets a String.
                    callBack.onError(req.result.mcsCode == null ? "" : req.result.mcsCode);
                }
            }
            // Events other than success and error, such as progress, are ignored.
            return 0;
        });
        request.parentCatalogID = parentId;
        request.newCatalogName = name;
        request.send();
    }
}
