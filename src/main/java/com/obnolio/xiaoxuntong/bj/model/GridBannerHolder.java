/*
 * Renders one banner page as a grid of SubjectItem entries for the ConvenientBanner library.
 * createView builds the GridView, UpdateUI fills it with a MainFuncAdapter and an
 * ItemClickListener, and that listener reports taps to the ItemSelectListener set on this holder.
 */
package com.obnolio.xiaoxuntong.bj.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.obnolio.xiaoxuntong.bj.adapter.MainFuncAdapter;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;

import java.util.List;

public class GridBannerHolder implements com.bigkoo.convenientbanner.holder.Holder<List<SubjectItem>> {

    public static int defaultSpan = 1;
    /**
     * Columns per page; it is static and read in createView, so a change affects every grid
     * created afterwards.
     */
    public static int defaultColumns = 4;
    ItemSelectListener listener;
    private GridView grid;
    private MainFuncAdapter adapter;

    /**
     * Creates the page view. This must run before UpdateUI, which uses grid.
     */
    public View createView(Context context) {
        grid = new GridView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        grid.setBackgroundColor(Color.WHITE);
        grid.setVerticalSpacing(CommonUtil2.dpToPx(context,20));
        grid.setHorizontalSpacing(CommonUtil2.dpToPx(context,10));
        grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        grid.setNumColumns(defaultColumns);
        grid.setVerticalScrollBarEnabled(false);
        grid.setLayoutParams(params);
        return grid;
    }

    @Override
    public void UpdateUI(Context context, int position, List<SubjectItem> items) {

        // A new adapter and click listener are made on every update, so the grid always reflects
        // the list passed for this page.
        adapter = new MainFuncAdapter(context);
        adapter.setItems(items);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new ItemClickListener(this, items));
    }

    /**
     * May be set before or after UpdateUI, because the click listener reads it at tap time.
     */
    public void setItemSelectListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    public interface ItemSelectListener {
        void onItemSelected(SubjectItem item);
    }

}
