/*
 * Handles the publish button on the personal forum screen. Blank input is ignored, a progress
 * display is shown, and with no network it is cancelled with a toast. Otherwise the text goes to
 * SensitiveContentChecker with a SendNoticeListener built on this listener.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.forum.ForumTopic;
import com.obnolio.xiaoxuntong.bj.util.SensitiveContentChecker;

class PublishGroupClickListener implements View.OnClickListener {

    final PersonalForumScreen host;
    final ForumTopic group;

    PublishGroupClickListener(PersonalForumScreen host, ForumTopic group) {
        this.host = host;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        if (host.isBlankText(host.inputEditText.getText().toString()))
            return;
        host.showInProgress(StringIds.data_publishing, true, true);
        // Progress is shown before the network check, so this path has to cancel it.
        if (!host.checkNetConnected()) {
            host.cancelInProgress();
            Toast.makeText(host.engine.getActivity(), host.getString(StringIds.network_disable), Toast.LENGTH_SHORT).show();
            return;
        }

        SensitiveContentChecker.checkSensitiveContent(host.inputEditText.getText().toString(), new SendNoticeListener(this));
    }
}
