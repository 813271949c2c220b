/*
 * Stops any audio that is playing, then opens screen 16 for the current topic, or shows a toast
 * when no topic is set.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;

class TopicSendListener
implements android.view.View.OnClickListener
{

    TopicSendListener( MessageListScreen ai)
    {
    	owner = ai;
    }

    @Override
    public void onClick(View view)
    {
        // A value of -1L means no audio is playing, so stopPlayingAudio is skipped in that case.
        if(owner.playingAudioId != -1L)
            owner.stopPlayingAudio();
        // A conversation id of -1L marks an empty topic; the toast is shown and the screen stays
        // where it is.
        if(owner.messageManager.getCurTopic().conversationId == -1L)
        {
            Toast.makeText(owner.mContext, StringIds.empty_topic_tip, Toast.LENGTH_SHORT).show();
            return;
        } else
        {
            owner.engine.showScreen(16);
            return;
        }
    }

	final MessageListScreen owner;
}
