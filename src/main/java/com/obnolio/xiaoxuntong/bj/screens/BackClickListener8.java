/*
 * Forwards a click on the attached view to the owning ShortcutActivityFragment's onBack, so the
 * tap acts like a back press.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class BackClickListener8 implements View.OnClickListener {
    final ShortcutActivityFragment owner;

    BackClickListener8(ShortcutActivityFragment shortcutActivityFragment) {
        owner = shortcutActivityFragment;
    }

    @Override
    public void onClick(View v) {
        owner.onBack();
    }
}
