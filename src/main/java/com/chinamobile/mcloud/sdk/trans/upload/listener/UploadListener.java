/*
 * Counterpart of DownloadListener for uploads, kept by tag in UploadTask. onFinish receives an
 * untyped result, where the download listener receives the local File.
 */
package com.chinamobile.mcloud.sdk.trans.upload.listener;

import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;

/** Hears one upload's changes; the tag tells listeners apart. */
public abstract class UploadListener {
    public final Object tag;

    public UploadListener(Object tag) {
        this.tag = tag;
    }

    public abstract void onStart(Progress progress);

    public abstract void onProgress(Progress progress);

    public abstract void onError(Progress progress);

    public abstract void onFinish(Object t, Progress progress);

    public abstract void onRemove(Progress progress);
}
