/*
 * Click handler on the topic-writing screen that asks the engine to show screen 119.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class PublishClickListener3 implements View.OnClickListener {
    final ForumSendTopicScreen owner;

    PublishClickListener3(ForumSendTopicScreen ref) { this.owner = ref; }

    @Override
    public void onClick(View v) {
        owner.engine.showScreen(119);
    }
}
