/*
 * Runs when the expand or collapse animation of a parent contact row ends, toggling the item's
 * checked flag and swapping the expand control icon to match.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.animation.Animation;
import android.widget.ImageView;

import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.bj.contact.ParentContact;

class ExpandAnimationListener implements Animation.AnimationListener {

    final ParentContact item;
    final ImageView expandIcon;
    final ContactItemSelectListener owner;

    ExpandAnimationListener(ContactItemSelectListener owner, ParentContact item, ImageView expandIcon) {
        this.owner = owner;
        this.item = item;
        this.expandIcon = expandIcon;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The state flips only after the animation, so the flag and the icon change together. True
        // becomes false with check_btn_expand_show, and false becomes true with
        // check_btn_expand_hidden.
        if (item.isChecked()) {
            item.setChecked(false);
            expandIcon.setImageResource(DrawableIds.check_btn_expand_show);
        } else {
            item.setChecked(true);
            expandIcon.setImageResource(DrawableIds.check_btn_expand_hidden);
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
