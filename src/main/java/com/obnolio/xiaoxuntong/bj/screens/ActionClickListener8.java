package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

/**
 * View.OnClickListener:save the avater pic picked by user
 */
class ActionClickListener8 implements View.OnClickListener {

    final CameraHost owner;

    ActionClickListener8(CameraHost ref) { this.owner = ref; }

    @Override
    public void onClick(View v) {
        // The clicked view is ignored; all the work is done in saveAvatar.
        owner.saveAvatar();
    }
}
