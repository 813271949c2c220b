/*
 * Maps the states that the video player reports to changes on the player screen: the start/stop
 * icon, the elapsed-time text, whether the controls are shown, and a toast followed by leaving the
 * screen.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.beijing.widget.VideoPlayerView;

class PlayerStateListener implements VideoPlayerView.VideoStateListener {

	final VideoPlayerScreen owner;

	PlayerStateListener(VideoPlayerScreen owner) {
		this.owner = owner;
	}

	// State codes are the ones reported by VideoPlayerView.
	@Override
	public void onStateChanged(int state, String time) {
		switch (state) {
		case 1:
			owner.startButton
					.setImageResource(com.obnolio.xiaoxuntong.drawable.DrawableIds.video_play_stop);
			break;
		// These three states share the start icon.
		case 2:
		case 3:
		case 100:
			owner.startButton
					.setImageResource(com.obnolio.xiaoxuntong.drawable.DrawableIds.video_play_start);
			break;
		// Shows a short toast, then leaves the player screen.
		case 4:
			Toast.makeText(
					owner.engine.getActivity(),
					"\u6587\u4ef6\u4e0d\u5b58\u5728\uff01",
					Toast.LENGTH_SHORT).show();
			owner.onBack();
			break;
		case 0:
			// An empty time leaves the last shown time in place.
			if (!TextUtils.isEmpty(time)) {
				owner.timeText.setText(time);
			}
			break;
		case 5:
			// INVISIBLE hides the controls but keeps their space in the layout.
			owner.controlLayout.setVisibility(View.INVISIBLE);
			break;
		case 6:
			owner.controlLayout.setVisibility(View.VISIBLE);
			owner.startButton
					.setImageResource(com.obnolio.xiaoxuntong.drawable.DrawableIds.video_play_stop);
			break;
		default:
			break;
		}
	}
}
