/*
 * Forwards a click on a view inside a contact list row to the list through performItemClick, so
 * the list's item click listener handles it as a row tap with the row view, position and id
 * captured at construction.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ItemViewClickListener implements View.OnClickListener {
            final ContactListScreen.ContactAdapter adapter;

            final View itemView;

            final int position;

            final long itemId;

            ItemViewClickListener(ContactListScreen.ContactAdapter contactAdapter, View view, int position, long itemId) {
                this.adapter = contactAdapter;
                this.itemView = view;
                this.position = position;
                this.itemId = itemId;
            }

            @Override
            public void onClick(View v) {
                this.adapter.screen.groupListView.performItemClick(this.itemView,
                        this.position, this.itemId);
            }
        }
