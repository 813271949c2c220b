/*
 * Relays a named click from the personal forum topic list: the key and value are wrapped in a
 * Setting marked enabled and visible, stored on the engine as the message callback, and then
 * screen 100 is shown.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import com.obnolio.xiaoxuntong.bj.forum.adapter.TopicListAdapter;
import com.obnolio.xiaoxuntong.bj.message.Setting;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

class MessageSendCallback implements TopicListAdapter.OnNamedClickListener {
    final PersonalForumScreen outer;

    MessageSendCallback(PersonalForumScreen screen) {
        this.outer = screen;
    }

    @Override
    public void onNamedClick(String key, String value) {
        Setting setting = new Setting();
        setting.value = value;
        setting.key = key;
        setting.enabled = true;
        setting.visible = true;
        ((BaseFragment)this.outer).engine.setMessageCallback(setting);
        ((BaseFragment)this.outer).engine.showScreen(100);
    }
}
