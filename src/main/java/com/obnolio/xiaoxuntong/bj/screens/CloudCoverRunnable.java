/*
 * Posted after a failed cloud login. It hides the cover view when the failure code is 9430 and
 * shows it for any other code, then clears the settings screen's loading flag.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.drawable.ViewIds;

class CloudCoverRunnable implements Runnable {

	final CloudLoginCallback owner;
	final int code;

	CloudCoverRunnable(CloudLoginCallback owner, int code) {
		this.owner = owner;
		this.code = code;
	}

	@Override
	public void run() {
		View tipsView = owner.owner.cardContainer.findViewById(ViewIds.mcloud_cover_id);
		if(code == 9430){
			tipsView.setVisibility(View.GONE);
		}else{
			tipsView.setVisibility(View.VISIBLE);
		}
		owner.owner.loading = false;
	}

}
