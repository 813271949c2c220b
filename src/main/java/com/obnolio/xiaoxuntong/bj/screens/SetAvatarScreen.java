/*
 * Avatar screen that shows the current user's name and avatar. A button opens a popup with camera,
 * gallery and cancel choices, each handled by its own listener. The chosen image comes back
 * through onActivityResult: request 100 uses photoPath, and request 200 resolves the returned URI.
 * Either result is stored in engine.savedTag before moving to screen 75 for teachers or 77 for
 * others. Back leaves two screens at once.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

public class SetAvatarScreen extends BaseFragment {

	private Context context;

	private ImageView avatarIv;
	private Button setAvatarBtn;
	private TextView nameTv;

	/**
	 * Package-visible so AvatarCancelClickListener can animate and hide it.
	 */
	LinearLayout popLayout;

	private Button cameraBtn;

	private Button photosBtn;
	private Button cancelBtn;
	final void exitScreen() {
		engine.goBack(2);
	}

	/** 根据身份进入下一界面. */
	private void navigateAfterAvatar() {

		if (engine.isTeacher()) {
			engine.showScreen(75);
		} else {
			engine.showScreen(77);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 100 is the camera capture; a cancelled capture returns without changing savedTag or
		// navigating.
		if (requestCode == 100) {
			if (resultCode != Activity.RESULT_OK) {
				return;
			}
			// photoPath must already hold the path of the capture file.
			engine.savedTag = photoPath;

		} else if (requestCode == 200) {
			if (resultCode != Activity.RESULT_OK) {
				return;
			}
			// Gallery result (request 200): the engine turns the content URI into a file path.
			Uri uri = data.getData();
			engine.savedTag = engine.resolveUriPath(uri);
			// If the URI cannot be resolved, an alert is shown and the screen stays put.
			if (engine.savedTag == null) {

			    // /< 图片错误提示框
				new AlertDialog.Builder(context).setTitle(StringIds.tip).setMessage(StringIds.pic_error)
						.setPositiveButton(StringIds.confirm, null).show();
				return;
			}
		} else {
			// Any other request code is ignored.
			return;
		}

		// Reached only after savedTag was set from a successful result.
		navigateAfterAvatar();
	}

	@Override
	public void onBack() {

		exitScreen();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View root = inflater.inflate(LayoutRes.set_avatar, container, false);

		final TopBar topBar = (TopBar) root.findViewById(ViewIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringIds.contact_detail);
		topBar.getRightBtn().setVisibility(View.GONE);
		topBar.getLeftBtn().setOnClickListener(new ForwardToBackClickListener(this));

		context = root.getContext();
		avatarIv = (ImageView) root.findViewById(ViewIds.avatar_iv);

		nameTv = (TextView) root.findViewById(ViewIds.name_tv);

		setAvatarBtn = (Button) root.findViewById(ViewIds.set_avatar_btn);
		// PopupShowClickListener opens the popup with the three choices.
		setAvatarBtn.setOnClickListener(new PopupShowClickListener(this));
		
		popLayout = (LinearLayout) root.findViewById(ViewIds.pop_layout);

		cameraBtn = (Button) root.findViewById(ViewIds.avatar_camera_btn);
		cameraBtn.setOnClickListener(new CameraCaptureClickListener2(this));
		

		photosBtn = (Button) root.findViewById(ViewIds.avatar_photos_btn);
		photosBtn.setOnClickListener(new AvatarGalleryClickListener(this));
		
		cancelBtn = (Button) root.findViewById(ViewIds.avatar_cancel_btn);
		cancelBtn.setOnClickListener(new AvatarCancelClickListener(this));
		
		// refresh fills in the name and avatar once every view is bound.
		refresh(false);
		return root;
	}

	@Override
	public void handleMessage(Bundle data) {

	}
	
	@Override
	public void refresh(boolean reStartTimer) {
		
		// A teacher sees their own user name; anyone else sees the child's name.
		String paren = engine.isTeacher() ? UserFileCache.getInstance()
				.getUserSession().getUserName() : UserFileCache.getInstance()
				.getUserSession().getChildName();
		nameTv.setText(paren);
		// The session's avatar URL passes through pickSplitPart with true before loading, and
		// avatar_default_mid is the fallback drawable.
		setAvatar(CommonUtil2.pickSplitPart(true, UserFileCache.getInstance()
				.getUserSession().getAvatarUrl()), avatarIv,
				DrawableIds.avatar_default_mid);
	}
}
