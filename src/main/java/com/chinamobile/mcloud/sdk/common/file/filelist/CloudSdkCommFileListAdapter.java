/*
 * Shows a personal cloud listing of folders and files in a RecyclerView, and builds the image list
 * that is handed to a viewer. The adapter is generic over the model type T, so subclasses can bind
 * subtypes of CloudSdkFileInfoModel. onBindViewHolder binds a folder row from McsCatalogInfo or a
 * file row from McsContentInfo, shows file sizes, and loads icons through Glide. Taps and long
 * presses go to the listeners held by RecyclerBaseAdapter. Subclasses supply the view holders
 * through onCreateViewHolder.
 */
package com.chinamobile.mcloud.sdk.common.file.filelist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.config.Constant;
import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.data.McsContentItem;
import com.chinamobile.mcloud.sdk.base.util.DateUtil;
import com.chinamobile.mcloud.sdk.base.util.NumberUtil;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.data.CloudSdkFileInfoModel;
import com.chinamobile.mcloud.sdk.common.data.ImageContentList;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkFileUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class CloudSdkCommFileListAdapter<T extends CloudSdkFileInfoModel, VH extends CloudSdkFileListViewHolder>
        extends RecyclerBaseAdapter<T, VH> {
    /**
     * Used for every Glide.with call here, and by subclasses to inflate item layouts.
     */
    protected Context context;

    public CloudSdkCommFileListAdapter(Context context) {
        this.context = context;
    }

    /**
     * 获取图片列表。
     */
    public ImageContentList getImageContentList(String currentCategoryId) {
        // Returns null, not an empty list, when there is no data.
        if (getData() == null) {
            return null;
        }
        ImageContentList imageContentList = new ImageContentList();
        List<McsContentItem> imageList = new ArrayList<>();
        // Stores the 1-based position of the matched image, with 0 meaning no match. With images
        // at rows 1, 2 and 6 and a match at row 6, it is set to 3 and becomes 2 after the
        // decrement below.
        int selectedImageIndex = 0;
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getContentInfo() != null
                    && getData().get(i).getContentInfo().contentType == Constant.TYPE_CONTENT_IMAGE) {
                McsContentItem contentItem = new McsContentItem();
                // The McsContentInfo object from the model is placed directly into the item, with
                // no conversion step.
                contentItem.contentInfo = getData().get(i).getContentInfo();
                imageList.add(contentItem);

                if (currentCategoryId != null && currentCategoryId.equals(getData().get(i).getContentInfo().contentID)) {
                    selectedImageIndex = imageList.size();
                }
            }
        }
        // A match becomes a 0-based index. With no match the index stays 0, so the viewer opens on
        // the first image.
        if (selectedImageIndex != 0) {
            selectedImageIndex = selectedImageIndex - 1;
        }
        imageContentList.imageList = imageList;
        imageContentList.selectedImageIndex = selectedImageIndex;

        return imageContentList;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, final int position) {
        super.onBindViewHolder(holder, position);
        // The operation area is hidden on every row, whatever the subclass layout contains.
        holder.flOperation.setVisibility(View.GONE);

        // Catalog info takes priority, so a model that has both kinds of info is bound as a
        // folder.
        if (getData().get(position).getCatalogInfo() != null) {
            McsCatalogInfo catalogInfo = getData().get(position).getCatalogInfo();

            holder.tvItemName.setText(catalogInfo.catalogName);
            // updateTime must be in yyyyMMddHHmmss form to be shown as yyyy-MM-dd HH:mm.
            holder.tvItemTime.setText(DateUtil.format(catalogInfo.updateTime, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm"));
            Glide.with(context)
                    .load(R.mipmap.icon_files_folder)
                    .into(holder.ivTypeIcon);
            // Folders show no size or play overlay. Both views are hidden explicitly because
            // recycled holders may still show a file's values.
            holder.tvItemSize.setVisibility(View.GONE);
            holder.ivVideoPlay.setVisibility(View.GONE);
        } else if (getData().get(position).getContentInfo() != null) {
            McsContentInfo contentInfo = getData().get(position).getContentInfo();

            holder.tvItemName.setText(contentInfo.contentName);
            holder.tvItemTime.setText(DateUtil.format(contentInfo.updateTime, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm"));
            // The raw contentSize is turned into a readable size string by NumberUtil.
            String readableFileSize = NumberUtil.readableFileSize(contentInfo.contentSize);
            holder.tvItemSize.setText(readableFileSize);
            processFileTypeImg(contentInfo, holder.ivTypeIcon);

            // Set back to visible because a recycled holder may have been hidden while it showed a
            // folder.
            holder.tvItemSize.setVisibility(View.VISIBLE);
            if (contentInfo.contentType == Constant.TYPE_CONTENT_VIDEO) {
                holder.ivVideoPlay.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(R.mipmap.file_list_type_videoplay)
                        .transform(new Transformation[]{new CenterCrop(), new RoundedCorners(10)})
                        .into(holder.ivVideoPlay);
            } else {
                holder.ivVideoPlay.setVisibility(View.GONE);
            }
        }

        // The position captured at bind time is passed to the click listener.
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, position);
            }
        });

        // Without a listener the method returns false, so the long press is not consumed.
        holder.itemView.setOnLongClickListener(v -> {
            if (mOnItemLongClickListener != null) {
                return mOnItemLongClickListener.onLongClick(v, position);
            }
            return false;
        });
    }

    @NonNull
    @Override
    public abstract VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType);

    /**
     * The branches match the family adapter, except that image and video thumbnails use a gray
     * rounded drawable as the placeholder. Document, PPT, Excel and unknown types all use the icon
     * that is chosen from contentSuffix.
     */
    public void processFileTypeImg(McsContentInfo contentInfo, ImageView ivTypeIcon) {
        RequestBuilder requestBuilder;
        if (contentInfo.contentType == Constant.TYPE_CONTENT_IMAGE) {
            // 图片
            requestBuilder = Glide.with(context)
                    .load(contentInfo.bigthumbnailURL)
                    .placeholder(R.drawable.shape_solid_default_gray_radius_10)
                    .transform(new Transformation[]{new CenterCrop(), new RoundedCorners(10)});
        } else if (contentInfo.contentType == Constant.TYPE_CONTENT_AUDIO) {
            // 音频
            requestBuilder = Glide.with(context)
                    .load(R.mipmap.icon_music)
                    .transform(new CenterCrop());
        } else if (contentInfo.contentType == Constant.TYPE_CONTENT_VIDEO) {
            // 视频
            requestBuilder = Glide.with(context)
                    .load(contentInfo.bigthumbnailURL)
                    .placeholder(R.drawable.shape_solid_default_gray_radius_10)
                    .transform(new Transformation[]{new CenterCrop(), new RoundedCorners(10)});
        } else if (contentInfo.contentType == Constant.TYPE_CONTENT_DOCUMENT
                || contentInfo.contentType == Constant.TYPE_CONTENT_SHARED_PPT
                || contentInfo.contentType == Constant.TYPE_CONTENT_SHARED_EXCEL) {
            // 文档、PPT、EXCEL
            requestBuilder = Glide.with(context)
                    .load(CloudSdkFileUtil.getIconBySuffix(contentInfo.contentSuffix));
        } else if (contentInfo.contentType == Constant.TYPE_CONTENT_APK) {
            // APK
            requestBuilder = Glide.with(context)
                    .load(R.mipmap.file_list_type_apkfiletype)
                    .transform(new CenterCrop());
        } else {
            // 其它，暂时
            requestBuilder = Glide.with(context)
                    .load(CloudSdkFileUtil.getIconBySuffix(contentInfo.contentSuffix));
        }
        // Each branch builds a request, and this single call loads it into the icon view.
        requestBuilder.into(ivTypeIcon);
    }
}
