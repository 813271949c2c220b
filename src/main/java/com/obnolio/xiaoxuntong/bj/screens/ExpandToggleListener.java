/*
 * Animation listener that, when an expand or collapse animation ends, flips the checked flag of a
 * ParentContact and swaps the arrow image to match. The start and repeat callbacks do nothing.
 * Because the change waits for the end callback, the flag and the icon stay as they were while the
 * animation runs.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.animation.Animation;
import android.widget.ImageView;

import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.bj.contact.ParentContact;

class ExpandToggleListener implements Animation.AnimationListener {
   final ParentContact settingItem;
   final ImageView expandImage;
   final ReceiverSelectFragment owner;

   ExpandToggleListener(ReceiverSelectFragment owner, ParentContact settingItem, ImageView expandImage) {
      this.owner = owner;
      this.settingItem = settingItem;
      this.expandImage = expandImage;
   }

   /**
    * Each completed animation flips the state exactly once, so two finished animations in a row
    * bring the item and its icon back to where they started.
    */
   @Override
   public void onAnimationEnd(Animation animation) {
      // Flip the item's state and show the matching expand icon
      if(this.settingItem.isChecked()) {
         this.settingItem.setChecked(false);
         this.expandImage.setImageResource(DrawableIds.check_btn_expand_show);
      } else {
         this.settingItem.setChecked(true);
         this.expandImage.setImageResource(DrawableIds.check_btn_expand_hidden);
      }

   }

   @Override
   public void onAnimationRepeat(Animation animation) {
   }

   @Override
   public void onAnimationStart(Animation animation) {
   }
}
