/*
 * Click listener for a RenameFavoriteScreen that calls goBack on the screen's engine for every
 * click.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class EngineActionClickListener5
implements View.OnClickListener {
    final RenameFavoriteScreen owner;

    EngineActionClickListener5(RenameFavoriteScreen renameFavoriteScreen) {
        this.owner = renameFavoriteScreen;
    }

    @Override
    public void onClick(View view) {
        this.owner.engine.goBack();
    }
}
