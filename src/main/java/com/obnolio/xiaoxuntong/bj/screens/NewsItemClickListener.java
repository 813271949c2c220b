/*
 * Opens a tapped activity news item. The URL of the news at that position is wrapped in an enabled
 * Setting, handed to the engine as the message callback, and then screen 100 is shown.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.AdapterView;

import com.obnolio.xiaoxuntong.bj.ack.AckActivityNewsResult;
import com.obnolio.xiaoxuntong.bj.message.Setting;

class NewsItemClickListener implements AdapterView.OnItemClickListener {
	final ShortcutActivityFragment owner;
	NewsItemClickListener(ShortcutActivityFragment owner) {
		this.owner = owner;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, final View v, int position,
							long id) {
		// The position indexes the adapter's item list directly, so that list must match the rows
		// the list view shows.
		AckActivityNewsResult.ActivityNews news = owner.adapter.getItems().get(position);
		Setting url = new Setting();
		url.value = news.url;
		url.enabled = true;
		owner.engine.setMessageCallback(url);
		owner.engine.showScreen(100);
	}

}
