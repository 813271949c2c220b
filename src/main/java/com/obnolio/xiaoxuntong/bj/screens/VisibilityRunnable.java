package com.obnolio.xiaoxuntong.bj.screens;

class VisibilityRunnable implements Runnable {

    final TopicListScreen screen;
    final boolean visible;

    VisibilityRunnable(TopicListScreen topiclistscreen, boolean flag) {
        screen = topiclistscreen;
        visible = flag;
    }

    /**
     * Outcomes by (user id set, visible), with 0 = VISIBLE and 8 = GONE. (yes, yes) hides the
     * avatar tip, divider and disconnect tip. (yes, no) shows the title and disconnect tip and
     * hides the rest. (no, no) shows the title, divider and disconnect tip. (no, yes) shows only
     * the title. The last two leave noAvatarTip as it was.
     */
    @Override
    public void run() {
        if (screen.isUserIdSet() || !visible)
            if (screen.isUserIdSet() || visible) {
                if (screen.isUserIdSet() && visible) {
                    screen.noAvatarTip.setVisibility(8);
                    screen.tipDivider.setVisibility(8);
                    screen.netDisconnectTip.setVisibility(8);
                    return;
                }
                screen.todayTitle.setVisibility(0);
                screen.noAvatarTip.setVisibility(8);
                screen.tipDivider.setVisibility(8);
                screen.netDisconnectTip.setVisibility(0);
                return;
            } else {
                screen.todayTitle.setVisibility(0);
                screen.tipDivider.setVisibility(0);
                screen.netDisconnectTip.setVisibility(0);
                return;
            }
        screen.todayTitle.setVisibility(0);
        screen.tipDivider.setVisibility(8);
        screen.netDisconnectTip.setVisibility(8);
    }
}
