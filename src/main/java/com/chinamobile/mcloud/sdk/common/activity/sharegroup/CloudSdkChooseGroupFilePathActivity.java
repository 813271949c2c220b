/*
 * Lets the user browse the folders of one share group and confirm one as the upload target,
 * returning it the same way as the personal-cloud picker. The listing comes from its own JSON
 * request to the group-content API rather than from the base loader. Each reply is turned into
 * folder rows, cached per folder id, and shown only if the user is still on that folder.
 * Confirming fills the result intent, posts a ChooseFilePathEvent and finishes.
 */
package com.chinamobile.mcloud.sdk.common.activity.sharegroup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkCallback;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.McsSGCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.queryGroupContentList.McsQueryGroupContentListReq;
import com.chinamobile.mcloud.sdk.base.data.queryGroupContentList.McsQueryGroupContentListRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.data.CloudSdkFileInfoModel;
import com.chinamobile.mcloud.sdk.common.event.ChooseFilePathEvent;
import com.chinamobile.mcloud.sdk.common.file.filelist.CloudSdkCommFileListActivity;
import com.chinamobile.mcloud.sdk.common.widget.BottomMoveMenu;
import com.chinamobile.mcloud.sdk.sharegroup.move.CloudSdkSGMoveFileAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * Picks a share-group folder (INTENT_GROUP_ID) for uploads; returns it as the personal-cloud
 * picker does, with the group's id path.
 */
public class CloudSdkChooseGroupFilePathActivity extends CloudSdkCommFileListActivity {
    private CloudSdkSGMoveFileAdapter mFileListAdapter;
    /**
     * The group id from the intent. It serves as the root folder id, the groupID of every request,
     * and the last part of the fallback id path.
     */
    private String mGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the field is already set if the base setup calls the
        // overridden methods of this class.
        mGroupId = getIntent().getStringExtra("INTENT_GROUP_ID");
        super.onCreate(savedInstanceState);
        String groupName = getIntent().getStringExtra("INTENT_GROUP_NAME");
        // Without a group name the title falls back to the generic upload-location text.
        mTitleBar.setTitle(groupName == null ? "选择上传位置" : groupName);
        mFilePathLayout.setRootCatalogId(mGroupId);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> finish());
        BottomMoveMenu menu = findViewById(R.id.btm_select_menu);
        menu.setConfirmBtnText("上传到此处");
        menu.setConfirmClickListener(v -> {
            McsCatalogInfo current = mFilePathLayout.getCurrentLevel();
            // The id path that the layout builds for this group. The same call supplies the path
            // field of each listing request.
            String idPath = mFilePathLayout.getShareGroupReqPathIdParam(mGroupId);
            Intent result = new Intent();
            result.putExtra("RESULT_CATALOG_ID", current.catalogID);
            // At the top level the result name is the group name from the intent, which may be
            // null.
            result.putExtra("RESULT_CATALOG_NAME", mFilePathLayout.isTopLevel() ? groupName : current.catalogName);
            // When the layout gives an empty path, a fixed prefix followed by the group id is
            // returned instead.
            result.putExtra("RESULT_FULL_ID_PATH", idPath.isEmpty() ? "00019700101000000001/00019700101000000216/" + mGroupId : idPath);
            result.putExtra("RESULT_CATALOG_PATH_LIST", new ArrayList<>(mFilePathLayout.getPathData()));
            setResult(RESULT_OK, result);
            ChooseFilePathEvent chosen = new ChooseFilePathEvent();
            chosen.categoryId = result.getStringExtra("RESULT_CATALOG_ID");
            chosen.catalogName = result.getStringExtra("RESULT_CATALOG_NAME");
            chosen.catalogPathIdParam = result.getStringExtra("RESULT_FULL_ID_PATH");
            chosen.catalogPathList = new ArrayList<>(mFilePathLayout.getPathData());
            EventBus.getDefault().post(chosen);
            finish();
        });
        requestDiskList(mGroupId);
    }

    /**
     * Replaces the base loader: it sends a group-content query for catalogId with the account's
     * name and token, and fills the list from the reply's folders.
     */
    @Override
    protected void requestDiskList(String catalogId, boolean showLoading, OnSuccessListener onSuccessListener) {
        UserInfo user = CloudSdkAccountManager.getUserInfo();
        McsQueryGroupContentListReq req = new McsQueryGroupContentListReq();
        McsAccountInfo account = new McsAccountInfo();
        account.accountName = user.getAccount();
        account.accountType = "1";
        req.accountInfo = account;
        req.catalogID = catalogId;
        req.groupID = mGroupId;
        req.sortDirection = 1;
        req.catalogType = -1;
        req.filterType = 1;
        req.path = mFilePathLayout.getShareGroupReqPathIdParam(mGroupId);
        // Only items 1 to 200 are requested, so a folder with more entries shows just the first
        // 200.
        req.startNumber = 1;
        req.endNumber = 200;
        // The body is the request bean as JSON. The headers carry Basic authorization built from
        // the account and its token.
        CloudSdkBaseNetWork.getInstance().requestJson("", CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER + "/isbo/openApi/queryGroupContentList",
                JsonUtil.object2JsonString(req), NetworkUtil.constructXMLHeaderWithID(user.getAccount(), user.getToken()),
                new CloudSdkCallback<McsQueryGroupContentListRsp>(true) {
                    @Override
                    public void onSuccess(McsQueryGroupContentListRsp rsp, String body, Response response) {
                        List<CloudSdkFileInfoModel> list = new ArrayList<>();
                        // Only catalogList is read, so the rows are folders. A missing result or
                        // list gives an empty page.
                        if (rsp.getGroupContentResult != null && rsp.getGroupContentResult.catalogList != null) {
                            for (McsSGCatalogInfo info : rsp.getGroupContentResult.catalogList) {
                                CloudSdkFileInfoModel<McsSGCatalogInfo> model = new CloudSdkFileInfoModel<>();
                                model.setCatalogInfo(info);
                                list.add(model);
                            }
                        }
                        runOnUiThread(() -> {
                            // The reply is cached under its folder id even when the user has
                            // already left that folder.
                            putCacheData(catalogId, 1, list);
                            McsCatalogInfo shown = mFilePathLayout.getCurrentLevel();
                            // A late reply for a folder the user has left is not shown. When the
                            // layout has no current level, the reply is still applied.
                            if (shown != null && !TextUtils.equals(catalogId, shown.catalogID)) {
                                return;
                            }
                            mFileListAdapter.setData(list);
                            mFileListAdapter.notifyDataSetChanged();
                            if (onSuccessListener != null) {
                                onSuccessListener.onSuccess();
                            }
                        });
                    }

                    @Override
                    public void onError(String errorCode, String message, Response response) {
                        // A failed load leaves the list as it was. It only ends the
                        // pull-to-refresh animation when the load came from a pull.
                        if (isUpDownRefresh) {
                            runOnUiThread(() -> mPullRefreshLayout.stopRefresh(0));
                        }
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_comm_file_move;
    }

    @Override
    protected CloudSdkSGMoveFileAdapter getFileListAdapter() {
        return mFileListAdapter;
    }

    @Override
    protected void initFileListAdapter() {
        mFileListAdapter = new CloudSdkSGMoveFileAdapter(this);
    }

    @Override
    public CloudSdkFileInfoModel getAdapterItem(int position) {
        return mFileListAdapter.getItem(position);
    }
}
