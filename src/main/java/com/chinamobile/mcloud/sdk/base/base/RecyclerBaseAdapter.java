/*
 * Holds the rows in a list and hands clicks on each row to the listeners. onBindViewHolder gives
 * the row view click and long-click handlers that read the listener fields and the holder's
 * position only when the click happens, so listeners set after binding still take effect. setData
 * and addData change the list without notifying the RecyclerView; callers call a notify method
 * themselves.
 */
package com.chinamobile.mcloud.sdk.base.base;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items; a click or long click on a row reaches the listener with
 * the row's position.
 */
public abstract class RecyclerBaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface OnItemLongClickListener {
        boolean onLongClick(View v, int position);
    }

    private List<T> mData = new ArrayList<>();
    protected OnItemClickListener mOnItemClickListener;
    protected OnItemLongClickListener mOnItemLongClickListener;

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        // Out-of-range positions, such as -1 or the list size, return null instead of throwing.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setData(List<T> data) {
        // The given list is copied, so later changes to the caller's list don't reach the adapter;
        // null gives an empty list.
        mData = data == null ? new ArrayList<>() : new ArrayList<>(data);
    }

    public void addData(List<T> data) {
        if (data != null) {
            mData.addAll(data);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    /**
     * A subclass that overrides this must call super, or its rows get no click handlers.
     */
    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                // The position is taken at click time, so a row that has moved since binding
                // reports where it is now; it can be -1 (NO_POSITION) while the layout changes.
                mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        // With no long-click listener the handler returns false, so the long click is not
        // consumed.
        holder.itemView.setOnLongClickListener(v -> mOnItemLongClickListener != null
                && mOnItemLongClickListener.onLongClick(v, holder.getAdapterPosition()));
    }
}
