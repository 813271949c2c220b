package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class RefreshClickListener5
implements android.view.View.OnClickListener
{

    RefreshClickListener5( VideoPlayerScreen tn)
    {
    	owner = tn;
    }

    @Override
    public void onClick(View view)
    {
          // Hands the click to the owner's video player refresh.
          owner.videoPlayer.startPlay();
    }

	final VideoPlayerScreen owner;
}
