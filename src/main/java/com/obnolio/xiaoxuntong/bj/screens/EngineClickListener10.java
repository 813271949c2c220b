/*
 * Click handler for the contact detail fragment that calls the engine's goBack for whatever view
 * was clicked.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class EngineClickListener10 implements View.OnClickListener {
    final ContactDetailFragment owner;

    EngineClickListener10(ContactDetailFragment contactDetailFragment) {
        this.owner = contactDetailFragment;
    }

    @Override
    public void onClick(View view) {
        this.owner.engine.goBack();
    }
}
