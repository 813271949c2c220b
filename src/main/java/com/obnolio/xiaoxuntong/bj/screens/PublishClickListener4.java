/*
 * Handles the publish tap for a reply on a ForumTopicDetailScreen. Input that checkEmpty rejects
 * ends the click at once. Otherwise a progress indicator is shown; without a network it is
 * cancelled with a toast, and with a network the reply text goes to SensitiveContentChecker along
 * with a NoticeSubmitCallback built from this listener.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.util.SensitiveContentChecker;

class PublishClickListener4 implements android.view.View.OnClickListener {

    final ForumTopicDetailScreen screen;

    PublishClickListener4(ForumTopicDetailScreen forumtopicdetailscreen) {
        screen = forumtopicdetailscreen;
    }

    @Override
    public void onClick(View view) {
        if (screen.checkEmpty(screen.replyInput.getText().toString())) {
            return;
        } else {
            // The indicator appears before the network check, so the no-network branch has to
            // cancel it before returning.
            screen.showInProgress(StringIds.data_publishing, true, true);
            if (!screen.checkNetConnected()) {
                screen.cancelInProgress();
                Toast.makeText(screen.engine.getActivity(),
                        screen.getString(StringIds.network_disable),
                        Toast.LENGTH_SHORT).show();
                return;
            } else {
                // The text is read from the field again here, so whatever the field holds at this
                // moment is what gets checked.
                SensitiveContentChecker.checkSensitiveContent(screen.replyInput.getText().toString(), new NoticeSubmitCallback(this));
                return;
            }
        }
    }


}
