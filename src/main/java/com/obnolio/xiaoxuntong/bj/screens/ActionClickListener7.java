package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ActionClickListener7 implements View.OnClickListener {
    final MsgRemindSettingScreen screen;

    ActionClickListener7(MsgRemindSettingScreen arg1) {
        super();
        this.screen = arg1;
    }

    @Override
    public void onClick(View v) {
        // Any click leaves through the screen's leaveScreen.
        this.screen.leaveScreen();
    }
}
