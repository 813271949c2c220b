/*
 * Plays the video described by the VideoState singleton in full screen. onCreateView switches to
 * full screen, reads the video path and preview image from VideoState, starts playback and shows
 * the duration. onBack leaves full screen, returns through the engine and resets VideoState.
 * onDestroyView cancels the player's download. VideoState must be filled before this screen is
 * shown, and it is saved to and restored from the instance map so a recreated fragment can read it
 * again.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.forum.VideoState;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.VideoPlayerView;

import java.util.HashMap;

/**
 * 类描述：全屏播放视频
 */
public class VideoPlayerScreen extends BaseFragment {

    VideoPlayerView videoPlayer;

    ImageView startButton;

    LinearLayout controlLayout;

    TextView timeText;

    public Handler handler;

    public VideoPlayerScreen(){
        // The handler is created at construction with this screen as its owner, before
        // onCreateView runs.
        handler = new MessageHandler(this);
    }

    @Override
    public void handleMessage(Bundle data) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBack() {

        cancelFullScreen();

        LogUtils2.logWarning("itper","VideoPlayerScreen..managerBackToStack()");
        engine.goBack();
        // VideoState is cleared only here, after goBack. onDestroyView leaves it untouched.
        VideoState.getInstance().reset();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils2.logWarning("dcc", "VideoPlayerScreen onCreateView()");
        // Full screen is set before inflating, and onBack undoes it with cancelFullScreen.
        setFullScreen();

        View view = inflater.inflate(LayoutRes.video_player_layout, null);

        videoPlayer = (VideoPlayerView) view.findViewById(ViewIds.video_player);
        timeText = (TextView) view.findViewById(ViewIds.time);

        startButton = (ImageView) view.findViewById(ViewIds.start_bt);
        controlLayout = (LinearLayout) view.findViewById(ViewIds.control_linlay);

        startButton.setOnClickListener(new RefreshClickListener5(this));
        videoPlayer.setOnClickListener(new BackClickListener4(this));

        videoPlayer.setOnVideoStateListener(new PlayerStateListener(this));

        String videoUrl = VideoState.getInstance().getVideoPath();
        LogUtils2.logWarning("itper", "videoUrl = " + videoUrl);
        videoPlayer.setVideoUrl(videoUrl);
        videoPlayer.setPreviewImagePath(VideoState.getInstance().getPreviewImagePath());

        // Playback starts only after the URL and preview path are set, and the duration label is
        // filled after startPlay.
        videoPlayer.startPlay();


        timeText.setText(CommonUtil2.formatDuration(videoPlayer.getVideoDuration()));
        return view;
    }

    @Override
    public void onDestroyView() {

        if (null != videoPlayer) {
            // The player is null if onCreateView never assigned it. Its download is cancelled
            // before the base class tears down the view.
            videoPlayer.cancelDownload();
        }
        super.onDestroyView();
    }



    @Override
    public void refresh(boolean shouldMark) {

    }

    @Override
    protected void onRestoreInstanceMap(HashMap<String, Object> map) {
        LogUtils2.logWarning("dcc", "MessageListScreen onRestoreInstanceMap()");
        // Refills VideoState from the map, so a recreated screen finds the same video path in
        // onCreateView.
        VideoState.getInstance().restoreState(map);
    }

    @Override
    protected void onSaveInstanceMap(HashMap<String, Object> map) {
        LogUtils2.logWarning("dcc", "MessageListScreen onSaveInstanceMap()");
        // Stores VideoState in the map, pairing with onRestoreInstanceMap.
        VideoState.getInstance().saveState(map);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils2.logWarning("itper", "onStop()");
    }
}
