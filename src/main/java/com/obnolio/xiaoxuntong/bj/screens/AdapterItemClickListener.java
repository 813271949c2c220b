/*
 * Forwards a click on any view to the owning group list as an item click, replaying the view,
 * position and id captured when the listener was built.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class AdapterItemClickListener implements View.OnClickListener {
    final GroupListFragment.GroupAdapter owner;
    int position;
    private long id;
    View view;

    AdapterItemClickListener(final GroupListFragment.GroupAdapter owner, View view2, int position2, long id2) {
        this.owner = owner;
        view = view2;
        position = position2;
        id = id2;
    }

    @Override
    public void onClick(View v) {
        // The target list is reached through the adapter's outer fragment, so its listView must
        // exist by the time of the click.
        owner.outer.listView.performItemClick(view, position, id);
    }
}
