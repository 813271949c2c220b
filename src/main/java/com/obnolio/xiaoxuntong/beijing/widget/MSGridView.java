/*
 * A GridView that, when its layout height is wrap_content, measures tall enough to show every row,
 * so it can sit inside a scrolling parent.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class MSGridView extends GridView {

    public MSGridView(Context context) {
        super(context);
    }

    public MSGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MSGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Other heights, such as match_parent or a fixed size, keep the parent's spec. The AT_MOST
        // size stays below the two mode bits of a MeasureSpec.
        if (layoutParams.height == LayoutParams.WRAP_CONTENT) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
