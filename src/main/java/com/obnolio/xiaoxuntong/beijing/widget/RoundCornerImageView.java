/*
 * An ImageView that draws itself into an offscreen ARGB bitmap, erases the four corners there with
 * a DST_OUT paint, and copies the result to the real canvas. It then draws an optional charge or
 * VIP badge in the bottom-right corner on top. Corner and icon sizes come from XML attributes, or
 * for views built in code from dp values scaled by screen density. Both badge bitmaps are decoded
 * and scaled once, in init.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;
import com.obnolio.xiaoxuntong.drawable.DimenIds;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.StyleableRes;

/**
 * 圆角的ImageView，自定义属性, 支持显示vip图标
 * */
public class RoundCornerImageView extends ImageView {

	private Paint cornerPaint;
	private Paint bitmapPaint;
	
	private Paint iconPaint;
	
	/***
	 * 圆角尺寸,需要根据设备的大小来确定
	 * */
	private int cornerWidth = 5;
	private int cornerHeight = 5;
	
	/**
	 * 是否显示vip图标
	 * */
	private boolean showVipIcon = false;
	private boolean showCharge = false;
	
	private Bitmap vipIconBitmap = null;
	private Bitmap chargeIconBitmap = null;
	/**
	 * 动态数值，vip图标的尺寸可以通过属性来定义
	 * */
	private int iconSize = 20;
	/**
	 * These are recomputed on every draw from the current view size.
	 */
	private int iconX = 0;
	private int iconY = 0;

	public RoundCornerImageView(Context context) {
		super(context);
		init(context,null);
	}
	/**
	 * The sizes are taken as dp, because init multiplies them by density; for example, 5 at
	 * density 2 gives 10 px.
	 */
	public RoundCornerImageView(Context context,int roundWidth,int roundHeight) {
		super(context);
		this.cornerWidth = roundWidth;
		this.cornerHeight = roundHeight;
		init(context,null);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context,attrs);
	}

	private void init(Context context,AttributeSet attrs)
	{
		
		Resources mResources = context.getResources();

		int defaultIconSize = mResources.getDimensionPixelSize(DimenIds.vip_icon_dimen);
		
		/**
		 * 转换为当前设备尺寸的像素点数值
		 * */
		if(null!=attrs)
		{
			TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.RoundAngleImageView);
			cornerWidth = a.getDimensionPixelSize(StyleableRes.RoundAngleImageView_roundWidth, cornerWidth);
			cornerHeight = a.getDimensionPixelSize(StyleableRes.RoundAngleImageView_roundHeight, cornerHeight);
			//添加图标的尺寸
			iconSize = a.getDimensionPixelSize(StyleableRes.RoundAngleImageView_iconDimen, defaultIconSize);
			
			a.recycle();
		} else {
			float density = context.getResources().getDisplayMetrics().density;
			cornerWidth = (int)(cornerWidth*density);
			cornerHeight = (int)(cornerHeight*density);
			iconSize = defaultIconSize;
		}
		
		cornerPaint = new Paint();
		cornerPaint.setColor(Color.WHITE);
		cornerPaint.setAntiAlias(true);//消除锯齿
		
		// With DST_OUT, drawing the corner path removes the existing pixels' alpha there and
		// leaves transparent corners; only the paint's alpha matters, not its colour.
		cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		bitmapPaint = new Paint();
		bitmapPaint.setXfermode(null);
		
		//Paint for draw bitmap icon
		iconPaint = new Paint();
		iconPaint.setAntiAlias(true);

		vipIconBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.vip_head_icon);
		// createScaledBitmap can return the same object when the size already matches; the equals
		// check then keeps the bitmap still in use from being recycled.
		Bitmap dstbmp = Bitmap.createScaledBitmap(vipIconBitmap, iconSize, iconSize,
				true);
		if (null != dstbmp) {
			if (!dstbmp.equals(vipIconBitmap)) {
				if (!vipIconBitmap.isRecycled()) {
					vipIconBitmap.recycle();
					vipIconBitmap = null;
				}
				vipIconBitmap = dstbmp;
			}
		}
		
		chargeIconBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.charge_flag);
		dstbmp = Bitmap.createScaledBitmap(chargeIconBitmap, iconSize, iconSize,
				true);
		if (null != dstbmp) {
			if (!dstbmp.equals(chargeIconBitmap)) {
				if (!chargeIconBitmap.isRecycled()) {
					chargeIconBitmap.recycle();
					chargeIconBitmap = null;
				}
				chargeIconBitmap = dstbmp;
			}
		}
	}

	/**
	 * Each corner path encloses the area between the square corner and a quarter arc of an ellipse
	 * sized cornerWidth by cornerHeight, so filling it erases everything outside the rounded edge.
	 */
	private void drawBottomLeftCorner(Canvas canvas) {
		Path path = new Path();
		path.moveTo(0, getHeight() - cornerHeight);
		path.lineTo(0, getHeight());
		path.lineTo(cornerWidth, getHeight());
		path.arcTo(new RectF(0, getHeight() - cornerHeight, 0 + cornerWidth, getHeight()), 90, 90);
		path.close();
		canvas.drawPath(path, cornerPaint);
	}

	private void drawTopLeftCorner(Canvas canvas) {
		Path path = new Path();
		path.moveTo(0, cornerHeight);
		path.lineTo(0, 0);
		path.lineTo(cornerWidth, 0);
		path.arcTo(new RectF(0, 0, cornerWidth, cornerHeight), -90, -90);
		path.close();
		canvas.drawPath(path, cornerPaint);
	}

	private void drawBottomRightCorner(Canvas canvas) {
		Path path = new Path();
		path.moveTo(getWidth() - cornerWidth, getHeight());
		path.lineTo(getWidth(), getHeight());
		path.lineTo(getWidth(), getHeight() - cornerHeight);
		path.arcTo(new RectF(getWidth() - cornerWidth, getHeight() - cornerHeight, getWidth(), getHeight()), 0, 90);
		path.close();
		canvas.drawPath(path, cornerPaint);
	}

	private void drawTopRightCorner(Canvas canvas) {
		Path path = new Path();
		path.moveTo(getWidth(), cornerHeight);
		path.lineTo(getWidth(), 0);
		path.lineTo(getWidth() - cornerWidth, 0);
		path.arcTo(new RectF(getWidth() - cornerWidth, 0, getWidth(), 0 + cornerHeight), -90, 90);
		path.close();
		canvas.drawPath(path, cornerPaint);
	}

	@Override
	public void draw(Canvas canvas) {
		// A full-size bitmap is allocated on every draw, and createBitmap requires a nonzero width
		// and height.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas2 = new Canvas(bitmap);
		super.draw(canvas2);

		drawTopLeftCorner(canvas2);
		drawTopRightCorner(canvas2);
		drawBottomLeftCorner(canvas2);
		drawBottomRightCorner(canvas2);
		// bitmapPaint has no transfer mode, so the trimmed image composes normally onto the real
		// canvas.
		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		bitmap.recycle();
		
		// 图标绘制在右下角
		iconX = getWidth() - iconSize;
		iconY = getHeight()- iconSize;
		// When both flags are set, the charge badge is drawn instead of the VIP badge.
		if (showCharge) {
			canvas.drawBitmap(chargeIconBitmap, iconX, iconY, iconPaint);
		} else if(showVipIcon){
			canvas.drawBitmap(vipIconBitmap, iconX, iconY, iconPaint);
		}
		
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * 设置是否显示收费标志
	 * */
	public void setShowCharge(boolean visibility)
	{
		this.showCharge = visibility;
		invalidate();
	}
	
	/**
	 * 设置是否显示VIP标志
	 * */
	public void setShowVipIcon(boolean visibility)
	{
		this.showVipIcon = visibility;
		invalidate();
	}
}
