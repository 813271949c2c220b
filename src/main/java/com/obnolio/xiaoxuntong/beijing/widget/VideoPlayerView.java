/*
 * Shows a video on a SurfaceView, either from a local file path or, for a web URL, after
 * downloading it to the video cache directory with a progress ring. startPlay picks the mode;
 * surfaceCreated then builds the MediaPlayer unless a download is pending, and the download
 * callbacks build and start it once the file is complete. Playback is paused and resumed through
 * togglePlayback, which posts or removes a progress runnable on the handler, and surfaceDestroyed
 * releases everything. Each step is reported to the state listener as an integer code, such as 4
 * for an empty URL or missing player, 2 for pause, 3 for stop and 400 for a failed prepare.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StyleableRes;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.download.DownloadInfo;
import com.obnolio.xiaoxuntong.bj.download.DownloadManager2;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.ImageUtils;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

public class VideoPlayerView extends LinearLayout {
    /**
     * Optional; every notification site checks it for null first.
     */
    VideoStateListener stateListener;
    private Context context;
    SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private String previewImagePath;
    //是否显示预览图
    private boolean showPreview = true;
    ImageView previewImage;
    MediaPlayer mediaPlayer;
    // 视频总时长，单位毫秒
    int duration;
    /**
     * Set false just before a player is built and back to true whenever that player is released,
     * both on a failed prepare and in stopPlayback.
     */
    private boolean released = true;
    private DownloadInfo downloadInfo;
    private DownloadManager2 downloadManager;
    private NumberCircleProgressBar downloadProgressBar;
    private boolean downloadMode = false;
    /**
     * Computed by initMediaPlayer from the file length with integer division, so a 1500-byte file
     * gives 1; it stays 0 until a player has been set up.
     */
    private long fileSizeKb;
    private final String logTag = "itper";

    /**
     * 下载回调
     */
    private class DownloadCallback extends com.lidroid.xutils.http.callback.RequestCallBack<File> {

        /**
         * Every callback ignores its own arguments and funnels into onDownloadStateChanged, which
         * reads the current state and progress from downloadInfo instead.
         */
        @Override
        public void onStart() {
            notifyDownloadChanged();
        }

        @Override
        public void onCancelled() {
            notifyDownloadChanged();
        }

        @Override
        public void onFailure(com.lidroid.xutils.exception.HttpException e, String s) {
            Log.i("dcc", "onFailure " + "msg=" + s);
            notifyDownloadChanged();

        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            notifyDownloadChanged();
        }

        @Override
        public void onSuccess(com.lidroid.xutils.http.ResponseInfo<File> responseInfo) {
            Log.i("dcc", "onSuccess");
            notifyDownloadChanged();
        }

        private void notifyDownloadChanged() {
            VideoPlayerView.this.onDownloadStateChanged();
        }
    }

    /**
     * One shared instance, passed both to new downloads and to resumed ones.
     */
    private DownloadCallback downloadCallback = new DownloadCallback();
    private String videoUrl = "";
    private String videoPath = "";

    /**
     * Counts re-downloads that initMediaPlayer starts when the saved file is missing; capped at 3
     * there and not reset anywhere in this class.
     */
    private int retryCount = 0;

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        downloadManager = new DownloadManager2(this.context);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.VideoPlayerView,
                0, 0);
        LayoutInflater.from(context).inflate(LayoutRes.video_player_view, this);
        surfaceView = (SurfaceView) findViewById(ViewIds.surface_view_player);
        previewImage = (ImageView) findViewById(ViewIds.preview_image);
        downloadProgressBar = (NumberCircleProgressBar) findViewById(ViewIds.download_progressbar);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(new SurfaceCallback());
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        a.recycle();
    }


    private void downloadAndPlay2() {
        LogUtils2.logWarning(logTag, "downloadAndPlay()");
        try {
            //检查之前是否下载
            downloadInfo = downloadManager.findByUrl(videoUrl);
            Log.i("dcc", "mVideoUrl=" + videoUrl);
            // The name is the text after the last separator, e.g. clips/a.mp4 gives a.mp4, saved
            // as the video dir plus a.mp4_. With no separator, lastIndexOf returns -1 and the
            // whole URL becomes the name.
            String fileName = videoUrl.substring(videoUrl.lastIndexOf(File.separator) + 1);
            Log.i("dcc", "fileName=" + fileName);
            //文件保存路径
            videoPath = UserFileCache.getInstance().getVideoDir() + fileName + "_";
            Log.i("dcc", "fileSavePath=" + videoPath);
            //如果返回为空，走下载流程
            if (downloadInfo == null) {
                Log.i("dcc", "mCurrentDownloadInfo is null.");
                downloadInfo = downloadManager.addDownload(videoUrl, fileName, videoPath, true, false, downloadCallback);
            } else if (downloadInfo.getState() != HttpHandler.State.LOADING) {
                Log.i("dcc", "mCurrentDownloadInfo ");
                downloadManager.resumeDownload(downloadInfo, downloadCallback);
            }
        } catch (Exception ex) {
            // Failures are only printed, so startPlay returns normally and the listener hears
            // nothing beyond the earlier code 5.
            ex.printStackTrace();
        }
    }

    /*
     * 开始播放
     */
    public void startPlay() {
        // A null or empty URL reports code 4 and starts nothing.
        if (TextUtils.isEmpty(videoUrl)) {
            if (stateListener != null) {
                //视频地址为空
                stateListener.onStateChanged(4, null);
            }
        } else if (CommonUtil2.isWebUrl(videoUrl)) {
            LogUtils2.logWarning(logTag, "下载流程模式。。。");
            if (stateListener != null) {
                stateListener.onStateChanged(5, null);
            }

            // Keeps surfaceCreated from creating a player before the file exists. A finished
            // download clears it.
            downloadMode = true;
            downloadAndPlay2();
        } else {
            LogUtils2.logWarning(logTag, "本地视频模式。。。。");
            // Local mode only sets the path and turns the preview off. Within this class the
            // player is built in surfaceCreated, so a local file is prepared only if this runs
            // before the surface is created, after which surfaceCreated goes straight to
            // resumePlayback.
            showPreview = false;
            //本地文件模式
            videoPath = videoUrl;
        }
    }

    /**
     * Used only to post and remove progressRunnable.
     */
    Handler handler = new VideoPlayerHandler(this);

    /**
     * 切换播放/暂停状态，并通知监听器
     */
    public void togglePlayback(int state) {
        // The passed state is forwarded unchanged when playback starts, replaced by 2 on pause and
        // by 4 when no player exists. For example, resumePlayback passes 1, so on a player that is
        // already playing it pauses and the listener gets 2.
        if (mediaPlayer != null) {
            //当前处于播放状态
            if (mediaPlayer.isPlaying()) {
                LogUtils2.logWarning(logTag, "暂停播放");
                mediaPlayer.pause();
                handler.removeCallbacks(progressRunnable);
                state = 2;
            } else {
                LogUtils2.logWarning(logTag, "继续播放");
                mediaPlayer.start();
                // Zero delay runs the progress runnable on the handler's next turn; pausing
                // removes it so it stops firing.
                handler.postDelayed(progressRunnable, 0);
                //播放时候不显示预览图
                previewImage.setVisibility(View.GONE);
            }
        } else {
            LogUtils2.logWarning(logTag, "start filed : mediaPlayer is null");
            state = 4;
        }
        if (stateListener != null) {
            stateListener.onStateChanged(state, null);
        }
    }

    /**
     * 根据视频宽高调整显示区域大小
     */
    public void setVideoSize(int videoWidth, int videoHeight) {
        // A zero dimension, which getVideoWidth and getVideoHeight report when there is no video
        // track, leaves the layout unchanged.
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }
        if (videoWidth == surfaceView.getWidth() && videoHeight == surfaceView.getHeight()) {
            return;
        }
        ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
        // The returned array's first two entries become the new layout width and height, derived
        // from the video size and the surface's current size.
        int lh[] = ImageUtils.computeScaledSize(videoWidth, videoHeight,
                surfaceView.getWidth(), surfaceView.getHeight());
        lp.width = lh[0];
        lp.height = lh[1];
        surfaceView.setLayoutParams(lp);
    }


    /**
     * 初始化播放器
     */
    public boolean initMediaPlayer() {
        LogUtils2.logWarning(logTag, "初始化MediaPlayer");
        //已经实例化
        if (mediaPlayer != null) {
            // An existing player is kept and false returned, so onDownloadStateChanged then skips
            // starting playback.
            return false;
        }
        if (TextUtils.isEmpty(videoPath)) {
            LogUtils2.logWarning(logTag, "mVideoPath is NUll");
            return false;
        }
        File file = new File(videoPath);
        //如果文件不存在
        if (!file.exists()) {
            LogUtils2.logWarning(logTag, "文件不存在");
            //如果小于最大重试次数
            if (retryCount < 3) {
                LogUtils2.logWarning(logTag, "准备重新下载。。。");
                try {
                    //重新下载，删除已有下载任务
                    if (downloadInfo != null) {
                        downloadManager.removeDownload(downloadInfo);
                        retryCount++;
                        downloadAndPlay2();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils2.logWarning(logTag, "无法重新下载");
                }
            }
            // Also false while a retry download runs; its SUCCESS callback calls this method
            // again.
            return false;
        }
        fileSizeKb = file.length() / 1024;
        LogUtils2.logWarning(logTag, "初始化MediaPlayer111");
        released = false;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
        try {
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setDataSource(file.getAbsolutePath());
            // prepare is synchronous, so the calling thread blocks until the file is parsed; the
            // display is attached before it.
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
            //调整宽高
            setVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
            mediaPlayer.setOnCompletionListener(new VideoCompletionListener(this));
        } catch (Exception e) {
            e.printStackTrace();
            // 反馈，播放出错
            LogUtils2.logWarning(logTag, "set data source filed!");
            // Releasing and nulling lets a later call try again instead of stopping at the
            // existing-player check.
            mediaPlayer.release();
            mediaPlayer = null;
            released = true;
            if (stateListener != null) {
                stateListener.onStateChanged(400, null);
            }
            return false;
        }
        return true;
    }

    /**
     * 下载状态发生改变
     */
    public void onDownloadStateChanged() {
        // A finished download clears the flag, so a surface created later calls initMediaPlayer itself.
        if (downloadInfo == null) {
            return;
        }

        // Progress is a whole percentage from integer division, e.g. 512 of 2048 bytes gives 25; a
        // total of 0 or less leaves it at 0.
        long totalSize = downloadInfo.getFileLength();
        long currentSize = downloadInfo.getProgress();
        int progress = 0;
        if (totalSize > 0) {
            progress = (int) (currentSize * 100 / totalSize);
            Log.i("dcc", "mCurrentDownloadInfo.getProgress()=" + progress);
        }

        HttpHandler.State state = downloadInfo.getState();
        Log.i("dcc", "state=" + state.name() + " " + state.value());
        switch (state) {
            case STARTED:
                downloadProgressBar.setVisibility(View.VISIBLE);
                break;
            case SUCCESS:
                downloadMode = false;
                downloadProgressBar.setVisibility(View.GONE);
                // Returning skips togglePlayback(6) when no player could be made or one already
                // existed.
                if (!initMediaPlayer()) {
                    return;
                }
                togglePlayback(6);
                break;
            case FAILURE:
                Log.i("dcc", "progress=" + progress);
                // A FAILURE reported after every byte arrived is handled like SUCCESS; any lower
                // progress leaves the ring as it is.
                if (progress == 100) {
                    downloadMode = false;
                    downloadProgressBar.setVisibility(View.GONE);
                    if (!initMediaPlayer()) {
                        return;
                    }
                    togglePlayback(6);
                }
                break;
            case LOADING:
                //正在加载
                LogUtils2.logWarning("dcc", "loading......." + downloadProgressBar.getVisibility());
                // The ring is made visible only in STARTED; LOADING only updates its value.
                downloadProgressBar.setProgress(progress);
                break;
            default:
                break;
        }
    }

    /**
     * 加载预览图片
     */
    public void loadPreviewImage() {
        previewImage.setVisibility(View.VISIBLE);
        com.bumptech.glide.RequestBuilder<Bitmap> requestBuilder = com.bumptech.glide.Glide.with(context).asBitmap();
        requestBuilder = requestBuilder.load(previewImagePath);
        // Glide loads the bitmap at the surface's current size and hands it to VideoCoverTarget.
        requestBuilder.override(surfaceView.getWidth(), surfaceView.getHeight()).into(new VideoCoverTarget(this));
    }

    /**
     * Recycled and cleared by stopPlayback.
     */
    private Bitmap previewBitmap;

    /**
     * 恢复播放或开始播放
     */
    public void resumePlayback() {
        togglePlayback(1);
    }

    private Runnable progressRunnable = new ProgressTicker(this);

    /**
     * 停止播放并释放播放器
     */
    public void stopPlayback() {
        LogUtils2.logWarning(logTag, "停止播放");
        // The listener hears code 3 before teardown, even when no player exists.
        if (stateListener != null) {
            stateListener.onStateChanged(3, null);
        }
        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
        }
        // 关闭播放器，如果播放器已经关闭则无操作。
        if (mediaPlayer != null) {
            // stop is called only while playing, and release follows either way; nulling the field
            // lets initMediaPlayer build a fresh player next time.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            released = true;
        }
        if (previewBitmap != null) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
    }

    /**
     * 取消下载
     */
    public void cancelDownload() {
        if (downloadManager == null) {
            return;
        }
        if (downloadInfo == null) {
            return;
        }
        try {
            // The task is paused rather than removed, so a later downloadAndPlay2 can find it by
            // URL and resume it.
            downloadManager.pauseDownload(downloadInfo);
        } catch (com.lidroid.xutils.exception.DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取文件大小
     */
    public String getFileSize() {
        String fileSize;
        // Sizes above 1024 KB are shown in whole megabytes, e.g. 1536 KB gives 1MB; exactly 1024
        // KB stays 1024KB.
        if (fileSizeKb > 1024) {
            fileSize = (int) (fileSizeKb / 1024) + "MB";
        } else {
            fileSize = fileSizeKb + "KB";
        }
        return fileSize;
    }

    /**
     * 获取视频总时长,单位长度秒
     */
    public int getVideoDuration() {
        // Rounds milliseconds up to whole seconds: 2500 gives 3, 3000 gives 3, and 0 before any
        // prepare gives 0.
        return duration % 1000 == 0 ? duration / 1000 : duration / 1000 + 1;
    }

    /**
     * 设置视屏播放监听
     */
    public void setOnVideoStateListener(VideoStateListener listener) {
        this.stateListener = listener;
    }


    public void setPreviewImagePath(String previewImagePath) {
        this.previewImagePath = previewImagePath;
    }

    public void setShowPreview(boolean showPreview) {
        // Read in surfaceCreated; surfaceDestroyed sets it back to true, and local-mode startPlay
        // sets it to false.
        this.showPreview = showPreview;
    }

    public void setVideoUrl(String downloadUrl) {
        // Takes effect on the next startPlay, which chooses between local and download mode from
        // this value.
        this.videoUrl = downloadUrl;
    }

    /**
     * The type carries the codes used in this class: 1, 2, 3, 4, 5, 6 and 400. Every call here
     * passes null as the message.
     */
    public interface VideoStateListener {
        /**
         * 状态改变
         */
        void onStateChanged(int type, String message);
    }

    public class SurfaceCallback implements SurfaceHolder.Callback {

        public SurfaceCallback() {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LogUtils2.logWarning(logTag, "surfaceCreated....");
            // While a download runs, building the player is left to onDownloadStateChanged;
            // otherwise a failed or repeated init here just returns false.
            if (!downloadMode) {
                //创建MediaPlayer
                initMediaPlayer();
            }
            //默认显示预览图，否则直接播放
            if (showPreview) {
                loadPreviewImage();
            } else {
                // With no player yet, togglePlayback reports code 4 instead of playing.
                resumePlayback();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            LogUtils2.logWarning(logTag, "surfaceChanged....");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LogUtils2.logWarning(logTag, "surfaceDestroyed....");
            // Releases the player and the preview bitmap, so the next surfaceCreated builds a new
            // player.
            stopPlayback();
            //surface销毁时停止播放，下次显示预览图
            showPreview = true;
        }
    }
}
