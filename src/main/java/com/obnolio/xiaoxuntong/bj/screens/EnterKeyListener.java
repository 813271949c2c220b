package com.obnolio.xiaoxuntong.bj.screens;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The signature is one line: the Enter key is taken here and adds no line break.
 */
class EnterKeyListener implements TextView.OnEditorActionListener {
    final ChangeSignatureFragment owner;

    EnterKeyListener(ChangeSignatureFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
    }
}
