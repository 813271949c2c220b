/*
 * Turns a finished advertisement image download into a broadcast on the service's action with msg
 * 17. The bundle carries the saved file name and the ad's target URL, which AdHttpCallback stored
 * in defaultText.
 */
package com.obnolio.xiaoxuntong.bj.service;

import android.content.Intent;
import android.os.Bundle;

class AdDownloadCallback implements FileDownloadThread.DownloadCallback {

    final MessageService service;

    AdDownloadCallback(MessageService service) {
        this.service = service;
    }

    public void onDownloaded(final String fileName) {
        Bundle bundle = new Bundle();
        bundle.putString("fileName", fileName);
        bundle.putString("url", service.defaultText);
        Intent intent = new Intent();
        intent.setAction(service.broadcastAction);
        intent.putExtra("msg", 17);
        intent.putExtra("advertisement_data", bundle);
        service.sendBroadcast(intent);
    }

}
