/*
 * Click handler for the video player screen. It first calls the owner's onBack. If the re-record
 * button shows the "delete" string, it restores a non-fullscreen window. Last, it resets the
 * shared VideoState.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.view.WindowManager;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.forum.VideoState;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

class DeleteClickListener implements View.OnClickListener {
	final VideoPlayerScreen2 owner;

	DeleteClickListener(VideoPlayerScreen2 videoplayerscreen2) {
		this.owner = videoplayerscreen2;
	}

	@Override
	public void onClick(View view) {
		owner.onBack();
		// The button's text decides the case. The flags change only when the text equals the
		// localized delete string. FLAG_FORCE_NOT_FULLSCREEN is set and FLAG_FULLSCREEN is cleared
		// so the status bar comes back.
		if (((BaseFragment) owner).engine.getActivity().getString(StringIds.delete).equals(owner.reRecordButton.getText())) {
			((BaseFragment) owner).engine.getActivity().getWindow()
					.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			((BaseFragment) owner).engine.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// The reset runs on both paths, after the window handling.
		VideoState.getInstance().reset();
	}
}
