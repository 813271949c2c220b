package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.AdapterView;

import com.obnolio.xiaoxuntong.bj.ack.AckEduNewsResult;
import com.obnolio.xiaoxuntong.bj.message.Setting;

class EduNewsItemClickListener implements AdapterView.OnItemClickListener {
    final NewsListScreen owner;

    EduNewsItemClickListener(NewsListScreen eduNewsFragment) {
        owner = eduNewsFragment;
    }

    /**
     * position indexes the adapter's news list directly. The item's url goes out as an enabled Setting
     * before the switch to screen 100.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AckEduNewsResult.EduNews eduNews = owner.newsAdapter.getItems().get(position);
        Setting setting = new Setting();
        setting.value = eduNews.url;
        setting.enabled = true;
        owner.engine.setMessageCallback(setting);
        owner.engine.showScreen(100);
    }
}
