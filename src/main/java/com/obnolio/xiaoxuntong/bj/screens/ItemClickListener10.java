/*
 * Item click listener for a topic's images: it stores the topic's image list and the tapped
 * position in the ForumState singleton, then shows screen 70.
 */
package com.obnolio.xiaoxuntong.bj.screens;

class ItemClickListener10 implements android.widget.AdapterView.OnItemClickListener {
    final ForumTopicDetailScreen owner;

    ItemClickListener10(final ForumTopicDetailScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(final android.widget.AdapterView<?> parent, final android.view.View view, final int position, final long id) {
        // Both values are set before showScreen runs; position indexes into the list stored just
        // before it.
        com.obnolio.xiaoxuntong.bj.forum.ForumState.getInstance().setItems(owner.topic.getImages());
        com.obnolio.xiaoxuntong.bj.forum.ForumState.getInstance().setPageIndex(position);

        owner.engine.showScreen(70);
    }
}
