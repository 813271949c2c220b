/*
 * Deletes the comment whose id the forum topic list screen has stored, once the network is
 * confirmed. It then hides the keyboard and the reply layout.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class SubmitClickListener3
implements android.view.View.OnClickListener
{

    SubmitClickListener3( ForumTopicListScreen eg)
    {
    	owner = eg;
    }

    @Override
    public void onClick(View view)
    {
    	// When offline it returns early, so the reply layout stays open.
    	if(!owner.checkNetConnected())
            return;
    	owner.deleteComment3(owner.deleteCommentId);
    	owner.hiddenKeyboard();
    	owner.replyLayout.setVisibility(View.GONE);
    }

	final ForumTopicListScreen owner;
}
