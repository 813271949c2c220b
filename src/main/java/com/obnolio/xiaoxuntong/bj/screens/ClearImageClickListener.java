/*
 * Click handler that closes the contact screen's enlarged photo. It recycles the shown bitmap if
 * there is one, hides the photo view, and puts a new BackClickListener on the top bar's left
 * button.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ClearImageClickListener implements android.view.View.OnClickListener {
    final ContactScreen.ItemClickListener holder;

    ClearImageClickListener(ContactScreen.ItemClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (holder.screen.bitmap != null) {
            holder.screen.bitmap.recycle();
        }
        holder.screen.photoView.setVisibility(View.GONE);
        holder.screen.topBar.getLeftBtn().setOnClickListener(holder.screen.new BackClickListener());

    }
}
