/*
 * Click handler that leaves the add-favorite screen by calling the engine's goBack.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class EngineStartClickListener2 implements View.OnClickListener {
    final AddFavoriteScreen owner;

    EngineStartClickListener2(AddFavoriteScreen addFavoriteScreen) {
        owner = addFavoriteScreen;
    }

    @Override
    public void onClick(View v) {
        owner.engine.goBack();
    }
}
