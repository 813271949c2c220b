/*
 * Toggles a row's checkbox when the row is tapped and keeps the owner's selectedForumIds in step;
 * the list stores row positions, not forum ids.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.obnolio.xiaoxuntong.drawable.ViewIds;

class ItemCheckClickListener implements AdapterView.OnItemClickListener {
    final SelectForumScreen owner;

    ItemCheckClickListener(SelectForumScreen selectForumScreen) {
        owner = selectForumScreen;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        View view = ((LinearLayout) v).findViewById(ViewIds.ifselect);
        CheckBox checkBox = (CheckBox) view;
        checkBox.setChecked(!checkBox.isChecked());
        // Checking appends the position. Unchecking looks up where that position sits in the list
        // and removes the entry, so the list keeps the order of the taps.
        if (checkBox.isChecked()) {
            owner.selectedForumIds.add(Integer.valueOf(position));
        } else {
            owner.selectedForumIds.remove(owner.selectedForumIds.indexOf(Integer.valueOf(position)));
        }
    }
}
