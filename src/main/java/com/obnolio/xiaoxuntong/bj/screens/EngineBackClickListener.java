/*
 * Click handler for the new-contact verification screen that returns to the previous screen
 * through the engine's back navigation.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class EngineBackClickListener implements View.OnClickListener{
    final NewContactVerifyScreen owner;

    EngineBackClickListener(NewContactVerifyScreen screen) {
        owner = screen;
    }

    @Override
    public void onClick(View view) {
        owner.engine.goBack();
    }
}
