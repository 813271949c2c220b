/*
 * Click handler that runs the personal forum screen's handleBackPressed, ignoring which view was
 * clicked.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class SubmitClickListener5 implements View.OnClickListener {
    final PersonalForumScreen owner;

    SubmitClickListener5(PersonalForumScreen ref) { this.owner = ref; }

    @Override
    public void onClick(View v) {
        owner.handleBackPressed();
    }
}
