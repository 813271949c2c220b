/*
 * A RelativeLayout that watches its main_cover_showing tag and runs a queued Runnable once the
 * cover is reported hidden while the view is GONE.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.obnolio.xiaoxuntong.drawable.ViewIds;

public class MainCoverMaskView extends RelativeLayout {

	private Runnable nextTask;

	public MainCoverMaskView(Context context) {
		super(context);
	}

	public MainCoverMaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNextTask(Runnable nextTask) {
		this.nextTask = nextTask;
	}

	@Override
	public void setTag(int key, Object tag) {
		// The tag is stored for every key before the check below.
		super.setTag(key, tag);

		// Only this key triggers any logic. A view that is INVISIBLE rather than GONE never runs
		// the task.
		if (key == ViewIds.main_cover_showing) {
			// A null tag counts as not showing.
			boolean showing = (tag == null ? false : (boolean)tag);
			// 正在显示 且可见 不做处理
			if (showing && getVisibility() == View.VISIBLE) {
				return;
			}
			// 没有显示 且不可见 执行后续任务
			if (!showing && getVisibility() == View.GONE) {
				if (nextTask != null) {
					nextTask.run();
					// Cleared after running, so a task runs at most once; setNextTask replaces any
					// task that has not run yet.
					nextTask = null;
				}
				return;
			}
		}
	}
}
