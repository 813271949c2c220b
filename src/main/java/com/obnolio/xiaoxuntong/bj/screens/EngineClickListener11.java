/*
 * Click handler that navigates by passing screen id 34 to the owner's engine showScreen.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class EngineClickListener11 implements View.OnClickListener
{
	EngineClickListener11(ChangePhonePasswordScreen owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v)
	{
		owner.engine.showScreen(34);
	}

	final ChangePhonePasswordScreen owner;
}
