/*
 * Holds the views of one file list row. Each view is looked up by id once, in the constructor, so
 * the adapters can set text, icons and visibility directly on every bind. The public fields are
 * read by both list adapters.
 */
package com.chinamobile.mcloud.sdk.common.file.filelist;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkMiddleMultilineTextView;

/**
 * 文件列表项ViewHolder
 */
public class CloudSdkFileListViewHolder extends RecyclerView.ViewHolder {
    /**
     * 名称
     */
    public CloudSdkMiddleMultilineTextView tvItemName;

    /**
     * 上传或修改时间
     */
    public TextView tvItemTime;

    /**
     * 大小
     */
    public TextView tvItemSize;

    /**
     * 操作区
     */
    public FrameLayout flOperation;

    /**
     * 选择
     */
    public CheckBox cbSelected;

    /**
     * 文件类型图标
     */
    public ImageView ivTypeIcon;

    /**
     * 视频播放按钮(暂时作为视频指示)
     */
    public ImageView ivVideoPlay;

    public ImageView ivNormal;

    /**
     * findViewById returns null for any id the inflated layout lacks. The adapters use tvItemName,
     * tvItemTime, tvItemSize, flOperation, ivTypeIcon and ivVideoPlay without null checks, so item
     * layouts must contain those ids.
     */
    public CloudSdkFileListViewHolder(@NonNull View itemView) {
        super(itemView);
        tvItemName = itemView.findViewById(R.id.tv_item_name);
        tvItemTime = itemView.findViewById(R.id.tv_item_time);
        tvItemSize = itemView.findViewById(R.id.tv_item_size);
        flOperation = itemView.findViewById(R.id.fl_operation);
        cbSelected = itemView.findViewById(R.id.cb_selected);
        ivTypeIcon = itemView.findViewById(R.id.iv_type_icon);
        ivVideoPlay = itemView.findViewById(R.id.iv_video_play);
        ivNormal = itemView.findViewById(R.id.iv_normal);
    }
}
