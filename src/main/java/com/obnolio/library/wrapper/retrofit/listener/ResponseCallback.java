package com.obnolio.library.wrapper.retrofit.listener;

import com.obnolio.library.wrapper.retrofit.model.ResponseBase;

/**
 * 由于 HttpResponse 需要code,message等信息,如非必要,无法直接返回T泛型
 *
 */
public interface ResponseCallback {

    /**
     * 请求返回成功回调
     *
     * @param response 请求返回原始bean容器
     * @param jsonString 返回json的原始字符串
     *
     */
    void onSuccess(ResponseBase response, String jsonString);

    /**
     * 请求失败回调
     *
     * @param throwable 返回异常信息
     */
    void onError(Throwable throwable);
}
