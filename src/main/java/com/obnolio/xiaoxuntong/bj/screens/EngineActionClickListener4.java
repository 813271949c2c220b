/*
 * Click handler that casts its DateWheelScreen owner to BaseFragment to reach the engine and calls
 * goBack, whichever view was clicked.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

class EngineActionClickListener4 implements View.OnClickListener {

    final DateWheelScreen owner;

    EngineActionClickListener4(DateWheelScreen dateWheelScreen) {
        owner = dateWheelScreen;
    }

    @Override
    public void onClick(View view) {
        ((BaseFragment)owner).engine.goBack();
    }
}
