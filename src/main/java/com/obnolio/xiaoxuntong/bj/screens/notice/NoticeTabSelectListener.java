package com.obnolio.xiaoxuntong.bj.screens.notice;

class NoticeTabSelectListener implements com.flyco.tablayout.a.b_2 {
    final NoticeMessageScreen screen;

    NoticeTabSelectListener(NoticeMessageScreen screen) {
        this.screen = screen;
    }

    @Override
    public void a(int position) {
    }

    /**
     * Ignores position; selectTab reads the current tab from the layout instead.
     */
    @Override
    public void b(int position) {
        screen.selectTab();
    }
}
