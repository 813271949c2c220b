/*
 * Click handler for SetAvatarScreen that calls owner.exitScreen(); the clicked view is ignored.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ForwardToBackClickListener implements View.OnClickListener {

    final SetAvatarScreen owner;

    ForwardToBackClickListener(SetAvatarScreen owner) {
        this.owner = owner ;
    }

    @Override
    public void onClick(View v) {
        owner.exitScreen();
    }
}
