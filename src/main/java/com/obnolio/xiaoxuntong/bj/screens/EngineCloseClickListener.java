/*
 * Click handler for the phone number input screen that closes it by calling the engine's back
 * navigation.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class EngineCloseClickListener implements View.OnClickListener{
    final PhoneNumberInputScreen owner;

    EngineCloseClickListener(PhoneNumberInputScreen screen) {
        owner = screen;
    }

    @Override
    public void onClick(View view) {
        owner.engine.goBack();
    }
}
