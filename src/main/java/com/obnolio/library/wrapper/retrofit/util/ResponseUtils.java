package com.obnolio.library.wrapper.retrofit.util;

import com.obnolio.library.wrapper.retrofit.model.MSResponse;
import com.obnolio.library.wrapper.retrofit.model.ResponseBase;

/**
 * Judges a parsed reply: valid when a body was parsed; a successful MSResponse also carries data.
 */
public class ResponseUtils {

    public static boolean isValid(ResponseBase response) {
        return response != null;
    }

    public static boolean isSuccess(ResponseBase response) {
        if (response instanceof MSResponse) {
            return ((MSResponse<?>) response).data != null;
        }
        return isValid(response);
    }
}
