/*
 * Sends a click, such as one on the top-bar back button, to the favourite-list screen's own back
 * handling.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class BackClickListener2 implements View.OnClickListener { 

    final FavoriteListScreen owner;

    BackClickListener2(final FavoriteListScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        owner.onBack();
    }
}
