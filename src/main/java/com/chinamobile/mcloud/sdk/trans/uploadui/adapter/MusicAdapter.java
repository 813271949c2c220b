/*
 * Binds each MusicBean that getItem returns to a cloud_item_music row: its name, its size as
 * readable text, and a blue or plain icon showing whether it is selected. ViewHolder looks up the
 * three views once per row, so each bind only sets their contents.
 */
package com.chinamobile.mcloud.sdk.trans.uploadui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.data.localfile.MusicBean;
import com.chinamobile.mcloud.sdk.base.util.NumberUtil;
import com.chinamobile.mcloud.sdk.trans.R;

/** Rows of the music picker: name, size and whether the row is picked. */
public class MusicAdapter extends RecyclerBaseAdapter<MusicBean, MusicAdapter.ViewHolder> {

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the row to its parent itself;
        // the parent is still passed so that the row's layout params apply.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cloud_item_music, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MusicBean bean = getItem(position);
        holder.name.setText(bean.name);
        holder.size.setText(NumberUtil.readableFileSize(bean.size));
        // The icon is set on every bind in both states, so a recycled row never keeps the previous
        // item's selection.
        holder.selected.setImageResource(bean.isSelected ? R.mipmap.icon_selected_blue : R.mipmap.icon_selected_false);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView size;
        final ImageView selected;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_music_name);
            size = itemView.findViewById(R.id.tv_music_size);
            selected = itemView.findViewById(R.id.iv_music_selected);
        }
    }
}
