/*
 * Receives the advertisement lookup result. When the ad is switched on and has not been recorded
 * for today, it stores the ad's target URL on the service and starts a background download of its
 * image. The download callback passed in handles the saved image.
 */
package com.obnolio.xiaoxuntong.bj.service;

import com.obnolio.xiaoxuntong.bj.ad.AdLoader;
import com.obnolio.xiaoxuntong.bj.ad.AdvertisementInfo;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

import java.util.Date;

class AdHttpCallback implements AdLoader.Callback {

    final MessageService service;

    /** 下载广告图片 */
    final com.obnolio.xiaoxuntong.bj.service.FileDownloadThread.DownloadCallback callback;

    AdHttpCallback(MessageService service, com.obnolio.xiaoxuntong.bj.service.FileDownloadThread.DownloadCallback downloadCallback) {
        this.service = service;
        this.callback = downloadCallback;
    }

    @Override
    public void onResult(int responseCode, int type, AdvertisementInfo info) {
        LogUtils2.logWarning("BJ", "httpCallback()");
        if (info == null) {
            return;
        }
        LogUtils2.logWarning("BJ", "info.imageUrl=" + info.imageUrl);
        String adTime = UserFileCache.getInstance().getUserSession().getAdTime();
        LogUtils2.logWarning("BJ", "getAd_time()=" + adTime);
        if ("1".equals(info.isOpen)) {
            // The ad is skipped only when the session's ad time equals today's date as yyyyMMdd. A
            // null or empty value, or a value saved on an earlier day, lets the download go ahead.
            if (adTime == null || "".equals(adTime) || !CommonUtil2.formatDateWithPattern(new Date(), "yyyyMMdd").equals(adTime)) {
                // Set before the download starts so AdDownloadCallback can read it when the image
                // is saved.
                service.defaultText = info.url;
                String fileName = CommonUtil2.getUploadFilePrefix(info.imageUrl);
                FileDownloadThread downloadThread = new FileDownloadThread(fileName, info.imageUrl, service, callback, true);
                downloadThread.start();
            } else {
                LogUtils2.logWarning("BJ", "************* don't show ad.");
            }
        }
    }

}
