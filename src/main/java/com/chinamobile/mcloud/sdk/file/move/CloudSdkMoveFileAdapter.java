/*
 * Row adapter for the personal cloud's file lists. It only creates holders, each from a new
 * item_file_list view, and leaves binding to the superclass because it does not override it.
 */
package com.chinamobile.mcloud.sdk.file.move;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.data.CloudSdkFileInfoModel;
import com.chinamobile.mcloud.sdk.common.file.filelist.CloudSdkCommFileListAdapter;
import com.chinamobile.mcloud.sdk.common.file.filelist.CloudSdkFileListViewHolder;

/** The personal cloud's folders to move into. */
public class CloudSdkMoveFileAdapter extends CloudSdkCommFileListAdapter<CloudSdkFileInfoModel, CloudSdkFileListViewHolder> {
    public CloudSdkMoveFileAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public CloudSdkFileListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new CloudSdkFileListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_file_list, parent, false));
    }
}
