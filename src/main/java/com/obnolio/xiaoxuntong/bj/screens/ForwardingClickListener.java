/*
 * Passes any click straight to the user info screen's saveAvatar, whichever view fired it.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ForwardingClickListener implements View.OnClickListener {

    final UserInfoScreen screen;

    ForwardingClickListener(UserInfoScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        this.screen.saveAvatar();
    }

}
