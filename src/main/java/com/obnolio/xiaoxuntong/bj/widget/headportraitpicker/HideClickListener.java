/*
 * Cancel handler that hides the picker's root view without reporting a choice or clearing the
 * current selection.
 */
package com.obnolio.xiaoxuntong.bj.widget.headportraitpicker;

import android.view.View;

class HideClickListener implements View.OnClickListener {
    final ChoosePortraitView owner;

    HideClickListener(ChoosePortraitView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.rootView.setVisibility(View.GONE);
    }
}
