/*
 * Sets the visibility of TopicListScreen's title and tip views from two inputs, whether a user id
 * is set and the visible flag, choosing one of four layouts.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class VisibilityRunnable implements Runnable {

    final TopicListScreen screen;
    final boolean visible;

    VisibilityRunnable(TopicListScreen topiclistscreen, boolean flag) {
        screen = topiclistscreen;
        visible = flag;
    }

    @Override
    public void run() {
        // With an id set and visible true, the avatar tip, divider and network tip are hidden.
        // With an id set and visible false, the title and network tip show. With neither, the
        // title, divider and network tip show. Only no id with visible true skips this block.
        if (screen.isUserIdSet() || !visible)
            if (screen.isUserIdSet() || visible) {
                if (screen.isUserIdSet() && visible) {
                    screen.noAvatarTip.setVisibility(View.GONE);
                    screen.tipDivider.setVisibility(View.GONE);
                    screen.netDisconnectTip.setVisibility(View.GONE);
                    return;
                }
                screen.todayTitle.setVisibility(View.VISIBLE);
                screen.noAvatarTip.setVisibility(View.GONE);
                screen.tipDivider.setVisibility(View.GONE);
                screen.netDisconnectTip.setVisibility(View.VISIBLE);
                return;
            } else {
                screen.todayTitle.setVisibility(View.VISIBLE);
                screen.tipDivider.setVisibility(View.VISIBLE);
                screen.netDisconnectTip.setVisibility(View.VISIBLE);
                return;
            }
        // Reached only when no user id is set and visible is true; noAvatarTip is not touched on
        // this path.
        screen.todayTitle.setVisibility(View.VISIBLE);
        screen.tipDivider.setVisibility(View.GONE);
        screen.netDisconnectTip.setVisibility(View.GONE);
    }
}
