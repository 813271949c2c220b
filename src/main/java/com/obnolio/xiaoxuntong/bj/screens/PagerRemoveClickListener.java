/*
 * Delete handler for a ForumImageBrowseScreen. It removes the image at the current index together
 * with its indicator dot, jumps to the last remaining page and restyles the dots. It then updates
 * the title counter and leaves the screen once no uploaded photo remains.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.drawable.DrawableIds;

class PagerRemoveClickListener
implements View.OnClickListener {
    final ForumImageBrowseScreen owner;

    PagerRemoveClickListener(ForumImageBrowseScreen forumImageBrowseScreen) {
        this.owner = forumImageBrowseScreen;
    }

    @Override
    public void onClick(View view) {
        if (this.owner.forumPhotoManager.countUploaded() <= 0) return;
        // Remove the current image together with its page indicator dot
        if (this.owner.dotImages.size() >= 1) {
            this.owner.dotImages.remove(this.owner.currentIndex);
            this.owner.dotGroup.removeViewAt(this.owner.currentIndex);
        }
        this.owner.forumImages.remove(this.owner.currentIndex);
        this.owner.pagerAdapter.notifyDataSetChanged();
        // The selection always moves to the last page, not to a neighbour: deleting page 2 of 4
        // leaves 3 pages and selects index 2.
        this.owner.currentIndex = this.owner.pagerAdapter.getCount() - 1;
        // When the adapter is empty, currentIndex is -1, so setCurrentItem is skipped.
        if (this.owner.currentIndex >= 0) {
            this.owner.imagePager.setCurrentItem(this.owner.currentIndex);
        }
        // With a single dot left there is nothing to page between, so that dot is hidden instead
        // of highlighted.
        if (this.owner.dotImages.size() > 1) {
            int i = 0;
            while (i < this.owner.dotImages.size()) {
                this.owner.dotImages.get(i).setBackgroundResource(DrawableIds.page_indicator);
                ++i;
            }
            this.owner.dotImages.get(this.owner.currentIndex).setBackgroundResource(DrawableIds.page_indicator_focused);
        } else if (this.owner.dotImages.size() == 1) {
            this.owner.dotImages.get(0).setVisibility(View.GONE);
        }
        this.owner.pagerAdapter.notifyDataSetChanged();
        // The title shows the 1-based position over countUploaded, for example "3 / 3".
        this.owner.topBar.getTilte().setText("" + (this.owner.currentIndex + 1) + " / " + this.owner.forumPhotoManager.countUploaded());
        if (this.owner.forumPhotoManager.countUploaded() != 0) return;
        this.owner.onBack();
    }
}
