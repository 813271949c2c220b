/*
 * Touch handler on the message list that, on each touch, hides the action grid if shown and hides
 * the keyboard, returning false so the touched view still handles the event.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.MotionEvent;
import android.view.View;

class TouchHideKeyboardListener implements View.OnTouchListener {
        final MessageListScreen screen;

        TouchHideKeyboardListener(MessageListScreen screen) {
            this.screen = screen;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (this.screen.actionGrid.isShown())
                this.screen.actionGrid.setVisibility(View.GONE);
            this.screen.hiddenKeyboard();
            return false;
        }
    }
