/*
 * Lets the user browse a share group's folders and move selected catalogs and contents into the
 * folder they pick. onCreate reads the items to move and the group from the intent, then loads the
 * group root through requestDiskList, which pages through queryGroupContentList 20 entries at a
 * time and keeps only catalogs. Confirming calls requestMoveFile with the current path as
 * destination and, on success, finishes with RESULT_MOVE; the create-folder button calls
 * createCatalogExt, which enters the new folder and lists it. Server errors for a disbanded or
 * unknown group become handler messages that show a dialog which closes the screen.
 */
package com.chinamobile.mcloud.sdk.sharegroup.move;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkCallback;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.McsSGCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.createGroupCatalog.McsCreateGroupCatalogReq;
import com.chinamobile.mcloud.sdk.base.data.createGroupCatalog.McsCreateGroupCatalogRsp;
import com.chinamobile.mcloud.sdk.base.data.moveGroupContentCatalog.McsMoveGroupContentCatalogReq;
import com.chinamobile.mcloud.sdk.base.data.moveGroupContentCatalog.McsMoveGroupContentCatalogRsp;
import com.chinamobile.mcloud.sdk.base.data.queryGroupContentList.McsQueryGroupContentListReq;
import com.chinamobile.mcloud.sdk.base.data.queryGroupContentList.McsQueryGroupContentListRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.common.data.CloudSdkFileInfoModel;
import com.chinamobile.mcloud.sdk.common.file.filelist.CloudSdkCommFileListActivity;
import com.chinamobile.mcloud.sdk.common.widget.BottomMoveMenu;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkCommonMultiStatusLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkConfirmDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkFileInputDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkFilePathLayout;
import com.chinamobile.mcloud.sdk.sharegroup.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

/**
 * 家庭云文件移动
 */

public class CloudSdkSGMoveFileActivity extends CloudSdkCommFileListActivity {
    private TextView mTvCancel;
    private BottomMoveMenu mBtmSelectMenu;
    /**
     * Catalog IDs to move, from the "catalogIds" extra; may be null, and confirm is ignored only
     * when both this list and contentIds are null.
     */
    private ArrayList<String> catalogIds;
    private ArrayList<String> contentIds;
    /**
     * Folder the items now sit in; confirm refuses a target whose path ID equals it, and null
     * skips that check.
     */
    private String currentCatalogId;

    /**
     * Handler codes for handleMessage; the error callbacks send them through mHandler, so dialogs
     * and progress changes are driven from the handler.
     */
    private static final int MSG_GROUP_DISBAND = 2;
    private static final int MSG_ERROR = 3;
    private static final int MSG_GROUP_NOT_IN = 4;

    private String mRootShareGroupCatalogId;
    /**
     * Result code set only after a successful move, so a caller can tell a move from a cancel.
     */
    public static final int RESULT_MOVE = 10011;
    private CloudSdkSGMoveFileAdapter mFileListAdapter;
    private String mGroupId;
    /**
     * When non-zero it is put into the confirm button's text; zero leaves the layout's default
     * text.
     */
    private int mMoveFileCount;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Extras are read before super.onCreate, and mFilePathLayout is used only after it; a null
        // intent leaves every field null or zero.
        Intent intent = getIntent();
        if (intent != null)
        {
            currentCatalogId = intent.getStringExtra("currentCatalogId");
            catalogIds = (ArrayList<String>) intent.getSerializableExtra("catalogIds");
            contentIds = (ArrayList<String>) intent.getSerializableExtra("contentIds");
            mGroupId = intent.getStringExtra("groupId");
            mMoveFileCount = intent.getIntExtra("moveFileCount",0);
        }
        super.onCreate(savedInstanceState);
        // The group ID is the path root, so the top level of the path stands for the group's own
        // root folder.
        mFilePathLayout.setRootCatalogId(mGroupId);
        mFilePathLayout.setRootName(getIntent().getStringExtra("groupName"));
        // First load of the group root; requestDiskList turns this ID into the request's catalogID
        // and path.
        requestDiskList(mGroupId);
    }

    @Override
    protected CloudSdkSGMoveFileAdapter getFileListAdapter() {
        // Returns the adapter built in initFileListAdapter, or null if that has not run yet.
        return mFileListAdapter;
    }

    @Override
    protected void initFileListAdapter() {
        mFileListAdapter = new CloudSdkSGMoveFileAdapter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_comm_file_move;
    }

    @Override
    public CloudSdkFileInfoModel getAdapterItem(int position) {
        return mFileListAdapter.getItem(position);
    }

    public String getRootPathName() {
        return "所在位置：个人云";
    }
    @Override
    protected void initView() {
        super.initView();

        mTitleBar.setTitle(getResources().getString(R.string.comm_move_to));
        mTitleBar.setCanChangeTitle(false);

        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        // Cancel finishes without setting a result, so the caller never sees RESULT_MOVE.
        mTvCancel.setOnClickListener(v -> {
            finish();
        });

        initTranslucenceProgress();

        mBtmSelectMenu = (BottomMoveMenu) findViewById(R.id.btm_select_menu);
        mBtmSelectMenu.setConfirmClickListener(view -> {
            // Nothing is sent until the path layout has a current level to move into.
            if (mFilePathLayout == null || mFilePathLayout.getCurrentLevel() == null)
            {
                return;
            }
            if (catalogIds == null && contentIds == null)
            {
                return;
            }

            // Path ID of the folder now shown; an empty value means the user is at the group root.
            String shareGroupReqPathIdParam = mFilePathLayout.getShareGroupReqPathIdParam(mGroupId);
            if(currentCatalogId != null){
                // Moving into the same folder is blocked with a toast and no request.
                if (currentCatalogId.equals(shareGroupReqPathIdParam)){
                    showToast(getString(R.string.cloud_tips_move_select_same_target_directory));
                    return ;
                }
            }

            String targetId = "";
            // Example: at the top level the parameter is empty, so targetId becomes mGroupId and
            // the items go to the group root.
            if (TextUtils.isEmpty(shareGroupReqPathIdParam)) {
                targetId = mGroupId;
            } else {
                targetId = shareGroupReqPathIdParam;
            }
            // The callback runs on the UI thread after the server accepts the move, which is where
            // setResult and finish are called.
            requestMoveFile(catalogIds, contentIds, targetId, () -> {
                setResult(RESULT_MOVE);
                finish();
            });
        });

        mBtmSelectMenu.setCreateFolderClickListener(view -> {
            if (mFilePathLayout == null || mFilePathLayout.getCurrentLevel() == null)
            {
                return;
            }

            // The dialog's message shows the current location; the typed name creates a folder
            // under the current level, and the empty success listener means no further step
            // follows.
            showInputDialog(getFormatFullPathText(mFilePathLayout), (fileName)->{
                createCatalogExt(mFilePathLayout.getCurrentLevel().catalogID, fileName, ()->{ });
            });
        });

        // The back arrow starts hidden because the screen opens at the group root, and each path
        // change shows it again below the top level.
        mTitleBar.setLeftImgVisibility(View.GONE);
        mFilePathLayout.setOnPathChangeListener((layout) -> {
            mTitleBar.setLeftImgVisibility(layout.isTopLevel() ? View.GONE : View.VISIBLE);

        });
        if(mMoveFileCount!=0) {
            // The format receives the move label and the count as a string, for example count 3
            // gives "3" as the second argument.
            mBtmSelectMenu.setConfirmBtnText(String.format(getString(R.string.cloud_preview_file_name), getString(R.string.comm_sdk_move), mMoveFileCount + ""));
        }

    }

    public static final int MSG_MOVE_FAILED = 10013;

    /**
     * super.handleMessage runs first for every code, so codes not in this switch, such as 1002,
     * are handled only by the base class.
     */
    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_MOVE_FAILED:
                showToast("移动失败，请稍后再试");
                hideProgress();
                break;
            case MSG_GROUP_DISBAND:
                // Single-button dialog whose confirm closes the screen, since the group can no
                // longer be used; the negative callback is empty.
                new CloudSdkConfirmDialog(CloudSdkSGMoveFileActivity.this).setTitle(getString(R.string.comm_sdk_tips))
                        .setMessage(getString(R.string.share_group_disband)).setSingle(true).setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        finish();
                    }

                    @Override
                    public void onNegtiveClick() {
                    }
                }).show();
                break;
            // Only hides progress, leaving the list as it was.
            case MSG_ERROR:
                hideProgress();
                break;
            case MSG_GROUP_NOT_IN:
                new CloudSdkConfirmDialog(CloudSdkSGMoveFileActivity.this).setTitle(getString(R.string.comm_sdk_tips))
                        .setMessage(getString(R.string.share_group_not_exists)).setSingle(true).setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        finish();
                    }

                    @Override
                    public void onNegtiveClick() {
                    }
                }).show();
                break;
            default:
        }
    }


    /**
     * Callback for a finished server action, run on the UI thread by requestMoveFile.
     */
    public interface OnSuccessListener {
        void onSuccess();
    }
    /**
     * Sends createGroupCatalog for a new folder named newCatalogName under parentCatalogID in this
     * group, with the current path as the path field, and shows progress until a reply arrives.
     * onSuccessListener is not called by this method.
     */
    void createCatalogExt (String parentCatalogID, final String newCatalogName,final CloudSdkSGMoveFileActivity.OnSuccessListener onSuccessListener) {
        McsCreateGroupCatalogReq mcsCreateGroupCatalogReq = new McsCreateGroupCatalogReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        McsAccountInfo accountInfo = new McsAccountInfo();
        accountInfo.accountName = userInfo.getAccount();
        accountInfo.accountType = "1";
        mcsCreateGroupCatalogReq.accountInfo = accountInfo;
        mcsCreateGroupCatalogReq.groupID = mGroupId;
        mcsCreateGroupCatalogReq.catalogName = newCatalogName;
        mcsCreateGroupCatalogReq.parentCatalogID = parentCatalogID;
        mcsCreateGroupCatalogReq.path = mFilePathLayout.getShareGroupReqPathIdParam(mGroupId);
        showProgress();
        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        String URL = CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER + "/isbo/openApi/createGroupCatalog";
        String content = JsonUtil.object2JsonString(mcsCreateGroupCatalogReq);
        // The reply is parsed as McsCreateGroupCatalogRsp; onSuccess and onError are callbacks of
        // requestJson, so UI work inside them is posted with runOnUiThread.
        CloudSdkBaseNetWork.getInstance().requestJson("", URL, content, headers, new CloudSdkCallback<McsCreateGroupCatalogRsp>(false) {
            @Override
            public void onSuccess(McsCreateGroupCatalogRsp mcsCreateGroupCatalogRsp, String s, Response response) {
                // The new level is added before its listing is requested, because requestDiskList
                // keeps a reply only when the layout's current category ID equals the requested
                // ID.
                runOnUiThread(() -> {
                    McsCatalogInfo mcsCatalogInfo = new McsCatalogInfo();
                    mcsCatalogInfo.catalogID = mcsCreateGroupCatalogRsp.catalogID;
                    mcsCatalogInfo.catalogName = newCatalogName;
                    mFilePathLayout.addLevel(mcsCatalogInfo);
                    requestDiskList(mcsCreateGroupCatalogRsp.catalogID);
                    // Drops cached data for the previous catalog ID, the parent whose contents
                    // just gained a folder.
                    removeCacheData(mFilePathLayout.getPreviousCatalogId());
                });
                showToast(getResources().getString(R.string.create_success));
                hideProgress();
            }

            @Override
            public void onError(String errorCode, @Nullable String message, @Nullable Response response) {
                hideProgress();

                /**
                 * * ISBO-1909011500={0} 单次移动内容不能超过 {1} 个
                 * * ISBO-1909011503=通过群组标识查询不到群组
                 * * ISBO-1909011504=该用户不是这个用户群组的成员或群主
                 * * ISBO-1909011505=需要查询的目录不属于这个用户群组
                 */
                if ("1909011501".equals(errorCode))
                {
                    // 1909011501 opens the disbanded-group dialog and 1909011503 the
                    // group-not-found dialog, both closing the screen on confirm; any other code
                    // goes to showErrorToast.
                    mHandler.sendEmptyMessage(MSG_GROUP_DISBAND);
                }
                else if ("1909011503".equals(errorCode))
                {
                    mHandler.sendEmptyMessage(MSG_GROUP_NOT_IN);
                }
                else
                {
                    showErrorToast(errorCode);
                }


            }
        });
    }

    /**
     * Posts moveGroupContentCatalog with both ID lists, unchanged and possibly null, and the
     * destination catalog, showing progress until the reply. The listener is run on the UI thread
     * only on success.
     */
    public void requestMoveFile(List<String> moveSrcCatalogIDList, List<String> moveSrcContentIDList, String moveDestCatalogID, final CloudSdkSGMoveFileActivity.OnSuccessListener listener) {
        McsMoveGroupContentCatalogReq moveGroupContentCatalogReq = new McsMoveGroupContentCatalogReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        McsAccountInfo accountInfo = new McsAccountInfo();
        accountInfo.accountName = userInfo.getAccount();
        accountInfo.accountType = "1";
        moveGroupContentCatalogReq.accountInfo = accountInfo;
        moveGroupContentCatalogReq.groupID = mGroupId;
        moveGroupContentCatalogReq.moveSrcCatalogIDList = moveSrcCatalogIDList;
        moveGroupContentCatalogReq.moveSrcContentIDList = moveSrcContentIDList;
        moveGroupContentCatalogReq.moveDestCatalogID = moveDestCatalogID;
        showProgress();
        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        String URL = CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER + "/isbo/openApi/moveGroupContentCatalog";
        String content = JsonUtil.object2JsonString(moveGroupContentCatalogReq);
        CloudSdkBaseNetWork.getInstance().requestJson("", URL, content, headers, new CloudSdkCallback<McsMoveGroupContentCatalogRsp>(false) {
            @Override
            public void onSuccess(McsMoveGroupContentCatalogRsp mcsMoveGroupContentCatalogRsp, String s, Response response) {
                // Posted to the UI thread because the listener from initView calls setResult and
                // finish.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess();
                    }
                });
                hideProgress();
                showToast("移动成功");
            }

            @Override
            public void onError(String errorCode, @Nullable String message, @Nullable Response response) {
                hideProgress();

                /**
                 * * ISBO-1909011500={0} 单次移动内容不能超过 {1} 个
                 * * ISBO-1909011503=通过群组标识查询不到群组
                 * * ISBO-1909011504=该用户不是这个用户群组的成员或群主
                 */
                if ("1909011501".equals(errorCode))
                {
                    // Same group dialogs as createCatalogExt, plus 1909011500, which gets a fixed
                    // toast naming a limit of 200 items per move instead of the server's message.
                    mHandler.sendEmptyMessage(MSG_GROUP_DISBAND);
                }
                else if ("1909011503".equals(errorCode))
                {
                    mHandler.sendEmptyMessage(MSG_GROUP_NOT_IN);
                }
                else if ("1909011500".equals(errorCode))
                {
                    showToast("单次移动内容不能超过200个");
                }
                else
                {
                    showErrorToast(errorCode);
                }
            }
        });
    }

    /**
     * Shows a name-input dialog; the positive button passes the text to listener unchanged, with
     * no check for empty names here, and the negative button only closes it.
     */
    public void showInputDialog(String content, final CloudSdkCommFileListActivity.OnSuccessValueListener listener) {
        new CloudSdkFileInputDialog(this)
                .setTitle("新建文件夹")
                .setEditHintText("输入文件夹名称")
                .setMessage(content)
                .setOnClickBottomListener(new CloudSdkFileInputDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick(String text) {
                        listener.onSuccess(text);
                    }

                    @Override
                    public void onNegtiveClick() {
                    }
                })
                .show();
    }

    /**
     * Reads mFilePathLayout, not the passed layout. Example: at a subfolder named Photos it
     * returns "所在位置：Photos"; at the top level, or with no current level or an empty name, it
     * returns the family-files text.
     */
    public String getFormatFullPathText(CloudSdkFilePathLayout filePathLayout) {
        McsCatalogInfo currentLevelInfo = mFilePathLayout.getCurrentLevel();
        if (currentLevelInfo == null || TextUtils.isEmpty(currentLevelInfo.catalogName))
        {
            return "所在位置：家庭文件";
        }
        if (mFilePathLayout.isTopLevel())
        {
            return "所在位置：家庭文件";
        }
        return "所在位置：" + currentLevelInfo.catalogName;
    }
    /**
     * Builds the request path as a fixed prefix, the group ID, every level ID from the path layout
     * and then catalogId. Example: levels A and B with catalogId C give prefix/groupId/A/B/C; a
     * null path list returns only prefix/groupId, and a null catalogId adds nothing at the end.
     */
    public String getReqPathText(String catalogId) {
        StringBuilder sb = new StringBuilder();
        String rootIdPath = "00019700101000000001/00019700101000000216/" + mGroupId;
        sb.append(rootIdPath);
        List<McsCatalogInfo> pathData = mFilePathLayout.getPathData();
        if (pathData == null)
        {
            return sb.toString();
        }
        for(McsCatalogInfo  catalogInfo : pathData)
        {
            sb.append("/");
            sb.append(catalogInfo.catalogID);
        }
        if (catalogId != null)
        {
            sb.append("/");
            sb.append(catalogId);
        }
        return sb.toString();
    }
    @Override
    protected void requestDiskList(final String catalogId, final boolean showLoading, final CloudSdkCommFileListActivity.OnSuccessListener onSuccessListener) {
        // The loading view is shown only for a first-page load not started by pull refresh; the
        // flag is cleared every call so it affects just one request.
        if (showLoading && !isUpDownRefresh) {
            mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.LOADING);
        }
        isUpDownRefresh = false;

        McsQueryGroupContentListReq qReq = new McsQueryGroupContentListReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        // A null ID, or this one fixed ID, is replaced by the group ID, so both load the group
        // root.
        final String finalCatalogID = catalogId == null || catalogId.equals("00019700101000000216") ?mGroupId:catalogId;
        qReq.catalogID = finalCatalogID;
        McsAccountInfo accountInfo = new McsAccountInfo();
        accountInfo.accountName = userInfo.getAccount();
        accountInfo.accountType = "1";
        qReq.accountInfo = accountInfo;
        qReq.groupID = mGroupId;
        qReq.sortDirection = 1;
        qReq.contentSortType = 0;
        qReq.catalogType = -1;
        qReq.filterType = 1;
        qReq.path = getReqPathText(finalCatalogID);
        // Paging example: a first load asks for entries 1 to 20 and sets mIndex to 1; with 20
        // items shown the next call asks for 21 to 20*(1+1)=40, and mIndex becomes 2 once that
        // page arrives.
        if (showLoading) {
            qReq.startNumber = 1;
            qReq.endNumber = 20;
            mPullRefreshLayout.setPullUpEnable(true);
        } else {
            qReq.startNumber = getFileListAdapter().getItemCount() + 1;
            qReq.endNumber = 20 * (mIndex + 1);
        }

        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        String URL = CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER + "/isbo/openApi/queryGroupContentList";
        String content = JsonUtil.object2JsonString(qReq);
        CloudSdkBaseNetWork.getInstance().requestJson("", URL, content, headers, new CloudSdkCallback<McsQueryGroupContentListRsp>(false) {
            @Override
            public void onSuccess(McsQueryGroupContentListRsp mcsQueryGroupContentListRsp, String s, Response response) {
                // A reply for a folder the user has already left is dropped, so it cannot
                // overwrite the list shown now.
                if (!mFilePathLayout.getCurrentCategoryId().equals(finalCatalogID)) {
                    return;
                }
                // Only catalogList is read, so the list shows folders and no files; a missing
                // result or list gives an empty page.
                List catalogInfos = new ArrayList<>();
                Logger.i("MainTest", "获取云盘列表成功");
                if (null != mcsQueryGroupContentListRsp.getGroupContentResult && null != mcsQueryGroupContentListRsp.getGroupContentResult.catalogList) {
                    for (McsSGCatalogInfo info : mcsQueryGroupContentListRsp.getGroupContentResult.catalogList) {
                        CloudSdkFileInfoModel<McsSGCatalogInfo> dataInfo = new CloudSdkFileInfoModel<>();
                        dataInfo.setCatalogInfo(info);
                        catalogInfos.add(dataInfo);
                    }

                }
                // The adapter and mIndex change on the UI thread, and the page is cached under the
                // folder ID with the new mIndex.
                runOnUiThread(() -> {
                    if (showLoading) {
                        mIndex = 1;
                        getFileListAdapter().setData(catalogInfos);
                    } else {
                        getFileListAdapter().addData(catalogInfos);
                        mIndex++;
                    }
                    mFileListAdapter.notifyDataSetChanged();
                    putCacheData(finalCatalogID,mIndex,catalogInfos);
                });
                // An empty page or missing result turns off pull-up, since no more entries are
                // expected.
                if (null == mcsQueryGroupContentListRsp.getGroupContentResult || catalogInfos.size() == 0) {
                    mPullRefreshLayout.setPullUpEnable(false);
                }
                if (onSuccessListener != null) {
                    runOnUiThread(() -> {
                        onSuccessListener.onSuccess();
                    });
                }
                // Sent on both success and error; this class has no case for it, so only the base
                // handleMessage acts on it.
                mHandler.sendEmptyMessage(1002);
                mPullRefreshLayout.stopRefresh(300);
            }

            @Override
            public void onError(String errorCode, @Nullable String message, @Nullable Response response) {
                // Refresh and progress stop before the error is sorted, so the screen is never
                // left loading.
                mPullRefreshLayout.stopRefresh(300);
                mHandler.sendEmptyMessage(1002);
                hideProgress();

                /**
                 * * ISBO-1909011500={0} 单次移动内容不能超过 {1} 个
                 * * ISBO-1909011503=通过群组标识查询不到群组
                 * * ISBO-1909011504=该用户不是这个用户群组的成员或群主
                 * * ISBO-1909011505=需要查询的目录不属于这个用户群组
                 */
                if ("1909011504".equals(errorCode))
                {
                    // 1909011504 and 1909011505 get fixed toasts with the texts listed in the
                    // comment above, 1909011501 and 1909011503 open the closing dialogs, and
                    // others go to showErrorToast.
                    showToast("该用户不是这个用户群组的成员或群主");
                }
                else if ("1909011505".equals(errorCode))
                {
                    showToast("需要查询的目录不属于这个用户群组");
                }
                else if ("1909011501".equals(errorCode))
                {
                    mHandler.sendEmptyMessage(MSG_GROUP_DISBAND);
                }
                else if ("1909011503".equals(errorCode))
                {
                    mHandler.sendEmptyMessage(MSG_GROUP_NOT_IN);
                }
                else
                {
                    showErrorToast(errorCode);
                }
            }
        });
    }
}
