/*
 * Click listener that, on any click, asks the given contact screen's engine to go back.
 */
package com.obnolio.xiaoxuntong.bj.screens;

class ActionClickListener15 implements android.view.View.OnClickListener {
    final ReceiverContactScreen screen;

    ActionClickListener15(final ReceiverContactScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(final android.view.View v) {
        screen.engine.goBack();
    }
}
