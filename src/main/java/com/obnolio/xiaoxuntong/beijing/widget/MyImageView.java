/*
 * Reports an ImageView's measured size to an optional listener after every measure pass. Android
 * may measure a view several times per layout, so the listener can be called repeatedly, including
 * with interim sizes.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 用于获取ImageView当前高宽
 */

public class MyImageView extends ImageView {

	public interface OnMeasureListener {
		/**
		 * 高宽测量完成
		 * @param width
		 * @param height
		 */
		void onMeasured(int width, int height);
	}

	private OnMeasureListener measureListener;

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super must run first so that getMeasuredWidth and getMeasuredHeight hold this pass's
		// results.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(this.measureListener != null) {
			this.measureListener.onMeasured(getMeasuredWidth(), getMeasuredHeight());
		}
	}

	public void setOnMeasureListener(OnMeasureListener listener) {
		this.measureListener = listener;
	}
}
