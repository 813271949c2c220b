/*
 * Adapts an xUtils string request to BaseFragment.createSdkResponse. On success it passes the
 * response body with true, and on failure it passes the error message with false. Both are logged
 * under the dcc tag, while loading and start events are ignored.
 */
package com.obnolio.xiaoxuntong.bj.screens.base;

import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class SdkResponseCallback extends RequestCallBack<String> {
    final BaseFragment fragment;

    SdkResponseCallback(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        Log.i("dcc", "msg=" + msg);
        fragment.createSdkResponse(msg, false);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        Log.i("dcc", "responseInfo.result=" + responseInfo.result);
        fragment.createSdkResponse(responseInfo.result, true);
    }
}
