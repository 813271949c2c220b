/*
 * Click listener that tells the engine of the given PubAccountListScreen to go back, reaching that
 * engine through the screen's BaseFragment type.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

class ScreenClickListener3 implements View.OnClickListener {
    ScreenClickListener3(PubAccountListScreen screen) {
        this.target = screen;
    }
    final PubAccountListScreen target;
    @Override
    public void onClick(View btn) {
        ((BaseFragment)(this.target)).engine.goBack();
    }
}
