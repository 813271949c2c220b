/*
 * Runs CloudSdkCommFileListActivity with a concrete adapter. On creation it sets the root catalog
 * from the signed-in user's id and asks for the listing of the current catalog. It gives the base
 * activity its layout, its adapter and item lookup by position. The adapter is an anonymous
 * subclass that only inflates item_file_list rows into CloudSdkFileListViewHolder.
 */
package com.chinamobile.mcloud.sdk.common.file.filelist;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.data.McsSGCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.McsSGContentInfo;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.data.CloudSdkFileInfoModel;

/**
 * 测试CloudSdkCommFileListActivity
 */
public class TestCloudSdkCommFileListActivity extends CloudSdkCommFileListActivity {
    /**
     * Stays null until initFileListAdapter runs. getFileListAdapter and getAdapterItem both read
     * this field.
     */
    CloudSdkCommFileListAdapter<CloudSdkFileInfoModel<McsSGCatalogInfo>, CloudSdkFileListViewHolder> mFileListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets up the translucent progress indicator before the disk request is made.
        initTranslucenceProgress();

        // 设置默认根目录
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        // The root catalog id is the user id followed by a fixed suffix. getUserInfo must return a
        // user here, or this line throws.
        mFilePathLayout.setRootCatalogId(userInfo.getUserId() + "00019700101000000001");
        // Runs after the root is set, so getCurrentCategoryId gives the catalog the listing should
        // start from.
        requestDiskList(mFilePathLayout.getCurrentCategoryId());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_base_file_list;
    }

    @Override
    protected CloudSdkCommFileListAdapter getFileListAdapter() {
        return mFileListAdapter;
    }

    @Override
    protected void initFileListAdapter() {
        // The anonymous subclass only supplies onCreateViewHolder. It inflates with attachToRoot
        // false because RecyclerView attaches the row view itself.
        mFileListAdapter = new CloudSdkCommFileListAdapter<CloudSdkFileInfoModel<McsSGCatalogInfo>, CloudSdkFileListViewHolder>(getContext()) {
            @NonNull
            @Override
            public CloudSdkFileListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.item_file_list, parent, false);

                return new CloudSdkFileListViewHolder(view);
            }
        };
    }

    @Override
    protected void handleMessage(Message msg) {
        // Adds no handling of its own and only forwards to the base activity.
        super.handleMessage(msg);
    }

    @Override
    public CloudSdkFileInfoModel getAdapterItem(int position) {
        // Returns the model at that position from the adapter's data, by way of the base adapter's
        // getItem.
        return mFileListAdapter.getItem(position);
    }
}
