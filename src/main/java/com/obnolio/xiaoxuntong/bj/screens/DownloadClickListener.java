package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.lidroid.xutils.http.HttpHandler;

class DownloadClickListener implements View.OnClickListener {
    final AttachmentScreen owner;

    DownloadClickListener(AttachmentScreen screen) {
        this.owner = screen;
    }

    /**
     * Toggles the download. STARTED or LOADING stops it. WAITING, FAILURE or CANCELLED resumes it,
     * but only with a network connection. Other states do nothing, and so does a null
     * downloadManager.
     */
    @Override
    public void onClick(View view) {
        try {
            if(owner.downloadManager != null) {
                if(owner.downloadInfo.getState() != HttpHandler.State.STARTED && owner.downloadInfo.getState() != HttpHandler.State.LOADING) {
                    if(owner.downloadInfo.getState() == HttpHandler.State.WAITING || owner.downloadInfo.getState() == HttpHandler.State.FAILURE || owner.downloadInfo.getState() == HttpHandler.State.CANCELLED) {
                        if(!owner.checkOnlyNetConnected(true)) {
                            return;
                        }

                        owner.downloadManager.resumeDownload(owner.downloadInfo, owner.downloadCallback);
                    }
                } else {
                    owner.downloadManager.stopDownload(owner.downloadInfo);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
