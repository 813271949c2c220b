/*
 * Full-screen video preview driven by the shared VideoState singleton. onCreateView turns on full
 * screen, binds the player and buttons, and starts playing the video path stored in VideoState.
 * The lastScreen value in VideoState sets the button labels, whether playback needs confirmation,
 * and where play() goes next. play() and onBack() both turn full screen off before leaving.
 * Instance state is saved and restored through maps shared by VideoState, MessageManager and
 * ForumTopicStore.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.forum.ForumTopicStore;
import com.obnolio.xiaoxuntong.bj.forum.VideoState;
import com.obnolio.xiaoxuntong.bj.message.MessageManager;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.VideoPlayerView;

import java.util.HashMap;

public class VideoPlayerScreen2 extends BaseFragment {
    VideoPlayerView videoPlayer;

    TextView durationText;
    ImageView startButton;
    TextView reRecordButton;
    private TextView userVideoButton;
    /**
     * Handler built from MessageHandler3, which is given this screen when the fragment is
     * constructed.
     */
    public Handler handler = new MessageHandler3(this);

    /**
     * Plays at once on Wi-Fi or when lastScreen is -1. Otherwise it shows a dialog with the video
     * file size, whose confirm and cancel buttons get DismissDialogListener6 and
     * DismissDialogListener5.
     */
    public void confirmPlay() {
        String network = CommonUtil2.getNetworkType(engine.getActivity());
        // Putting the constant first means a null network type gives false instead of throwing.
        if("wifi".equals(network) || VideoState.getInstance().getLastScreen() == -1){
            play();
        }else{
            new AlertDialog.Builder(getActivity())
                    .setMessage(getString(StringIds.tip_dialog_confirm_video, videoPlayer.getFileSize()))
                    .setPositiveButton(StringIds.tip_dialog_confirm, new DismissDialogListener6(this))
                    .setNegativeButton(StringIds.tip_dialog_cancel, new DismissDialogListener5(this))
                    .show();
        }
    }

    /**
     * Puts back the non-full-screen flags, stores the player's video duration as the VideoState
     * position, then goes by lastScreen: 11 and 68 open those screens, and -1 goes back. Any other
     * value only changes the flags and the position.
     */
    public void play() {
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        VideoState.getInstance().setPosition(videoPlayer.getVideoDuration());
        if (VideoState.getInstance().getLastScreen() == 11) {
            engine.showScreen(11);
        } else if (VideoState.getInstance().getLastScreen() == 68) {
            engine.showScreen(68);
        } else if (VideoState.getInstance().getLastScreen() == -1) {
            onBack();
        }
    }

    /**
     * Bundle messages are ignored by this screen.
     */
    @Override
    public void handleMessage(Bundle bundle) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Reverses the full-screen flags set in onCreateView before the base class handles the back
     * step.
     */
    @Override
    public void onBack() {
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onBack();
    }

    /**
     * Restores the three singletons from the map, in the same order in which onSaveInstanceMap
     * wrote them.
     */
    @Override
    protected void onRestoreInstanceMap(HashMap<String, Object> instanceMap) {
        LogUtils2.logWarning("dcc", "MessageListScreen onRestoreInstanceMap()");
        VideoState.getInstance().restoreState(instanceMap);
        MessageManager.getInstance().restoreInstanceState(instanceMap);
        ForumTopicStore.getInstance().loadFromMap(instanceMap);
    }

    /**
     * Writes VideoState, MessageManager and ForumTopicStore state into the map so that a recreated
     * screen can restore them.
     */
    @Override
    protected void onSaveInstanceMap(HashMap<String, Object> instanceMap) {
        LogUtils2.logWarning("dcc", "MessageListScreen onSaveInstanceMap()");
        VideoState.getInstance().saveState(instanceMap);
        MessageManager.getInstance().saveInstanceState(instanceMap);
        ForumTopicStore.getInstance().saveToMap(instanceMap);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils2.logWarning("dcc", "VideoPlayerScreen onCreateView()");
        // Full screen is forced here and reversed in play() and onBack(). requestLayout makes the decor view
        // lay out again under the new flags.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getActivity().getWindow().getDecorView().requestLayout();
        // Inflated without a parent; the returned view becomes the fragment's root view.
        View contentView = inflater.inflate(LayoutRes.video_preview_layout, null);
        videoPlayer = (VideoPlayerView) contentView.findViewById(ViewIds.video_player);
        durationText = (TextView) contentView.findViewById(ViewIds.time);
        startButton = (ImageView) contentView.findViewById(ViewIds.start_bt);
        reRecordButton = (TextView) contentView.findViewById(ViewIds.re_record);
        userVideoButton = (TextView) contentView.findViewById(ViewIds.user_video);

        startButton.setOnClickListener(new ActionClickListener6(this));

        // When lastScreen is -1 the two buttons are relabelled delete and confirm; the listeners
        // attached below stay the same either way.
        if (VideoState.getInstance().getLastScreen() == -1) {
            reRecordButton.setText(StringIds.delete);
            userVideoButton.setText(StringIds.confirm);
        }

        reRecordButton.setOnClickListener(new DeleteClickListener(this));
        userVideoButton.setOnClickListener(new RefreshClickListener7(this));

        videoPlayer.setOnVideoStateListener(new VideoPlayerCallback(this));

        String videoUrl = VideoState.getInstance().getVideoPath();

        String previewUrl = VideoState.getInstance().getPreviewImagePath();
        LogUtils2.logWarning("itper", "videoUrl = " + videoUrl);
        // The preview image is switched off before the URL and preview path are set and playback
        // starts.
        videoPlayer.setShowPreview(false);
        videoPlayer.setVideoUrl(videoUrl);
        videoPlayer.setPreviewImagePath(previewUrl);
        videoPlayer.startPlay();
        // The duration is read right after startPlay and formatted for the time label.
        durationText.setText(CommonUtil2.formatDuration(videoPlayer.getVideoDuration()));

        return contentView;
    }

    @Override
    public void refresh(boolean result) {

    }
}
