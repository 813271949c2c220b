/*
 * Hides the avatar picker's popup layout when cancel is tapped, giving it the popup exit animation
 * before setting it to GONE.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.obnolio.xiaoxuntong.drawable.R;

class AvatarCancelClickListener implements View.OnClickListener {
    final SetAvatarScreen owner;

    AvatarCancelClickListener(SetAvatarScreen screen) {
        this.owner = screen;
    }

    @Override
    public void onClick(View view) {
        // The animation is attached before the visibility change so the layout animates out as it
        // disappears.
        this.owner.popLayout.setAnimation(AnimationUtils.loadAnimation(this.owner.engine.getActivity(), R.anim.popup_anim_out));
        this.owner.popLayout.setVisibility(View.GONE);
    }
}
