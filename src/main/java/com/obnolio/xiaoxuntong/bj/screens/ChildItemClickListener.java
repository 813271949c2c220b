/*
 * Item-click handler for one group of a MessageStateScreen list. It opens the status popup for the
 * tapped child only in group 1, and only when that child's kind is 5.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.AdapterView;

class ChildItemClickListener
implements AdapterView.OnItemClickListener {
    final MessageStateScreen.MessageStateAdapter owner;
    final int position;

    ChildItemClickListener(MessageStateScreen.MessageStateAdapter messageStateAdapter, int position) {
        this.owner = messageStateAdapter;
        this.position = position;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // Both lookups run before the group check, so an out-of-range index throws even in groups
        // that would be ignored.
        short status = this.owner.outer.groupChildren.get(this.position).get(index).kind;
        String text = this.owner.outer.groupChildren.get(this.position).get(index).fileName;
        if (this.position != 1) return;
        if (status != 5) return;
        this.owner.outer.showStatusPopupWindow(view, text, index);
    }
}
