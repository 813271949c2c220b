/*
 * Clicking asks the engine to go back from the contact detail fragment.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class EngineExitListener implements View.OnClickListener {
    final ContactDetailFragment owner;

    EngineExitListener(ContactDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.engine.goBack();
    }
}
