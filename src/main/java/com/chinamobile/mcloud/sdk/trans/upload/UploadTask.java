package com.chinamobile.mcloud.sdk.trans.upload;

import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;
import com.chinamobile.mcloud.sdk.trans.upload.listener.UploadListener;

import java.util.LinkedHashMap;
import java.util.Map;

/** One upload of the transfer engine and the listeners of the transfer list. */
public class UploadTask {
    public final Progress progress = new Progress();
    public final Map<Object, UploadListener> listeners = new LinkedHashMap<>();

    /** Adds the listener; one of the same tag is replaced. */
    public UploadTask register(UploadListener listener) {
        listeners.put(listener.tag, listener);
        return this;
    }
}
