package com.obnolio.xiaoxuntong.bj.service;

/**
 * Download start thread.
 *
 * <p>Trigger download in background via binder.</p>
 */
class DownloadStartThread extends Thread {

    /** Download binder. */
    final DownloadService.DownloadBinder binder;

    DownloadStartThread(DownloadService.DownloadBinder binder) {
        this.binder = binder;
    }

    @Override
    public void run() {
        binder.service.startDownload();
    }
}
