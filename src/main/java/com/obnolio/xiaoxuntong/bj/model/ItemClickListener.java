/*
 * Forwards a grid tap to the owning GridBannerHolder's ItemSelectListener with the SubjectItem at
 * the tapped position.
 */
package com.obnolio.xiaoxuntong.bj.model;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class ItemClickListener implements AdapterView.OnItemClickListener {

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The list is raw, so each element must be a SubjectItem or this cast throws.
        SubjectItem item = (SubjectItem) items.get(position);
        // With no listener set, taps are ignored.
        if (owner.listener != null) {
            owner.listener.onItemSelected(item);
        }
    }
    ItemClickListener(final GridBannerHolder owner,final List items) {
        this.owner = owner;
        this.items = items;
    }
    final GridBannerHolder owner;
    final List items;

}
