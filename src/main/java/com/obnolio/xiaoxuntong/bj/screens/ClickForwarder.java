/*
 * Sends every click it receives to the StartScreen's onNewContactClick, passing along the clicked
 * view.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ClickForwarder implements View.OnClickListener {
    private final StartScreen owner;

    ClickForwarder(StartScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onNewContactClick(v);
    }
}
