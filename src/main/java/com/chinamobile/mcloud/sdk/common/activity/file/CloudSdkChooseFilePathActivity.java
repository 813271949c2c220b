/*
 * Lets the user browse personal-cloud folders, starting at the path passed in, and confirm one as
 * the upload target. Confirming puts the folder id, its name, the slash-joined id path and the
 * level list into the result intent. It also posts the same data as a ChooseFilePathEvent on
 * EventBus, then finishes. Listing, caching and navigation come from CloudSdkCommFileListActivity,
 * with this class supplying the move-style adapter and layout.
 */
package com.chinamobile.mcloud.sdk.common.activity.file;

import android.content.Intent;
import android.os.Bundle;

import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.data.CloudSdkFileInfoModel;
import com.chinamobile.mcloud.sdk.common.event.ChooseFilePathEvent;
import com.chinamobile.mcloud.sdk.common.file.filelist.CloudSdkCommFileListActivity;
import com.chinamobile.mcloud.sdk.common.widget.BottomMoveMenu;
import com.chinamobile.mcloud.sdk.file.move.CloudSdkMoveFileAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Picks a personal-cloud folder for uploads: folders open on a tap; the confirm button returns
 * the folder shown (RESULT_CATALOG_ID, RESULT_CATALOG_NAME, RESULT_FULL_ID_PATH,
 * RESULT_CATALOG_PATH_LIST).
 */
public class CloudSdkChooseFilePathActivity extends CloudSdkCommFileListActivity {
    private CloudSdkMoveFileAdapter mFileListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNeedDiskContent = false;
        mTitleBar.setTitle("选择上传位置");
        // The root folder id is the user id followed by a fixed suffix. The path layout is given
        // this id as its top level.
        String root = CloudSdkAccountManager.getUserInfo().getUserId() + "00019700101000000001";
        mFilePathLayout.setRootCatalogId(root);
        ArrayList<McsCatalogInfo> path = (ArrayList<McsCatalogInfo>) getIntent().getSerializableExtra("INTENT_CATALOG_PATH_LIST");
        if (path != null) {
            for (McsCatalogInfo level : path) {
                // Levels equal to the root are skipped because the layout already holds the root,
                // which avoids a duplicate first level.
                if (!root.equals(level.catalogID)) {
                    mFilePathLayout.addLevel(level);
                }
            }
        }
        findViewById(R.id.tv_cancel).setOnClickListener(v -> finish());
        BottomMoveMenu menu = findViewById(R.id.btm_select_menu);
        menu.setConfirmBtnText("上传到此处");
        menu.setConfirmClickListener(v -> {
            McsCatalogInfo current = mFilePathLayout.getCurrentLevel();
            // The path is copied so that the result intent does not hold the layout's own list.
            ArrayList<McsCatalogInfo> levels = new ArrayList<>(mFilePathLayout.getPathData());
            StringBuilder idPath = new StringBuilder();
            for (McsCatalogInfo level : levels) {
                // The ids are joined with "/" and no leading slash. Levels A, B, C give "A/B/C".
                idPath.append(idPath.length() == 0 ? "" : "/").append(level.catalogID);
            }
            Intent result = new Intent();
            result.putExtra("RESULT_CATALOG_ID", current.catalogID);
            // At the top level the fixed root label is returned instead of the root's catalog
            // name.
            result.putExtra("RESULT_CATALOG_NAME", mFilePathLayout.isTopLevel() ? "个人云" : current.catalogName);
            result.putExtra("RESULT_FULL_ID_PATH", idPath.toString());
            result.putExtra("RESULT_CATALOG_PATH_LIST", levels);
            setResult(RESULT_OK, result);
            ChooseFilePathEvent chosen = new ChooseFilePathEvent();
            chosen.categoryId = result.getStringExtra("RESULT_CATALOG_ID");
            chosen.catalogName = result.getStringExtra("RESULT_CATALOG_NAME");
            chosen.catalogPathIdParam = result.getStringExtra("RESULT_FULL_ID_PATH");
            // The event gets its own copy of the path, separate from the list put in the intent.
            chosen.catalogPathList = new ArrayList<>(mFilePathLayout.getPathData());
            EventBus.getDefault().post(chosen);
            finish();
        });
        // The first listing is the level the layout ends on after the passed-in path was added.
        requestDiskList(mFilePathLayout.getCurrentCategoryId());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_comm_file_move;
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
