package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

/** The news screen's back button leaves it like the Back key. */
class BackButtonClickListener implements View.OnClickListener {
    final EducationNewsScreen owner;

    BackButtonClickListener(EducationNewsScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onBack();
    }
}
