/*
 * Named-click handler for the forum topic list. It puts the clicked strings into an enabled,
 * visible Setting, the first as key and the second as value, passes that Setting to the engine,
 * then opens screen 115.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import com.obnolio.xiaoxuntong.bj.forum.adapter.TopicListAdapter;
import com.obnolio.xiaoxuntong.bj.message.Setting;

class MessageSendListener implements TopicListAdapter.OnNamedClickListener {
    final ForumTopicListScreen screen;

    MessageSendListener(ForumTopicListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onNamedClick(String s, String s1) {
        Setting setting = new Setting();
        setting.value = s1;
        setting.key = s;
        setting.enabled = true;
        setting.visible = true;
        screen.engine.setMessageCallback(setting);
        screen.engine.showScreen(115);
    }
}
