/*
 * Tab listener that ignores the position it is given and ignores reselection; selectTab reads the
 * current tab from the layout itself to switch lists.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

class NoticeTabSelectListener implements com.flyco.tablayout.listener.OnTabSelectListener {
    final NoticeMessageScreen screen;

    NoticeTabSelectListener(NoticeMessageScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onTabReselect(int position) {
    }

    @Override
    public void onTabSelect(int position) {
        screen.selectTab();
    }
}
