/*
 * Draws horizontal divider bars between RecyclerView rows using the color, size, margins and
 * isNeedLast settings held in a Divider. getItemOffsets reserves divider.size pixels above every
 * item except adapter position 0. onDraw paints a bar above each counted attached child, inset by
 * marginStart and marginEnd. One Paint is reused across all draws and recolored before each bar.
 */
package com.chinamobile.mcloud.sdk.common.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LinearItemDecoration extends RecyclerView.ItemDecoration {


    protected Divider divider;

    protected Paint paint = new Paint();

    public LinearItemDecoration(Divider divider) {
        this.divider = divider;
    }

    /**
     * Fills the strip from the child's top minus size up to its top. Example: size 2 and
     * marginStart 16 on a child at left 0, top 100 gives a bar starting at (16, 98) and ending at
     * y = 100.
     */
    protected void drawTopDivider(Canvas c, View child, Divider divider) {
        paint.setColor(divider.color);
        c.drawRect(child.getLeft() +divider.marginStart, child.getTop() - divider.size, child.getRight() -divider.marginEnd,
                child.getTop(), paint);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view being removed can report NO_POSITION (-1). That value is not 0, so such a view
        // still gets the offset.
        int pos = parent.getChildAdapterPosition(view);
        if (pos != 0) {
            outRect.top = divider.size;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();

        // The count covers only attached children. One is dropped only when the last child on
        // screen is the adapter's last item.
        if (!divider.isNeedLast && childCount > 0
                && parent.getChildAdapterPosition(parent.getChildAt(childCount - 1)) == state.getItemCount() - 1) {
            childCount = childCount - 1;
        }
        View child;
        // Children are drawn in attachment order, and each bar is positioned from that child's own
        // current bounds.
        for (int i = 0; i < childCount; i++) {
            child = parent.getChildAt(i);
            drawTopDivider(c, child, divider);
        }
    }
}
