/*
 * Decides what a tap on the add-video control does. With no external storage mounted, a toast ends
 * the tap. Below API 23, or when the recording permissions are granted, it records 68 as the last
 * screen and opens screen 140. Otherwise a stored preference chooses which permission dialog to
 * show.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.forum.VideoState;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;

/**
 * 添加视频监听器
 */
class PublishVideoClickListener implements View.OnClickListener {

	final ForumPublishTopicScreen owner;
	
	PublishVideoClickListener(ForumPublishTopicScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		// 是否支持录制视频
		if(!CommonUtil2.isExternalStorageMounted()){
			Toast.makeText(this.owner.engine.getActivity(), this.owner.getString(StringIds.tip_sdcard_cannot_use), Toast.LENGTH_SHORT).show();
			return;
		}
		// Runtime permissions only exist from API 23, so older systems skip the check. Only this
		// branch dismisses the popup window before switching screens.
		if (Build.VERSION.SDK_INT < 23) {
			// 6.0以上系统兼容，6.0以下系统直接跳转自定义拍照页面
			this.owner.dismissPopupWindow();
			VideoState.getInstance().setLastScreen(68);
			this.owner.engine.showScreen(140);
		} else if (MPermissionUtil.hasPermissions(this.owner.getContext(), MPermissionUtil.PermissionRequest.VIDEO_RECORD.getPermissions())) {
			VideoState.getInstance().setLastScreen(68);
			this.owner.engine.showScreen(140);
		} else {
			// The preference holds either a value ending in "#", which shows the permanent dialog,
			// or a time in milliseconds. An empty or missing value shows the normal dialog.
			String time = PreferenceUtils.getInstance().get("forum_publish_video_permission");
			if (!TextUtils.isEmpty(time)) {
				if (time.endsWith("#")) {
					this.owner.showVideoPermissionPermanentDialog();
					return;
				} else {
					// A value that neither ends in "#" nor parses as a long makes Long.parseLong
					// throw NumberFormatException.
					long time_long = Long.parseLong(time);
					long time_current = System.currentTimeMillis();
					long time_stamp = time_current  - time_long;
					// A stored time at or after now gives the later dialog; for example, stored
					// 2000 with now 1000 gives -1000. Any time in the past shows the normal
					// dialog.
					if (time_stamp <= 0) {
						this.owner.showVideoPermissionLaterDialog();
					} else {
						this.owner.showVideoPermissionDialog();
					}
				}
			} else {
				this.owner.showVideoPermissionDialog();
			}
		}
	}

}
