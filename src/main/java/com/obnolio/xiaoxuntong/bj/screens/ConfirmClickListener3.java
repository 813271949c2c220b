/*
 * Confirm-button handler that calls goBack on the engine of the MessageStateScreen it holds; the
 * clicked view is ignored.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

class ConfirmClickListener3 implements View.OnClickListener {
    final MessageStateScreen target;

    ConfirmClickListener3(MessageStateScreen screen) {
        this.target = screen;
    }

    @Override
    public void onClick(View view) {
        ((BaseFragment)this.target).engine.goBack();
    }
}
