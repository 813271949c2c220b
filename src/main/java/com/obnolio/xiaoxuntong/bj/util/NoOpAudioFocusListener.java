package com.obnolio.xiaoxuntong.bj.util;

import android.media.AudioManager;

/**
 * Audio focus listener that ignores focus changes.
 */
class NoOpAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

	@Override
	public void onAudioFocusChange(int focusChange) {
	}
}
