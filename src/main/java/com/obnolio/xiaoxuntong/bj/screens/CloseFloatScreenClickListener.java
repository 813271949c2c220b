/*
 * Click handler that passes the close_float_screen id to the main tab screen's listener; if that
 * listener is null, the click does nothing.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.drawable.ViewIds;

class CloseFloatScreenClickListener implements View.OnClickListener {
    final MainTabScreen owner;

    CloseFloatScreenClickListener(MainTabScreen mainTabScreen) {
        this.owner = mainTabScreen;
    }

    @Override
    public void onClick(View view) {
        if(this.owner.listener != null) {
            this.owner.listener.onFragmentClick(ViewIds.close_float_screen);
        }
    }
}
