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
     * dm.
     */
    @Override
    public void onClick(View view) {
        try {
            if(owner.dm != null) {
                if(owner.currentDownloadInfo.getState() != HttpHandler.State.STARTED && owner.currentDownloadInfo.getState() != HttpHandler.State.LOADING) {
                    if(owner.currentDownloadInfo.getState() == HttpHandler.State.WAITING || owner.currentDownloadInfo.getState() == HttpHandler.State.FAILURE || owner.currentDownloadInfo.getState() == HttpHandler.State.CANCELLED) {
                        if(!owner.checkOnlyNetConnected(true)) {
                            return;
                        }

                        owner.dm.resumeDownload(owner.currentDownloadInfo, owner.downloadCallback);
                    }
                } else {
                    owner.dm.pauseDownload(owner.currentDownloadInfo);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
