/*
 * Closes the delete-comment popup of the owning forum topic list screen, whichever view was
 * clicked.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final ForumTopicListScreen dialogScreen;

    DismissClickListener(ForumTopicListScreen dialogScreen) {
        this.dialogScreen = dialogScreen;
    }

    @Override
    public void onClick(View v) {
        dialogScreen.deleteCommentPopup.dismiss();
    }
}
