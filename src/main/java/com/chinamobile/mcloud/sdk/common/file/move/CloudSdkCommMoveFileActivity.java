/*
 * Abstract screen for moving selected files and folders into another catalog of the inherited file
 * browser. onCreate reads the source catalog, the folder ids, the file ids and a count from the
 * launching Intent before calling super.onCreate. initView then labels the bottom menu, wires
 * confirm to the subclass's requestMoveFile with the catalog of the path layout's current level,
 * and on success sets RESULT_MOVE and finishes. The new-folder button asks for a name, calls the
 * subclass's createCatalogExt, enters the created folder and posts a cache-clear event for the
 * previous catalog.
 */
package com.chinamobile.mcloud.sdk.common.file.move;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.event.CloudClearFileCacheEvent;
import com.chinamobile.mcloud.sdk.common.file.filelist.CloudSdkCommFileListActivity;
import com.chinamobile.mcloud.sdk.common.util.OnCommValueListener;
import com.chinamobile.mcloud.sdk.common.widget.BottomMoveMenu;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkFileInputDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkFilePathLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 共有逻辑：移动文件和文件夹activity
 */
public abstract class CloudSdkCommMoveFileActivity extends CloudSdkCommFileListActivity {

    private TextView mTvCancel;
    private BottomMoveMenu mBtmSelectMenu;
    /**
     * 移动的目录
     */
    private ArrayList<String> catalogIds;
    /**
     * 移动的文件
     */
    private ArrayList<String> contentIds;
    /**
     * 当前目录id
     */
    private String currentCatalogId;

    /**
     * Only used for the confirm button label; it stays 0 when the extra is absent.
     */
    private int mMoveFileCount;

    @Override
    protected void initView() {
        super.initView();
        //标题
        mTitleBar.setTitle(getResources().getString(R.string.comm_move_to));
        mTitleBar.setCanChangeTitle(false);

        mTvCancel = findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(v -> {
            finish();
        });
        //底部菜单
        mBtmSelectMenu = findViewById(R.id.btm_select_menu);
        // With a count of 0 the label is the plain move text; with 3 it is the
        // cloud_preview_file_name format filled with the move text and "3".
        if (mMoveFileCount == 0) {
            mBtmSelectMenu.setConfirmBtnText(getString(R.string.comm_sdk_move));
        } else {
            mBtmSelectMenu.setConfirmBtnText(String.format(getString(R.string.cloud_preview_file_name), getString(R.string.comm_sdk_move), "" + mMoveFileCount));
        }
        //移动到此处
        mBtmSelectMenu.setConfirmClickListener(v -> {
            // Without a current path level there is no target catalog to move into.
            if (mFilePathLayout == null || mFilePathLayout.getCurrentLevel() == null) {
                return;
            }
            // The move is skipped only when both lists are null; if just one is null, null is
            // passed on for it.
            if (catalogIds == null && contentIds == null) {
                return;
            }

            //文件移动到被选中的目录
            String selectCatalogId = mFilePathLayout.getCurrentLevel().catalogID;

            //不能移动到当前所在目录
            if(currentCatalogId != null && currentCatalogId.equals(selectCatalogId)){
                showToast(getString(R.string.cloud_tips_move_select_same_target_directory));
                return;
            }

            // The target is whatever level the user has browsed to; RESULT_MOVE tells the caller a
            // move completed.
            requestMoveFile(catalogIds, contentIds, selectCatalogId, () -> {
                setResult(RESULT_MOVE);
                finish();
            });

        });
        //新建文件夹
        mBtmSelectMenu.setCreateFolderClickListener(v -> {
            if (mFilePathLayout == null || mFilePathLayout.getCurrentLevel() == null) {
                return;
            }

            String text = getFormatFullPathText(mFilePathLayout);
            // The dialog message shows the full path so the user sees where the folder will be
            // created.
            showInputDialog(text, name -> {
                //创建文件夹
                createCatalogExt(mFilePathLayout.getCurrentLevel().catalogID, name, info -> {
                    // The new folder becomes the current level, so its listing is requested and a
                    // later confirm moves into it.
                    mFilePathLayout.addLevel(info);
                    requestDiskList(info.catalogID);
                    //清除上级目录的文件缓存
                    EventBus.getDefault().post(new CloudClearFileCacheEvent(mFilePathLayout.getPreviousCatalogId()));
                });
            });
        });
        //标题栏左侧图标，初始化的时候隐藏
        mTitleBar.setLeftImgVisibility(View.GONE);
        // The title bar's left icon is shown only below the top level.
        mFilePathLayout.setOnPathChangeListener(layout -> {
            mTitleBar.setLeftImgVisibility(layout.isTopLevel() ? View.GONE : View.VISIBLE);
        });
    }

    /**
     * Cancelling does nothing; the entered name goes to the listener unchanged, with no check
     * here.
     */
    public void showInputDialog(String pathStr, OnSuccessValueListener listener) {
        String mCurrentDialogStr = "新建文件夹";
        new CloudSdkFileInputDialog(this)
                .setTitle(mCurrentDialogStr)
                .setEditHintText("输入文件夹名称")//输入文件夹名称
                .setMessage(pathStr)
                .setOnClickBottomListener(new CloudSdkFileInputDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick(String folderName) {
                        listener.onSuccess(folderName);
                    }

                    @Override
                    public void onNegtiveClick() {
                    }
                })
                .show();
    }

    /**
     * With path text "A/B" the result is the root name plus "/A/B"; a null layout or empty path
     * text gives the root name alone.
     */
    public String getFormatFullPathText(CloudSdkFilePathLayout layout) {
        String s = layout != null ? layout.getPathText() : null;
        if (layout != null && !TextUtils.isEmpty(s)) {
            s = getRootPathName() + "/" + s;
        } else {
            s = getRootPathName();
        }
        return s;
    }

    /**
     * Public and non-final, so a subclass can change the prefix shown in the dialog.
     */
    public String getRootPathName() {
        return "所在位置：个人云";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Missing extras leave the id lists and currentCatalogId null and the count 0.
        Intent intent = getIntent();
        if (intent != null) {
            currentCatalogId = intent.getStringExtra("currentCatalogId");
            catalogIds = (ArrayList) intent.getSerializableExtra("catalogIds");
            contentIds = (ArrayList) intent.getSerializableExtra("contentIds");
            mMoveFileCount = intent.getIntExtra("moveFileCount", 0);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * 移动文件&文件夹
     *
     * @param catalogIds        源catalog
     * @param contentIds        源content文件
     * @param targetCatalogId   目标catalog
     * @param onSuccessListener 回调
     */
    public abstract void requestMoveFile(List<String> catalogIds, List<String> contentIds, String targetCatalogId, OnSuccessListener onSuccessListener);
    /**
     * The created folder's info must carry a catalogID, since initView lists that catalog next.
     */
    public abstract void createCatalogExt(String preCatalogID, String folderName, OnCommValueListener<McsCatalogInfo> onSuccessListener);

    /**
     * Result code set before finishing after a successful move.
     */
    public static final int RESULT_MOVE = 10011;

    /**
     * Invoked by requestMoveFile implementations to signal that the move succeeded.
     */
    public interface OnSuccessListener {
        void onSuccess();
    }

}
