/*
 * When a download finishes, this callback announces it by sending a broadcast through the host
 * screen's context, with the RECV_MSG action and an int extra "msg" of 2.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;

import com.obnolio.xiaoxuntong.bj.service.FileDownloadThread;

class BroadcastSendingListener implements FileDownloadThread.DownloadCallback {

    final PhoneNumberInputScreen host;

    BroadcastSendingListener(PhoneNumberInputScreen host) {
        this.host = host;
    }

    @Override
    public void onDownloaded(String url) {
        Intent intent = new Intent();
        intent.setAction("com.obnolio.xiaoxuntong.bj.action.RECV_MSG");
        intent.putExtra("msg", 2);
        host.context.sendBroadcast(intent);
    }

}
