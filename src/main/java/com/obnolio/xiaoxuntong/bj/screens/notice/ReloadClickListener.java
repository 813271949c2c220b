/*
 * On click, calls addAgreementMessage on the send-notice screen it was built with, and does
 * nothing else.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.view.View;

class ReloadClickListener implements android.view.View.OnClickListener {
    final SendNoticeScreen screen;

    ReloadClickListener(SendNoticeScreen sendnoticescreen){
        screen = sendnoticescreen;
    }

    @Override
    public void onClick(View view) {
        screen.addAgreementMessage();
    }
}
