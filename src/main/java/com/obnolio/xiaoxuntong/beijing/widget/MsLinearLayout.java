/*
 * Takes over a gesture as soon as a second finger touches down, so the children get a cancel and
 * stop handling it. Single-finger events go through the normal LinearLayout interception.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 用于避免响应多点触摸的问题
 */

public class MsLinearLayout extends LinearLayout {



	public MsLinearLayout(Context context) {
		this(context, null);
	}

	public MsLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Masking with 0xff drops the pointer-index bits, so ACTION_POINTER_DOWN matches any extra
		// finger, whatever its index.
		switch(ev.getAction() & 0xff) {
		case MotionEvent.ACTION_POINTER_DOWN:
			return true;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

}
