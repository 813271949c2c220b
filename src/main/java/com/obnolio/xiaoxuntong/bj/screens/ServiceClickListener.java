package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ServiceClickListener implements View.OnClickListener {
    final BackButtonScreen owner;

    ServiceClickListener(BackButtonScreen backButtonScreen) {
        owner = backButtonScreen;
    }

    @Override
    public void onClick(View v) {
        // Goes back through the engine rather than through the screen's own back handling.
        owner.engine.goBack();
    }
}
