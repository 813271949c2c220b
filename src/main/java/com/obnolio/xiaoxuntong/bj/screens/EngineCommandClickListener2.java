/*
 * Click handler for the school fragment that opens screen 3 through the fragment's engine each
 * time the view is tapped.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

class EngineCommandClickListener2 implements View.OnClickListener {
	EngineCommandClickListener2(SchoolFragment f) {
		super();
		fragment = f;
	}

	@Override
	public void onClick(View view) {
		((BaseFragment) fragment).engine.showScreen(3);
	}

	final SchoolFragment fragment;
}
