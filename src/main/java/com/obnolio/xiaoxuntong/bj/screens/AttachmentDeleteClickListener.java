package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;

import java.io.File;

/**
 * Cancels the app's download: the entry leaves the download list, the partial file is deleted,
 * and the progress row hides; the cancelled download gives the action button back.
 */
class AttachmentDeleteClickListener implements View.OnClickListener {
    final AttachmentScreen owner;

    AttachmentDeleteClickListener(AttachmentScreen screen) {
        this.owner = screen;
    }

    @Override
    public void onClick(View v) {
        if (owner.dm == null || owner.currentDownloadInfo == null) {
            return;
        }
        try {
            owner.dm.removeDownload(owner.currentDownloadInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new File(CommonUtil2.getStorageFilePath(owner.appInfo.apkUrl)).delete();
        owner.pb.setProgress(0);
        owner.setLayoutVisible(false);
    }
}
