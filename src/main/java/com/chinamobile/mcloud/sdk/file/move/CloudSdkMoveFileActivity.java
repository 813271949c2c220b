/*
 * Provides the move-to-folder screen for the cloud file SDK by filling in the hooks of the shared
 * move activity: layout, list adapter, the move request and folder creation. On creation it sets
 * up the progress UI, clears the disk-content flag, sets the root catalog from the current user
 * and loads the folder listing. Both network operations read the current account from
 * CloudSdkAccountManager and post an XML body to the same ICatalog endpoint with an account and
 * token header. Outcomes are reported through toasts, and successful results reach the caller's
 * listener on the UI thread.
 */
package com.chinamobile.mcloud.sdk.file.move;

import android.os.Bundle;
import android.os.Message;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.McsCatalogIDList;
import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.McsContentIDList;
import com.chinamobile.mcloud.sdk.base.data.createcatalogext.McsCreateCatalogExt;
import com.chinamobile.mcloud.sdk.base.data.createcatalogext.McsCreateCatalogExtReq;
import com.chinamobile.mcloud.sdk.base.data.createcatalogext.McsCreateCatalogExtRsp;
import com.chinamobile.mcloud.sdk.base.data.moveContentCatalog.McsMoveContentCatalogReq;
import com.chinamobile.mcloud.sdk.base.data.moveContentCatalog.McsMoveContentCatalogRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.util.XmlUtil;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.data.CloudSdkFileInfoModel;
import com.chinamobile.mcloud.sdk.common.file.move.CloudSdkCommMoveFileActivity;
import com.chinamobile.mcloud.sdk.common.util.OnCommValueListener;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

/**
 * 文件移动
 */

public class CloudSdkMoveFileActivity extends CloudSdkCommMoveFileActivity {

    /**
     * Created only in initFileListAdapter; getAdapterItem and getFileListAdapter both read it, so
     * they see null until that hook has run.
     */
    private CloudSdkMoveFileAdapter mFileListAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_comm_file_move;
    }

    @Override
    public CloudSdkFileInfoModel getAdapterItem(int position) {
        return mFileListAdapter.getItem(position);
    }

    /**
     * Adds nothing of its own; messages are handled entirely by the base activity.
     */
    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTranslucenceProgress();
        // Cleared before initSystemCatalog and the first list request, so both run with the flag
        // already false.
        mNeedDiskContent = false;
        initSystemCatalog();

        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        // The root catalog id is the user id with a fixed suffix appended. It is set before the
        // first request, so getCurrentCategoryId on the same path layout is read after the root is
        // in place.
        mFilePathLayout.setRootCatalogId(userInfo.getUserId() + "00019700101000000001");
        requestDiskList(mFilePathLayout.getCurrentCategoryId());

    }

    @Override
    protected CloudSdkMoveFileAdapter getFileListAdapter() {
        return mFileListAdapter;
    }

    @Override
    protected void initFileListAdapter() {
        mFileListAdapter = new CloudSdkMoveFileAdapter(this);
    }

    @Override
    public void requestMoveFile(final List<String> catalogIDList, final List<String> contentIDList, String newcatalogID, final CloudSdkCommMoveFileActivity.OnSuccessListener listener) {
        final UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        McsMoveContentCatalogReq moveContentCatalogReq = new McsMoveContentCatalogReq();
        moveContentCatalogReq.msisdn = userInfo.getAccount();
        showGrayProgress();
        if (catalogIDList != null) {
            McsCatalogIDList catalogIDLists = new McsCatalogIDList();
            catalogIDLists.length = catalogIDList.size();
            catalogIDLists.catalogIDList = catalogIDList;
            moveContentCatalogReq.catalogInfoList = catalogIDLists;
        }
        if (contentIDList != null) {
            McsContentIDList contentIDLists = new McsContentIDList();
            contentIDLists.length = contentIDList.size();
            contentIDLists.contentIDList = contentIDList;
            moveContentCatalogReq.contentInfoList = contentIDLists;
        }
        moveContentCatalogReq.newcatalogID = newcatalogID;
        String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "richlifeApp/devapp/ICatalog";//获取请求URL
        String bodyContent = moveContentCatalogReq.getBody();//构造请求Body
        Map<String, String> header = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());//构造请求Header
        CloudSdkBaseNetWork.getInstance().requestXml("", url, bodyContent, header, new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                // A transport failure shows a network-error toast with a generic move-failed
                // message, and the listener is not called.
                SystemUtil.networkErrorToast(CloudSdkMoveFileActivity.this.getBaseActivity(), "移动失败，请稍后再试");
                e.printStackTrace();
                hideProgress();
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                McsMoveContentCatalogRsp moveContentCatalogRsp;
                // Errors from reading or parsing the body are caught and turned into a null
                // response, so they end in the generic failure toast below instead of escaping the
                // callback.
                try {
                    String responseBodyStr = response.body().string();//取得响应body的字符串
                    moveContentCatalogRsp = XmlUtil.xml2Object(responseBodyStr, McsMoveContentCatalogRsp.class);//解析响应，得到对象
                } catch (Exception e) {
                    e.printStackTrace();
                    moveContentCatalogRsp = null;
                }
                if (moveContentCatalogRsp != null) {
                    // resultCode 0 is the only success. listener.onSuccess is posted with
                    // runOnUiThread so the caller can update views whatever thread delivers the
                    // response.
                    if (moveContentCatalogRsp.resultCode == 0) {
                        Logger.i("MainTest", "文件移动成功");
                        showToast("文件移动成功");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess();
                            }
                        });


                    } else if (moveContentCatalogRsp.resultCode == 9149) {
                        // Each recognized nonzero resultCode has its own message, and any other
                        // code falls through to the generic failure toast.
                        showToast("移动失败，云端文件不存在");
                    } else if (moveContentCatalogRsp.resultCode == 200000650) {
                        showToast("目标层级太多，请进行文件夹整理");
                    } else if (moveContentCatalogRsp.resultCode == 9464) {
                        showToast("不能将文件移动到自身或其子目录下");
                    } else if (moveContentCatalogRsp.resultCode == 200000411) {
                        showToast("单次移动内容不能超过200个");
                    } else {
                        showToast("移动失败，请稍后再试");
                    }

                } else {
                    showToast("移动失败，请稍后再试");
                }
                // Runs after every branch, success or error, so the progress opened at the start
                // of requestMoveFile is closed whenever a response arrives.
                hideProgress();
            }
        });
    }

    @Override
    public void createCatalogExt(String parentcatalogID, String newcatalogName, final OnCommValueListener<McsCatalogInfo> listener) {
        final UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        McsCreateCatalogExtReq createCatalogExtReq = new McsCreateCatalogExtReq();
        createCatalogExtReq.parentcatalogID = parentcatalogID;
        createCatalogExtReq.newcatalogName = newcatalogName;
        createCatalogExtReq.ownerMSISDN = userInfo.getAccount();
        McsCreateCatalogExt createCatalogExt = new McsCreateCatalogExt();
        createCatalogExt.createCatalogExtReq = createCatalogExtReq;

        String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "richlifeApp/devapp/ICatalog";  // 获取请求URL
        String bodyContent = XmlUtil.Object2XmlString(createCatalogExt);   // 构造请求Body
        Map<String, String> header = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        CloudSdkBaseNetWork.getInstance().requestXml("", url, bodyContent, header, new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                // On transport failure only a toast is shown; the listener is not called.
                SystemUtil.networkErrorToast(CloudSdkMoveFileActivity.this.getBaseActivity(), "创建失败，请稍后重试");
                e.printStackTrace();
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull final Response response) throws IOException {
                // This read and parse is not inside a try block, so an exception from it leaves
                // onResponse without a toast or a listener call; a null result is handled by the
                // branches below.
                McsCreateCatalogExtRsp createCatalogExtRsp = XmlUtil.xml2Object(response.body().string(), McsCreateCatalogExtRsp.class);
                if (createCatalogExtRsp != null && createCatalogExtRsp.resultCode == 0) {
                    Logger.i("MainTest", "创建文件夹成功");
                    final McsCatalogInfo catalogInfo = createCatalogExtRsp.catalogInfo;
                    // The created folder's info is passed to the listener on the UI thread, and
                    // the success toast is issued after the callback is posted.
                    runOnUiThread(() -> listener.onResult(catalogInfo));
                    showToast(getResources().getString(R.string.create_success));
                } else if (createCatalogExtRsp != null && createCatalogExtRsp.resultCode == 200000650) {
                    showToast(getString(R.string.catalog_level_max_tip));
                } else if (createCatalogExtRsp != null && createCatalogExtRsp.resultCode == 9470) {
                    showToast(getString(R.string.cloud_sensitive_word_error_re_enter));
                } else {
                    // A null response and any code not listed above both reach this generic
                    // create-failed toast.
                    showToast(getString(R.string.Create_failed_please_try_again_later));
                }
            }
        });
    }
}
