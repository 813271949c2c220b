/*
 * Binds card items to a RecyclerView of fixed-width tiles, each showing an icon, a name, a message
 * and an unread dot. The item type decides where the icon comes from. A width set through setWith
 * is split into three columns in the ViewHolder constructor, and this runs only once per holder.
 * Holders created before setWith is called keep their earlier width.
 */
package com.chinamobile.mcloud.community.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chinamobile.mcloud.community.R;
import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.data.SdkCardFunctionBean;

public class CloudSdkCardAdapter extends RecyclerBaseAdapter<SdkCardFunctionBean, CloudSdkCardAdapter.ViewHolder> {

    /**
     * Width to split into three tiles; while it stays 0, the inflated layout width is kept.
     */
    private int mWith = 0;

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SdkCardFunctionBean sdkCardFunctionBean = getItem(position);
        // getItem can yield null for a position, and such rows keep whatever the recycled holder
        // last showed.
        if (sdkCardFunctionBean == null) {
            return;
        }

        RequestBuilder requestBuilder;
        // Type 1 loads imgUrl cropped to fill. Type 2 does the same but falls back to a bundled
        // icon when imgUrl is empty. Every other type loads the local iconResId without cropping.
        switch (sdkCardFunctionBean.type) {
            default:
                requestBuilder = Glide.with(holder.itemView.getContext()).load(sdkCardFunctionBean.iconResId);
                break;
            case 1:
                requestBuilder = (RequestBuilder) Glide.with(holder.itemView.getContext()).load(sdkCardFunctionBean.imgUrl).centerCrop();
                break;
            case 2:
                if (TextUtils.isEmpty(sdkCardFunctionBean.imgUrl)) {
                    requestBuilder = (RequestBuilder) Glide.with(holder.itemView.getContext()).load(R.mipmap.home_service_icon).centerCrop();
                } else {
                    requestBuilder = (RequestBuilder) Glide.with(holder.itemView.getContext()).load(sdkCardFunctionBean.imgUrl).centerCrop();
                }
                break;
        }
        requestBuilder.into(holder.img_icon);
        holder.tv_name.setText(sdkCardFunctionBean.name);
        holder.tv_message.setText(sdkCardFunctionBean.message);
        // INVISIBLE rather than GONE keeps the dot's space, so read and unread cards lay out the
        // same.
        holder.view_red_point.setVisibility(sdkCardFunctionBean.isRead ? View.INVISIBLE : View.VISIBLE);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_function_card_view, viewGroup, false));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_icon;
        private TextView tv_name;
        private TextView tv_message;
        private View view_red_point;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            if (mWith > 0) {
                // Worked example: with four or more items the margin is 8, so 42 goes to dip2px.
                // If that returns 126 and mWith is 1080, each tile is (1080 - 126) / 3 = 318, and
                // integer division drops any remainder. The item count is read when the holder is
                // built, so a later change in count does not resize existing holders.
                int margin = getItemCount() > 3 ? 8 : 0;
                int width = (mWith - SystemUtil.dip2px(itemView.getContext(), margin + 34)) / 3;
                itemView.getLayoutParams().width = width;
            }
            img_icon = itemView.findViewById(R.id.img_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_message = itemView.findViewById(R.id.tv_message);
            view_red_point = itemView.findViewById(R.id.view_red_point);
        }
    }

    public void setWith(int with) {
        mWith = with;
    }
}
