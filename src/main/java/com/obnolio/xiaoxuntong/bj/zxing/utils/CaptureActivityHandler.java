package com.obnolio.xiaoxuntong.bj.zxing.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.Result;
import com.obnolio.xiaoxuntong.bj.decode.DecodeThread;
import com.obnolio.xiaoxuntong.bj.qrlogin.ScanLoginScreen;
import com.obnolio.xiaoxuntong.bj.scan.camera.CameraManager;
import com.obnolio.xiaoxuntong.drawable.ViewIds;

/**
 * Runs the scan: starts the decode thread and the preview, sends frames to the decoder until one
 * decodes, then hands the result to the scan screen.
 */
public class CaptureActivityHandler extends Handler {
    private final ScanLoginScreen screen;
    private final CameraManager cameraManager;
    private final DecodeThread decodeThread;
    private boolean running;

    public CaptureActivityHandler(ScanLoginScreen screen, CameraManager cameraManager, int decodeMode) {
        super(Looper.getMainLooper());
        this.screen = screen;
        this.cameraManager = cameraManager;
        decodeThread = new DecodeThread(screen, decodeMode);
        decodeThread.start();
        running = true;
        cameraManager.startPreview();
        requestFrame();
    }

    private void requestFrame() {
        if (running) {
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), ViewIds.decode);
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == ViewIds.decode_succeeded) {
            running = false;
            screen.handleDecode((Result) message.obj, message.getData());
        } else if (message.what == ViewIds.decode_failed) {
            requestFrame();
        }
    }

    /** Stops the preview and the decode thread, and waits for the thread to end. */
    public void quitSynchronously() {
        running = false;
        cameraManager.stopPreview();
        Message.obtain(decodeThread.getHandler(), ViewIds.quit).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // give up waiting
        }
        removeMessages(ViewIds.decode_succeeded);
        removeMessages(ViewIds.decode_failed);
    }
}
