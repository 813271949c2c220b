/*
 * Handles a click on the personal forum screen by loading every forum into the shared group cache,
 * choosing the selected group id from how many there are, and then opening screen 82.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.forum.ClassGroupCache;
import com.obnolio.xiaoxuntong.bj.forum.ForumDao;

class ChooseTopicListener
implements android.view.View.OnClickListener
{

    ChooseTopicListener( PersonalForumScreen me)
    {
    	owner = me;
    }

    @Override
    public void onClick(View view)
    {
    	ClassGroupCache.getInstance().setGroups(ForumDao.getInstance().getForums());
        // With exactly one forum, that forum's id becomes the selection; with two or more, -1L is
        // stored instead of a single forum id.
        ClassGroupCache.getInstance().setSelectedGroupId(ClassGroupCache.getInstance().getGroups().size() > 1 ? -1L : ForumDao.getInstance().getForums().get(0).getForumId());
        owner.engine.showScreen(82);
    }

	final PersonalForumScreen owner;
}
