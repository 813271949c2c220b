/*
 * Click handler that makes the MsgRemindSettingScreen it holds leave itself through leaveScreen,
 * whichever view was tapped.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ActionClickListener7 implements View.OnClickListener {
    final MsgRemindSettingScreen screen;

    ActionClickListener7(MsgRemindSettingScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        this.screen.leaveScreen();
    }
}
