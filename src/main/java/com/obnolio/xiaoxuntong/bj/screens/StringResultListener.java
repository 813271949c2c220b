/*
 * Forum list text callback for PersonalForumScreen that stores the received text as the forum
 * session token and then opens screen 85.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import com.obnolio.xiaoxuntong.bj.forum.ForumSession;
import com.obnolio.xiaoxuntong.bj.forum.adapter.ForumListAdapter;

class StringResultListener implements ForumListAdapter.OnTextListener {

    final PersonalForumScreen owner;

    StringResultListener(PersonalForumScreen owner) {
        this.owner = owner ;
    }

    @Override
    public void onText(String text) {
        // The token is stored before the screen change, so the screen opened next can already read
        // it.
        ForumSession.getInstance().setToken(text);
        owner.engine.showScreen(85);
    }
}
