package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

/**
 * The class row of a charge user: opens the change-school web page.
 */
class ForwardClickListener3 implements View.OnClickListener {
    final CameraHost owner;

    ForwardClickListener3(CameraHost owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.goToModifyGrade2();
    }
}
