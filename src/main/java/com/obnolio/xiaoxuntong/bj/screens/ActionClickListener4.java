/*
 * Click listener that asks the owning class-member screen to show its upgrade dialog.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ActionClickListener4 implements View.OnClickListener {

	private final ClassMemberScreen host;

	ActionClickListener4(ClassMemberScreen host) {
		this.host = host;
	}

	public void onClick(View v) {
		host.showUpgradeDialog();
	}
}
