/*
 * Click handler that shows the set avatar screen's popup layout: it makes the layout VISIBLE and
 * then attaches the popup_anim_in animation, loaded with the engine's activity.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

class PopupShowClickListener implements View.OnClickListener {
    final SetAvatarScreen owner;

    PopupShowClickListener(SetAvatarScreen setAvatarScreen) {
        this.owner = setAvatarScreen;
    }

    @Override
    public void onClick(View view) {
        this.owner.popLayout.setVisibility(View.VISIBLE);
        this.owner.popLayout.setAnimation(AnimationUtils.loadAnimation(((BaseFragment) this.owner).engine.getActivity(), R.anim.popup_anim_in));
    }
}
