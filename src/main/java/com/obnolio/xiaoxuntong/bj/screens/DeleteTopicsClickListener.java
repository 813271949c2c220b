/*
 * Click handler on the topic delete screen that asks for confirmation before the selected topics
 * are deleted.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.view.View;

import com.obnolio.xiaoxuntong.drawable.StringIds;

class DeleteTopicsClickListener implements View.OnClickListener {
    final TopicDeleteScreen screen;

    DeleteTopicsClickListener(TopicDeleteScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        // The dialog is built from the tapped view's context. Confirm hands this listener to
        // ConfirmWaitClickListener, and cancel has a null listener, so it only closes the dialog.
        new AlertDialog.Builder(v.getContext()).setTitle(StringIds.tip).setMessage(StringIds.del_topics_tip).setPositiveButton(StringIds.confirm, new ConfirmWaitClickListener(this)).setNegativeButton(StringIds.cancel, null).show();
    }
}
