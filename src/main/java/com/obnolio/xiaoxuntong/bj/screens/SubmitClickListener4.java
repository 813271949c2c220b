/*
 * Submit handler for MsgRemindSettingScreen. With a network connection, it shows a progress
 * indicator and then sends the filter-message change. Without one, the click does nothing further
 * here.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.drawable.StringIds;

class SubmitClickListener4 implements View.OnClickListener {

    final MsgRemindSettingScreen owner;

    SubmitClickListener4(MsgRemindSettingScreen msgRemindSettingScreen)
     {
        owner = msgRemindSettingScreen;
    }

    @Override
    public void onClick(View view) {
        if (owner.checkNetConnected()) {
            owner.showInProgress(StringIds.submit_loading_tip, true, true);
            owner.sendFilterMsgChange();
        }
    }
}
