/*
 * Click handler that hides the user info screen's popup layout: it attaches the popup_anim_out
 * animation, loaded with the engine's activity, and then sets the layout to GONE.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

class PopupHideClickListener implements View.OnClickListener {
    final UserInfoScreen owner;

    PopupHideClickListener(UserInfoScreen userInfoScreen) {
        this.owner = userInfoScreen;
    }

    @Override
    public void onClick(View view) {
        this.owner.popLayout.setAnimation(AnimationUtils.loadAnimation(((BaseFragment) this.owner).engine.getActivity(), R.anim.popup_anim_out));
        this.owner.popLayout.setVisibility(View.GONE);
    }
}
