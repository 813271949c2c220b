/*
 * Opens screen 70 at the tapped item. The detail screen's image list and the tapped position are
 * stored in the shared ForumState before the screen switch.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.view.View;
import android.widget.AdapterView;

import com.obnolio.xiaoxuntong.bj.forum.ForumState;

class RecipientItemClickListener implements AdapterView.OnItemClickListener {
    final NoticeDetailScreen owner;

    RecipientItemClickListener(NoticeDetailScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
        long id) {
        ForumState.getInstance().setItems(owner.imageList);
        ForumState.getInstance().setPageIndex(position);
        owner.engine.showScreen(70);
    }
}
