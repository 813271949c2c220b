/*
 * Click handler that opens the upload menu on the personal forum screen.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class SubmitClickListener6 implements View.OnClickListener {
    final PersonalForumScreen owner;

    SubmitClickListener6(PersonalForumScreen personalForumScreen) {
        owner = personalForumScreen;
    }

    @Override
    public void onClick(View v) {
        owner.showUploadMenu();
    }
}
