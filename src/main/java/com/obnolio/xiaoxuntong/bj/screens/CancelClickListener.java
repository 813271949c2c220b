/*
 * Click handler for a ContactDetailFragment2 popup that first asks the fragment's engine to show
 * screen 78 and then dismisses the fragment's popupWindow.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final ContactDetailFragment2 fragment;

    CancelClickListener(ContactDetailFragment2 fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.engine.showScreen(78);
        this.fragment.popupWindow.dismiss();
    }
}
