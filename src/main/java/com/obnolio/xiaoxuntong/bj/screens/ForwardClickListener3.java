package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

/**
 * The child's class row (free-charge users): opens the web page that changes the child's school.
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
