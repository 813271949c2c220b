/*
 * Closes the CameraHost popup layout: it attaches the popup_anim_out animation to the view, then
 * sets the view to GONE.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.obnolio.xiaoxuntong.drawable.R;

class PopupCloseClickListener implements View.OnClickListener {

	final CameraHost owner;

	PopupCloseClickListener(CameraHost owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.popLayout.setAnimation(AnimationUtils.loadAnimation(
				owner.engine.getActivity(), R.anim.popup_anim_out));
		owner.popLayout.setVisibility(View.GONE);
	}
};
