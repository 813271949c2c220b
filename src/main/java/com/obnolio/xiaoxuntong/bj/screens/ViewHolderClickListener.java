package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

/**
 * A tap on a receiver row's body goes to the receiver list as an item click, with the row's view,
 * position and id fixed at bind time.
 */
class ViewHolderClickListener implements View.OnClickListener {
    final ReceiverSelectFragment.ContactListAdapter adapter;
    final View itemView;
    final int position;
    final long itemId;

    ViewHolderClickListener(ReceiverSelectFragment.ContactListAdapter adapter, View view, int position, long itemId) {
        this.adapter = adapter;
        this.itemView = view;
        this.position = position;
        this.itemId = itemId;
    }

    @Override
    public void onClick(View v) {
        adapter.fragment.receiverGroupList.performItemClick(itemView, position, itemId);
    }
}
