/*
 * Base for the objects DownLoadUtil notifies about one download. On each engine update a listener
 * gets exactly one of onStart, onFinish, onError or onProgress; onRemove comes from the removed
 * hook.
 */
package com.chinamobile.mcloud.sdk.trans.download.listener;

import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;

import java.io.File;

/** Hears one download's changes; the tag tells listeners apart. */
public abstract class DownloadListener {
    public final Object tag;

    public DownloadListener(Object tag) {
        this.tag = tag;
    }

    public abstract void onStart(Progress progress);

    public abstract void onProgress(Progress progress);

    public abstract void onError(Progress progress);

    public abstract void onFinish(File file, Progress progress);

    public abstract void onRemove(Progress progress);
}
