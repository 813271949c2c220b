/*
 * Popup dismiss handler that resets the topic list screen's top-bar action button to its normal
 * black background each time the popup closes.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.widget.PopupWindow;

import com.obnolio.xiaoxuntong.drawable.R;

class PopupDismissListener2 implements PopupWindow.OnDismissListener {
	PopupDismissListener2(TopicListScreen topiclistscreen) {
		super();
		outer = topiclistscreen;
	}

	@Override
	public void onDismiss() {
		outer.topBar.getActionBtn().setBackgroundResource(
				R.drawable.topbar_function_normal_black);
	}

	final TopicListScreen outer;
}
