/*
 * Lets a ViewPager's page swiping be switched off at run time, so that children then receive every
 * touch. While it is on, an IllegalArgumentException thrown from ViewPager's own interception is
 * caught and printed, and the event is not intercepted.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPage extends ViewPager {
	
	/**
	 * 是否需要拦截View的onTouch事件
	 */
	private boolean willInterceptTouch = true;

	public MyViewPage(Context context) {
		super(context);
	}

	public MyViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}	
	
	/**
	 * 为false时不拦截触摸事件，交由子View处理
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (willInterceptTouch) {
			try {
				return super.onInterceptTouchEvent(ev);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}
	
	public void setWillInterceptTouch(boolean willInterceptTouch) {
		this.willInterceptTouch = willInterceptTouch;
	}
	
}
