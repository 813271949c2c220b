/*
 * Click handler on the group detail fragment that asks the fragment's engine to show screen 86 on
 * every tap.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

class EngineClickListener7 implements View.OnClickListener {
	EngineClickListener7(GroupDetailFragment groupdetailfragment) {
		super();
		fragment = groupdetailfragment;
	}

	@Override
	public void onClick(View view) {
		((BaseFragment) fragment).engine.showScreen(86);
	}

	final GroupDetailFragment fragment;
}
