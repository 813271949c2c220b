/*
 * Toggles the message list between keyboard and voice input. Before switching, it stops any
 * playing audio and hides the action grid and the keyboard.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;

class AudioRecordClickListener implements View.OnClickListener {

	private final MessageListScreen host;

	AudioRecordClickListener(MessageListScreen host) {
		this.host = host;
	}

	public void onClick(View v) {
		// 如果在播放状态，停止播放
		if (host.playingAudioId != -1) {
			host.stopPlayingAudio();
		}

		if (host.actionGrid.isShown()) {
			host.actionGrid.setVisibility(View.GONE);
		}

		host.hiddenKeyboard();

		// Mode 0 is keyboard input. On API 23 and above without record-audio permission, a stored
		// preference decides which permission dialog to show instead of switching modes.
		if (host.inputMode == 0) {
			// 切换到语音输入模式
			if (Build.VERSION.SDK_INT >= 23 && !MPermissionUtil.hasPermissions(host.getContext(), MPermissionUtil.PermissionRequest.AUDIO_RECORD.getPermissions())) {
				String audioPermission = PreferenceUtils.getInstance().get("message_list_audio_permission");
				if (!TextUtils.isEmpty(audioPermission)) {
					// A value ending in '#' leads to the permanent-denial dialog. Any other value
					// is parsed as a millisecond timestamp, so a non-numeric value throws
					// NumberFormatException.
					if (audioPermission.endsWith("#")) {
						host.showAudioPermissionPermanentDialog();
						return;
					} else {
						long lastAlertTime = Long.parseLong(audioPermission);
						if (System.currentTimeMillis() - lastAlertTime <= 0) {
							host.showAudioPermissionLaterDialog();
							return;
						}
					}
				}
				host.showAudioPermissionDialog();
			} else {
				host.setInputMode(1);
			}
		} else {
			// 切换到键盘输入模式
			host.setInputMode(0);
		}
	}
}
