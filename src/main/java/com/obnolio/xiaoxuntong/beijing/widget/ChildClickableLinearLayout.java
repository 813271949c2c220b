/*
 * A RelativeLayout that can keep touches from its children: after setChildClickable(false), it
 * intercepts every touch event itself.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ChildClickableLinearLayout extends RelativeLayout {

	public ChildClickableLinearLayout(Context context) {
		super(context);
	}

	public ChildClickableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	private boolean childClickable = true;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true takes over the gesture; with the default true flag this always returns
		// false.
		return !childClickable;
	}

	public void setChildClickable(boolean childClickable) {
		this.childClickable = childClickable;
	}
}
