/*
 * Confirms a chat deletion with a yes/no alert; only "yes" gets a listener, built around this
 * listener and so its settings screen, while "no" just closes.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.view.View;

import com.obnolio.xiaoxuntong.drawable.StringIds;

class DeleteChatClickListener implements View.OnClickListener {
    final SettingsController screen;

    DeleteChatClickListener(SettingsController topicDetailFragment) {
        this.screen = topicDetailFragment;
    }

    public void onClick(View view) {
        String name = "聊天";
        this.screen.messageManager.getCurTopic();
        // The prompt is formatted with a fixed label, not with the current topic's name.
        name = this.screen.getString(StringIds.check_delete_topic, new Object[]{name});
        new AlertDialog.Builder(view.getContext()).setTitle(StringIds.tip).setMessage(name).setPositiveButton(StringIds.yes, new DialogOkListener2(this)).setNegativeButton(StringIds.no, null).show();
    }
}
