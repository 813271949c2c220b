/*
 * Shows the personal cloud's file list on the shared list screen of the base class, using a move
 * adapter and a long-press move. onCreate seeds the path bar with the root catalog id, optionally
 * adds one extra level from the intent, then loads the folder at the end of the path. A long press
 * opens the move screen for that one row. When the move screen returns RESULT_MOVE,
 * removeCacheData and requestDiskList run again for the current folder.
 */
package com.chinamobile.mcloud.sdk.file.filelist;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.data.CloudSdkFileInfoModel;
import com.chinamobile.mcloud.sdk.common.file.filelist.CloudSdkCommFileListActivity;
import com.chinamobile.mcloud.sdk.common.file.move.CloudSdkCommMoveFileActivity;
import com.chinamobile.mcloud.sdk.file.move.CloudSdkMoveFileActivity;
import com.chinamobile.mcloud.sdk.file.move.CloudSdkMoveFileAdapter;

import java.util.ArrayList;

/**
 * The personal cloud's files: folders open on a tap; a long press moves the row to another
 * folder. Opens at the folder of the "INTENT_PARAM_CLASS" extra when given.
 */
@Route(path = "/file/cloudSdk/CloudSdkFileListActivity")
public class CloudSdkFileListActivity extends CloudSdkCommFileListActivity {
    private static final int REQUEST_MOVE = 1;
    private CloudSdkMoveFileAdapter mFileListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTranslucenceProgress();
        mTitleBar.setTitle("个人云");
        // The root id is the user's id with a fixed suffix appended. It must be set before
        // addLevel, so that the intent's folder sits one level below the root and back returns to
        // the root.
        mFilePathLayout.setRootCatalogId(CloudSdkAccountManager.getUserInfo().getUserId() + "00019700101000000001");
        Object folder = getIntent().getSerializableExtra("INTENT_PARAM_CLASS");
        // A missing extra or one of any other type is ignored, and the list opens at the root.
        if (folder instanceof McsCatalogInfo) {
            mFilePathLayout.addLevel((McsCatalogInfo) folder);
        }
        // mFileListAdapter is assigned only in initFileListAdapter, which must already have run by
        // this point or this call fails.
        getFileListAdapter().setOnItemLongClickListener((v, position) -> {
            startMove(getAdapterItem(position));
            return true;
        });
        requestDiskList(mFilePathLayout.getCurrentCategoryId());
    }

    private void startMove(CloudSdkFileInfoModel model) {
        ArrayList<String> catalogIds = new ArrayList<>();
        ArrayList<String> contentIds = new ArrayList<>();
        // A row with catalog info is moved as a folder by its catalogID; otherwise it is moved as
        // a file by its contentID. One of the two lists holds one id and the other stays empty.
        if (model.getCatalogInfo() != null) {
            catalogIds.add(model.getCatalogInfo().catalogID);
        } else {
            contentIds.add(model.getContentInfo().contentID);
        }
        Intent intent = new Intent(this, CloudSdkMoveFileActivity.class);
        intent.putExtra("currentCatalogId", mFilePathLayout.getCurrentCategoryId());
        intent.putExtra("catalogIds", catalogIds);
        intent.putExtra("contentIds", contentIds);
        intent.putExtra("moveFileCount", 1);
        startActivityForResult(intent, REQUEST_MOVE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MOVE && resultCode == CloudSdkCommMoveFileActivity.RESULT_MOVE) {
            // Other request codes or results, including a cancelled move, leave the list as it is.
            removeCacheData(mFilePathLayout.getCurrentCategoryId());
            requestDiskList(mFilePathLayout.getCurrentCategoryId());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_base_file_list;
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
    public CloudSdkFileInfoModel getAdapterItem(int position) {
        return mFileListAdapter.getItem(position);
    }
}
