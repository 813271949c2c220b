/*
 * Layout listener that tracks the soft keyboard from changes in the view's bottom edge. A larger
 * bottom hides the reply bar. A smaller bottom, while a comment is pending, shows the reply bar,
 * records the keyboard height and scrolls the list so the popup sits just above the bar.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class KeyboardLayoutListener implements android.view.View.OnLayoutChangeListener {
	final ForumTopicListScreen owner;

	KeyboardLayoutListener(ForumTopicListScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
			int oldBottom) {
		if (bottom > oldBottom) {
			// 软键盘被隐藏
			owner.replyLayout.setVisibility(View.GONE);
		} else if (bottom < oldBottom) {
			// 软键盘显示
			if (owner.commentPending) {
				owner.commentPending = false;
				owner.replyLayout.setVisibility(View.VISIBLE);
				// pendingFlag is set to the keyboard height, taken as how far the bottom edge
				// moved up.
				owner.pendingFlag = oldBottom - bottom;
				// For example, popupBottom 1500, screenHeight 1920, a keyboard of 800 and a bar of
				// 100 give 1500 - (1920 - 800 - 100) = 480, so the list scrolls 480 px over 100
				// ms.
				int offset = owner.popupBottom - (owner.screenHeight - owner.pendingFlag - owner.replyLayout.getHeight());
				owner.listView.smoothScrollBy(offset, 100);
			}
		}
	}
}
