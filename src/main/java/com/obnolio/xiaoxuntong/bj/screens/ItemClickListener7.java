/*
 * Forwards a click on a view inside a row to the ItemListScreen's listView as an item click, with
 * the row view, position and id captured at construction, so the list's own item-click handling
 * runs.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ItemClickListener7 implements android.view.View.OnClickListener {

    final ItemListScreen.ItemAdapter adapter;
    final View convertView;
    final int position;
    final long id;

    ItemClickListener7(ItemListScreen.ItemAdapter itemAdapter, View view, int i, long l) {
        adapter = itemAdapter;
        convertView = view;
        position = i;
        id = l;
    }

    @Override
    public void onClick(View v) {
        adapter.screen.listView.performItemClick(convertView, position, id);
    }


}
