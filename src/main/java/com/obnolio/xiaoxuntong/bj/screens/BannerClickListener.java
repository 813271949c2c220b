/*
 * When a banner item is tapped, this builds an enabled Setting whose value is the tapped item's
 * link and hands it to the engine as the message callback. Only then does it show screen id 100,
 * so the callback is already in place when that screen opens.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.message.Setting;
import com.obnolio.xiaoxuntong.bj.widget.banner.BannerView;

class BannerClickListener implements BannerView.OnItemClickListener {
    final SchoolFragment owner;

    BannerClickListener(SchoolFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(View view, int position) {
        Setting node = new Setting();
        node.value = owner.bannerItems.get(position).getLink();
        node.enabled = true;

        owner.engine.setMessageCallback(node);
        owner.engine.showScreen(100);
    }
}
