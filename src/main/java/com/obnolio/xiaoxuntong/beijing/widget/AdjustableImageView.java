/*
 * Measures an ImageView so that, when bound adjustment is on and exactly one side is fixed, the
 * other side follows the drawable's intrinsic aspect ratio. setAdjustViewBounds records the flag
 * that onMeasure reads. onMeasure then asks isInDelayedPressParent whether an ancestor delays
 * pressed state, and that decides whether the computed side is clamped to the spec size. Every
 * other case falls back to ImageView's own measuring.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AdjustableImageView extends ImageView {

	/**
	 * Mirrors the last value passed to setAdjustViewBounds; it is false until that is called, so
	 * the custom sizing is off by default.
	 */
	boolean adjustBounds;

	public AdjustableImageView(Context context) {
		super(context);
	}

	public AdjustableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdjustableImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@TargetApi(14)
	private boolean isInDelayedPressParent() {
		ViewParent p = this.getParent();
		while ((null != p) && (p instanceof ViewGroup)) {
			ViewGroup vg = (ViewGroup) p;
			if (vg.shouldDelayChildPressedState()) {
				return true;
			}
			p = vg.getParent();
		}

		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		// When both sides or neither side is EXACTLY, neither branch matches and ImageView
		// measures as usual.
		if (adjustBounds) {
			int w = drawable.getIntrinsicWidth();
			int h = drawable.getIntrinsicHeight();

			int maxh = MeasureSpec.getSize(heightMeasureSpec);
			int maxw = MeasureSpec.getSize(widthMeasureSpec);
			int modeh = MeasureSpec.getMode(heightMeasureSpec);
			int modew = MeasureSpec.getMode(widthMeasureSpec);

			if (modeh == MeasureSpec.EXACTLY
					&& modew != MeasureSpec.EXACTLY) {
				// Width is scaled from the exact height: a 200x100 drawable with an exact height
				// of 300 gives 600, which is clamped to a width limit of 500 unless a delaying
				// ancestor was found.
				int width = w * maxh / h;
				if (isInDelayedPressParent())
					setMeasuredDimension(width, maxh);
				else
					setMeasuredDimension(Math.min(width, maxw),
							Math.min(maxh, maxh));
				return;
			} else if (modew == MeasureSpec.EXACTLY
					&& modeh != MeasureSpec.EXACTLY) {
				// Height is scaled from the exact width the same way; a 100x200 drawable at width
				// 300 gives 600.
				int height = h * maxw / w;
				if (isInDelayedPressParent())
					setMeasuredDimension(maxw, height);
				else
					setMeasuredDimension(Math.min(maxw, maxw),
							Math.min(height, maxh));
				return;
			}
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void setAdjustViewBounds(boolean adjustViewBounds) {
		adjustBounds = adjustViewBounds;
		super.setAdjustViewBounds(adjustViewBounds);
	}
}
