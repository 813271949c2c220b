package com.obnolio.xiaoxuntong.sdk;

import android.os.Bundle;

/**
 * The authorisation exchange with a third-party app: the request it sends and the answer handed
 * back to it ("0" = authorised; responseString is a JSON object).
 */
public class XXTApiProtocol {

    public static final String KEY_ERROR_CODE = "_xxtapi_error_code";
    public static final String KEY_ERROR_MESSAGE = "_xxtapi_error_message";
    public static final String KEY_RESPONSE = "_xxtapi_response";

    public static class XXTReq extends BaseReq {
    }

    public static class XXTResp {
        public String errorCode;
        public String errorMessage;
        public String responseString;

        public void toBundle(Bundle bundle) {
            bundle.putString(KEY_ERROR_CODE, errorCode);
            bundle.putString(KEY_ERROR_MESSAGE, errorMessage);
            bundle.putString(KEY_RESPONSE, responseString);
        }

        public void fromBundle(Bundle bundle) {
            errorCode = bundle.getString(KEY_ERROR_CODE);
            errorMessage = bundle.getString(KEY_ERROR_MESSAGE);
            responseString = bundle.getString(KEY_RESPONSE);
        }
    }
}
