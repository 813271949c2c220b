/*
 * Click handler that forwards every click on its view to the settings controller's onBack method.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class BackClickListener7 implements View.OnClickListener {
    final SettingsController owner;

    BackClickListener7(SettingsController ref) { this.owner = ref; }

    @Override
    public void onClick(View v) {
        owner.onBack();
    }
}
