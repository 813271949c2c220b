/*
 * A GridView that measures itself tall enough to show every row at once, so it can sit inside a
 * scrolling parent.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 高度随内容完全展开的GridView，可嵌入滚动容器中使用。
 */
public class ThumbnailImagesGridView extends GridView {

	public ThumbnailImagesGridView(Context context) {
		this(context, null);
	}

	public ThumbnailImagesGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ThumbnailImagesGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec, whose top two
		// bits hold the mode, so AT_MOST sets no practical limit.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
