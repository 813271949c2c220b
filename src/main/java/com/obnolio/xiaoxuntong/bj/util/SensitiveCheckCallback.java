/*
 * Turns the sensitive-content check response into NoticeCallback calls. onComplete fires when the
 * server reports error code 0, and onError fires with the server's message for any other code. On
 * a transport failure, onError fires with the exception's message.
 */
package com.obnolio.xiaoxuntong.bj.util;

import com.obnolio.library.wrapper.retrofit.listener.ResponseCallback;
import com.obnolio.library.wrapper.retrofit.model.ResponseBase;
import com.obnolio.library.wrapper.retrofit.util.ResponseUtils;
import com.obnolio.xiaoxuntong.bj.notice.CheckSensitiveResponseInfo;
import com.obnolio.xiaoxuntong.bj.notice.NoticeCallback;

final class SensitiveCheckCallback implements ResponseCallback {

    final NoticeCallback listener;

    SensitiveCheckCallback(NoticeCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(ResponseBase resonseBase, String result) {
        // If the response is not a success, or not a CheckSensitiveResponseInfo, neither listener
        // method is called.
        if (ResponseUtils.isSuccess(resonseBase)) {
            if (resonseBase instanceof CheckSensitiveResponseInfo) {
                CheckSensitiveResponseInfo info = (CheckSensitiveResponseInfo) resonseBase;
                // Compared as text, ignoring case.
                if (info.error_code.equalsIgnoreCase("0")) {
                    listener.onComplete();
                } else {
                    listener.onError(info.error_msg);
                }
            }
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // getMessage() may be null, and that null is passed on to the listener.
        listener.onError(throwable.getMessage());
        throwable.printStackTrace();
    }
}
