/*
 * Holds one shared record of a video path, a preview image path, a playback position and a
 * last-screen value, reached through getInstance. saveState and restoreState copy both paths and
 * the last-screen value through a caller-supplied HashMap under fixed keys. Position is kept only
 * in memory and never goes into that map.
 */
package com.obnolio.xiaoxuntong.bj.forum;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

import java.util.HashMap;

public class VideoState {
    /**
     * Created on the first getInstance call and then returned to every caller.
     */
    private static VideoState instance;
    private String videoPath;
    private String previewImagePath;
    private int position;
    private int lastScreen;

    private VideoState() {
        previewImagePath = "";
        videoPath = "";
    }

    public static VideoState getInstance() {
        if (instance == null) {
            instance = new VideoState();
        }
        return instance;
    }

    /**
     * 把当前值置为空
     */
    public void reset() {
        // The constructor starts both paths as empty strings, but reset leaves them null.
        // lastScreen is not cleared here.
        videoPath = null;
        previewImagePath = null;
        position = 0;
    }

    public void setLastScreen(int lastScreen) {
        this.lastScreen = lastScreen;
    }

    public void setPreviewImagePath(String previewImagePath) {
        this.previewImagePath = previewImagePath;
    }

    public void restoreState(HashMap<String, Object> map) {
        videoPath = (String) map.get("video_path");
        previewImagePath = (String) map.get("preview_image_path");
        // This unboxing cast needs an Integer stored under last_screen; a missing key makes this
        // line throw.
        lastScreen = (int) map.get("last_screen");
        LogUtils2.logWarning("dcc", "videoPath=" + videoPath);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void saveState(HashMap<String, Object> map) {
        LogUtils2.logWarning("dcc", "onSaveInstance mCurTopic.mTopicId=" + videoPath);
        map.put("video_path", videoPath);
        map.put("preview_image_path", previewImagePath);
        map.put("last_screen", lastScreen);
    }

    public int getLastScreen() {
        return lastScreen;
    }

    public String getPreviewImagePath() {
        return previewImagePath;
    }

    public int getPosition() {
        return position;
    }

    public String getVideoPath() {
        return videoPath;
    }
}
