package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.drawable.AppEngine;

/** The "+" of a favorite folder's message list: edit the folder's messages. */
class EngineCommandClickListener implements View.OnClickListener {
    final FavoriteListScreen owner;

    EngineCommandClickListener(FavoriteListScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.engine.showScreen(AppEngine.SCREEN_ID_FAVORITE_EDIT);
    }
}
