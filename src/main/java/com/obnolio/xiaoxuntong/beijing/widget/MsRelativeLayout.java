/*
 * Makes a RelativeLayout take over a gesture the moment another finger comes down, which cancels
 * the gesture in its children. One-finger touches go through the usual RelativeLayout
 * interception.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 用于避免响应多点触摸的问题
 */

public class MsRelativeLayout extends RelativeLayout {

	public MsRelativeLayout(Context context) {
		this(context, null);
	}

	public MsRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MsRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The 0xff mask removes the pointer index, so any additional finger counts as
		// ACTION_POINTER_DOWN.
		switch(ev.getAction() & 0xff) {
			case MotionEvent.ACTION_POINTER_DOWN:
				return true;
			default:
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
