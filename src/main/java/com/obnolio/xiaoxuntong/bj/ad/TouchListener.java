/*
 * Lets a listener receive each raw MotionEvent passed to it.
 */
package com.obnolio.xiaoxuntong.bj.ad;

import android.view.MotionEvent;

public interface TouchListener {
	public void onTouch(MotionEvent event);
}
