/*
 * Full-screen video recording screen. Creating the view hides the status bar and wires up the
 * recorder view, a shoot button, a cancel text and a record callback, and the time label starts at
 * the recorder's maximum duration. submitRecording copies the recorder's video and preview image
 * paths into the shared video state and shows screen 141. Going back resets that state and brings
 * the status bar back. The saved-state hooks write the message manager, the video state and the
 * forum topic store into one map and read them back from it.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.forum.ForumTopicStore;
import com.obnolio.xiaoxuntong.bj.forum.VideoState;
import com.obnolio.xiaoxuntong.bj.message.MessageManager;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.VideoRecorderView;

import java.util.HashMap;

public class VideoRecorderScreen extends BaseFragment {
	VideoRecorderView recorder;
	ImageView shootButton;
	TextView timeText;
	private TextView cancelText;
	private final String videoPath = "/sdcard/Movies/VCR/12121.mp4";
	/**
	 * Created in the constructor so it exists before onCreateView runs; it is bound to this
	 * screen.
	 */
	public Handler handler;
	public VideoRecorderScreen()
	{
		this.handler = new ScreenHandler(this);
	}
	/**
	 * recorder is assigned only in onCreateView, so calling this before the view exists throws
	 * NullPointerException.
	 */
	public void submitRecording() {
		VideoState.getInstance().setVideoPath(recorder.getVideoPaht());
		VideoState.getInstance().setPreviewImagePath(recorder.getPreviewImagePaht());
		engine.showScreen(141);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void handleMessage(Bundle data) {
	}

	@Override
	public void refresh(boolean refreshList) {

	}

	@Override
	public void onBack() {
		// The base class's back handling runs first, then the shared video state is reset.
		super.onBack();
		VideoState.getInstance().reset();
		// 显示状态栏
		getActivity().getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getActivity().getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
		LogUtils2.logWarning("dcc", "VideoPlayerScreen onCreateView()");
		// 隐藏手机状态栏
		getActivity().getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getActivity().getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		// Asks the decor view to lay out again so the new window flags take effect at once.
		getActivity().getWindow().getDecorView().requestLayout();
		final View mainView = inflater.inflate(LayoutRes.video_recorder_layout, null);

		recorder = (VideoRecorderView) mainView.findViewById(ViewIds.video_recoder);
		shootButton = (ImageView) mainView.findViewById(ViewIds.shoot_button);
		timeText = (TextView) mainView.findViewById(ViewIds.time);
		cancelText = (TextView) mainView.findViewById(ViewIds.tv_cancle);
		// Before recording starts, the label shows the maximum recording time, formatted as a
		// duration.
		timeText.setText(CommonUtil2.formatDuration(recorder.getRecordMaxTime()));
		shootButton.setOnClickListener(new VideoRecordClickListener(this));
		cancelText.setOnClickListener(new OwnerBackClickListener(this));
		recorder.setOnRecordListener(new VideoRecorderCallback(this));
		return mainView;
	}

	@Override
	protected void onRestoreInstanceMap(HashMap<String, Object> map) {
		LogUtils2.logWarning("dcc", "MessageListScreen onRestoreInstanceMap()");
		// Each shared store reads its state back from the map that onSaveInstanceMap filled.
		MessageManager.getInstance().restoreInstanceState(map);
		VideoState.getInstance().restoreState(map);
		ForumTopicStore.getInstance().loadFromMap(map);
	}

	@Override
	protected void onSaveInstanceMap(HashMap<String, Object> map) {
		LogUtils2.logWarning("dcc", "MessageListScreen onSaveInstanceMap()");
		// All three stores write into one map, so their keys must not collide.
		VideoState.getInstance().saveState(map);
		MessageManager.getInstance().saveInstanceState(map);
		ForumTopicStore.getInstance().saveToMap(map);
	}
}
