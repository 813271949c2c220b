/*
 * A ListView that always measures its height as tall as all its rows, so it can sit inside another
 * scrolling container.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class CommentsListView extends ListView {

	public CommentsListView(Context context) {
		this(context, null);
	}

	public CommentsListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CommentsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The incoming height spec is discarded. AT_MOST with a huge size makes ListView add up
		// every row, and the shift keeps the size within the bits a MeasureSpec reserves for size,
		// below its two mode bits.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
