/*
 * Forwards every click on its view to the owning topic list screen's onBack, so the click acts as
 * back navigation.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class BackButtonListener implements View.OnClickListener
{
    final TopicListScreen owner;

    BackButtonListener(TopicListScreen topicListScreen)
    {
        owner = topicListScreen;
    }

    @Override
    public void onClick(View view)
    {
    	owner.onBack();
    }
}
