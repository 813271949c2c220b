/*
 * Swallows every touch: returning true marks each event as consumed, so the view's own touch
 * handling never receives it.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.MotionEvent;
import android.view.View;

class TouchBlocker implements View.OnTouchListener {
    TouchBlocker(MessageListScreen screen) {
        
        target = screen;
    }
    
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
    
    final MessageListScreen target;
}
