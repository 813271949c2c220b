/*
 * Covers everything outside a centred square, whose side equals the view width, with
 * semi-transparent black, and outlines the square in white. Each draw reads the current size and
 * refills the four reused corner points. It then fills four bands around the square before
 * stroking its edge.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

/**
 * 头像裁剪遮罩：在中间的正方形区域外染色并描边
 *
 */
public class PortraitClipView extends View {
	
	private Paint paint = null;
	private int viewWidth = 0;
	private int viewHeight = 0;
	
	private Point topLeft = null;
	private Point topRight = null;
	private Point bottomLeft = null;
	private Point bottomRight = null;	

	public PortraitClipView(Context context) {
		this(context, null);
	}

	public PortraitClipView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PortraitClipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		this.paint = new Paint();
		
		this.topLeft = new Point();
		this.bottomRight = new Point();
		this.bottomLeft = new Point();
		this.topRight = new Point();
		
	}
	

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		this.viewWidth = this.getWidth();
		this.viewHeight = this.getHeight();
		
		// Vertical offset that centres the square. A 1080 x 1920 view gives (1920 - 1080) / 2 =
		// 420, so the square spans y 420 to 1500. A view wider than it is tall gives a negative
		// offset and empty top and bottom bands.
		int offect = (this.viewHeight - this.viewWidth) / 2;		
		
		//基本操作
		paint.setColor(0xaa000000);
		paint.setStyle(Paint.Style.FILL); //外边界与内边界均染色
		paint.setAntiAlias(true);  //画笔抗锯齿
		
		
		topLeft.x = 1;
		topLeft.y = offect;
		
		bottomRight.x = this.viewWidth - 1;
		bottomRight.y = this.viewWidth + offect;
		
		bottomLeft.x = 1;
		bottomLeft.y = this.viewWidth + offect;
		
		topRight.x = this.viewWidth - 1;
		topRight.y = offect;
		
		
		
		//剪切区域外染色
		canvas.drawRect(0, 0, viewWidth, topLeft.y, paint);
		canvas.drawRect(0, bottomRight.y, viewWidth, viewHeight, paint);
		// The side strips are only 1 px wide, from x 0 to 1 and from width - 1 to width, within
		// the square's rows.
		canvas.drawRect(0, topLeft.y, bottomLeft.x, bottomLeft.y, paint);
		canvas.drawRect(topRight.x, topRight.y, viewWidth, bottomRight.y, paint);
		
		//save之后会入栈到栈顶
		canvas.save();
		
		
		//剪切区域内去色 但是画笔还是设为STROKE
		paint.setStyle(Paint.Style.STROKE);  //描边
		paint.setColor(0xffffffff);
		// With the default stroke width of 0, this draws a hairline outline on the square's
		// border.
		canvas.drawRect(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y, paint);
		
		
		//restore之后会覆盖栈顶
		canvas.restore();		
		
	}

}
