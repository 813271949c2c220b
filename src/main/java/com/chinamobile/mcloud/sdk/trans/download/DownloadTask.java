package com.chinamobile.mcloud.sdk.trans.download;

import com.chinamobile.mcloud.sdk.trans.download.listener.DownloadListener;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;

import java.util.LinkedHashMap;
import java.util.Map;

/** One download of the transfer engine and the listeners of the transfer list. */
public class DownloadTask {
    public final Progress progress = new Progress();
    public final Map<Object, DownloadListener> listeners = new LinkedHashMap<>();

    /** Adds the listener; one of the same tag is replaced. */
    public DownloadTask register(DownloadListener listener) {
        listeners.put(listener.tag, listener);
        return this;
    }
}
