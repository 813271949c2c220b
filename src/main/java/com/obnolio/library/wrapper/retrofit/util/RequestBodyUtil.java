/*
 * Turns a string into an OkHttp request body with the multipart form media type.
 */
package com.obnolio.library.wrapper.retrofit.util;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 创建请求body
 *
 */
public class RequestBodyUtil {
    public static RequestBody createFormBody(String value) {
        return RequestBody.create(MultipartBody.FORM, value);
    }
}
