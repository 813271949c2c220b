/*
 * RecyclerView adapter that shows each PortraitItem's drawable with a checkbox mirroring its
 * selected flag. It never changes selection itself. Each bound cell gets an ItemClickListener that
 * passes the position to selectListener, and the grid redraws only when something calls a notify
 * method.
 */
package com.obnolio.xiaoxuntong.bj.widget.headportraitpicker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

import java.util.List;

public class PortraitAdapter extends RecyclerView.Adapter<PortraitAdapter.PortraitViewHolder>{
    private Context context;
    /**
     * Stored by reference, not copied, so the owner's changes appear after a notify call.
     */
    private List<PortraitItem> portraits;
    PortraitAdapter.ItemSelectListener selectListener;

    public PortraitAdapter(Context context, List<PortraitItem> portraits) {
        this.context = context;
        this.portraits = portraits;
    }

    @Override
    public PortraitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(LayoutRes.head_portrait_item,
                parent, false);
        return new PortraitViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final PortraitAdapter.PortraitViewHolder holder, final int position) {
        // Each bind sets both the image and the checkbox from the item, so a recycled holder keeps
        // no state from its previous item.
        holder.image.setImageResource(portraits.get(position).resId);
        holder.checkBox.setChecked(portraits.get(position).selected);
        // A new listener on each bind ties the click to the position being bound now.
        holder.itemView.setOnClickListener(new ItemClickListener(PortraitAdapter.this, position));
    }

    public void setSelectListener(ItemSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public int getItemCount() {
        return portraits.size();
    }

    public interface ItemSelectListener {
        void onItemSelected(int position);
    }

    public static class PortraitViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public CheckBox checkBox;
        /**
         * Looks up the child views once per holder, so binding avoids repeated findViewById calls.
         */
        public PortraitViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(ViewIds.portrait_image);
            checkBox = (CheckBox) view.findViewById(ViewIds.portrait_checkbox);
        }
    }



}
