/*
 * Opens a tapped school activity news item: its url goes into a new enabled Setting, which is
 * stored on the engine as the message callback before screen 100 is shown.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.AdapterView;

import com.obnolio.xiaoxuntong.bj.ack.AckActivityNewsResult;
import com.obnolio.xiaoxuntong.bj.message.Setting;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

class NewsItemClickListener2 implements AdapterView.OnItemClickListener {
    final SchoolFragment newsOwner;

    NewsItemClickListener2(SchoolFragment fragment) {
        this.newsOwner = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is used directly as an index into the adapter's item list, so the
        // list and the adapter rows must line up one to one.
        AckActivityNewsResult.ActivityNews news = this.newsOwner.activityNewsAdapter.getItems().get(position);
        Setting setting = new Setting();
        setting.value = news.url;
        setting.enabled = true;
        ((BaseFragment)this.newsOwner).engine.setMessageCallback(setting);
        ((BaseFragment)this.newsOwner).engine.showScreen(100);
    }
}
