/*
 * Forwards a click on a view inside a TopicAdapter row to the screen's list view as an item click,
 * carrying the row's view, position and id.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class AdapterClickListener implements View.OnClickListener {
    final View itemView;
    final int position;
    final TopicListScreen.TopicAdapter owner;
    final long itemId;

    AdapterClickListener(TopicListScreen.TopicAdapter adapter, View view, int index, long id) {
        owner = adapter;
        itemView = view;
        position = index;
        itemId = id;
    }

    @Override
    public void onClick(View v) {
        owner.screen.listView.performItemClick(itemView, position, itemId);
    }

}
