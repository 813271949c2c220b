/*
 * Layout-change listener for the personal forum screen that treats changes in the view's bottom
 * edge as the soft keyboard opening or closing. It hides the reply bar when the view grows. When
 * the view shrinks after an anchor was recorded, it shows the reply bar, records the keyboard
 * height and scrolls the topic list.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class KeyboardLayoutChangeListener implements View.OnLayoutChangeListener {
    final PersonalForumScreen screen;

    KeyboardLayoutChangeListener(PersonalForumScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A larger bottom means the view got taller, so the reply bar is hidden.
        if(bottom > oldBottom) {
            this.screen.replyLayout.setVisibility(View.GONE);
        } else if(bottom < oldBottom && this.screen.anchorRecorded) {
            this.screen.anchorRecorded = false;
            this.screen.replyLayout.setVisibility(View.VISIBLE);
            // Keyboard height is the amount of shrink. For example, oldBottom 1800 and bottom 1000
            // give 800.
            this.screen.keyboardHeight = oldBottom - bottom;
            // Scroll so the anchored item stays visible above the keyboard and reply bar
            int distance = this.screen.menuAnchorBottom - (this.screen.screenHeight - this.screen.keyboardHeight - this.screen.replyLayout.getHeight());
            // Example: anchor bottom 1500, screen 1920, keyboard 800 and reply bar 120 leave a
            // visible bottom of 1000, so the list scrolls by 500 over 100 ms. A negative distance
            // scrolls the other way.
            this.screen.topicListView.smoothScrollBy(distance, 100);
        }

    }
}
