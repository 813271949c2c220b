/*
 * On click, only calls SensitiveContentChecker.showSafetyLoopholeNotice; nothing from its
 * SendSmsScreen or the clicked view is used.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.util.SensitiveContentChecker;

class SendSmsClickListener2 implements View.OnClickListener {

    final SendSmsScreen screen;

    SendSmsClickListener2(SendSmsScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        SensitiveContentChecker.showSafetyLoopholeNotice();
    }
}
