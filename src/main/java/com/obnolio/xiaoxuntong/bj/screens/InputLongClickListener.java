/*
 * Logs a long press on the topic detail input field and returns false. Because the long click is
 * not consumed, the view's own long-press handling still runs.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

class InputLongClickListener implements View.OnLongClickListener {
    final ForumTopicDetailScreen owner;

    InputLongClickListener(ForumTopicDetailScreen owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View view) {
        LogUtils2.logWarning("dcc", "input_ed long click");
        return false;
    }
}
