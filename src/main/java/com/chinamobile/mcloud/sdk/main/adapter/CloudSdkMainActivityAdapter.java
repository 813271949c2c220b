/*
 * Binds function entries to cards inflated from adapter_function_card_view. Each card shows an
 * icon and a name, and its red dot is always hidden.
 */
package com.chinamobile.mcloud.sdk.main.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chinamobile.mcloud.community.R;
import com.chinamobile.mcloud.community.data.MainFunctionItemBean;
import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;

/** Function grid of the cloud home: each entry's icon (local, or the advert's picture) and name. */
public class CloudSdkMainActivityAdapter extends RecyclerBaseAdapter<MainFunctionItemBean, CloudSdkMainActivityAdapter.ViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MainFunctionItemBean item = getItem(position);
        // super.onBindViewHolder runs first; a null item then leaves the card as it was.
        if (item == null) {
            return;
        }
        if (!TextUtils.isEmpty(item.imgUrl)) {
            Glide.with(holder.itemView.getContext()).load(item.imgUrl).into(holder.icon);
        } else {
            // Clearing first keeps an earlier Glide load on this recycled view from finishing into
            // it. After that, a resId of -1 means there is no local icon, and none is set.
            Glide.with(holder.itemView.getContext()).clear(holder.icon);
            if (item.resId != -1) {
                holder.icon.setImageResource(item.resId);
            }
        }
        holder.name.setText(item.name);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_function_card_view, parent, false));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_icon);
            name = itemView.findViewById(R.id.tv_name);
            // Hidden once per holder; nothing in this adapter shows it again.
            itemView.findViewById(R.id.view_red_point).setVisibility(View.GONE);
        }
    }
}
