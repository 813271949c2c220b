/*
 * Darkens the areas above and below a centered square whose side equals the view width, leaving
 * the square clear.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ClipView extends View {

	public ClipView(Context context) {
		super(context);
	}

	public ClipView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public ClipView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		Paint paint = new Paint();
		// ARGB with alpha 0xAA, about two-thirds opaque black.
		paint.setColor(0xAa000000);
		// On a 1080x1920 view, overHeight is 420 and the lower band starts at 1500; the division
		// is done in integers before widening to float.
		float overHeight = (height - width) / 2;
		canvas.drawRect(0, 0, width, overHeight, paint);
		canvas.drawRect(0, (height + width) / 2, width, height, paint);
	}
}
