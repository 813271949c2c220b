/*
 * Runs when a portrait is picked. With a network it shows an uploading indicator and posts the
 * work for the picked position to the current thread's looper; without one it shows a
 * network-unavailable toast.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.widget.headportraitpicker.ChoosePortraitView;

class PortraitChosenListener implements ChoosePortraitView.PortraitPickListener {
	final CameraHost owner;
	PortraitChosenListener(CameraHost owner) {
		this.owner = owner;
	}
	@Override
	public void onPortraitPicked(final int postion) {
		if (CommonUtil2.isNetworkAvailable(owner.engine.getActivity())) {
			owner.showInProgress(StringIds.tip_avatar_uploading, true, true);
			// Posting instead of running at once lets the progress indicator appear before the
			// queued work starts on the same looper.
			new Handler(Looper.myLooper()).post(new DelayedQueueRunnable(this, postion));
		} else {
			Toast.makeText(owner.engine.getActivity(), 
					owner.getString(StringIds.network_disable), Toast.LENGTH_SHORT).show();
		}
	}
}
