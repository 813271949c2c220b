/*
 * On click, the reminder switch state is saved first and then the fragment's engine goes back, so
 * the save happens before the screen is left.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class CancelClickListener2 implements View.OnClickListener {

    final RemindTimeFragment owner;

    CancelClickListener2(RemindTimeFragment remindTimeFragment) { this.owner = remindTimeFragment; }

    @Override
    public void onClick(View v) {
        owner.saveRemindSwitch();
        owner.engine.goBack();
    }
}
