/*
 * Response callback that also gets progress, a maximum and a done flag.
 */
package com.obnolio.library.wrapper.retrofit.listener;

public interface ProgressResponseCallback extends ResponseCallback {
    void onProgress(long progress,long max,boolean done);
}
