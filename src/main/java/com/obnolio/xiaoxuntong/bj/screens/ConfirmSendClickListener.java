package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

class ConfirmSendClickListener implements View.OnClickListener {
    final RemindTimeFragment owner;

    ConfirmSendClickListener(RemindTimeFragment timeSettingFragment) {
        this.owner = timeSettingFragment;
    }

    @Override
    public void onClick(View v) {
        // The screen closes only when validateAndSaveTime passes; otherwise the user stays to
        // correct it.
        if (this.owner.validateAndSaveTime()) {
            ((BaseFragment) this.owner).engine.goBack();
        }
    }
}
