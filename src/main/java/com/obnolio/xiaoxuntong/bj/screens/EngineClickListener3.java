/*
 * Click handler on the topic rename screen that sends the user back by calling goBack on the
 * screen's engine.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

class EngineClickListener3 implements View.OnClickListener
{
    final ChangeTopicNameScreen owner;

    EngineClickListener3(ChangeTopicNameScreen owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        ((BaseFragment) this.owner).engine.goBack();
    }
}
