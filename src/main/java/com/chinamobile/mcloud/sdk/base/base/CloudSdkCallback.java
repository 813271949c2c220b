/*
 * Turns an OkHttp reply into a typed result: onResponse reads the body once as text and takes
 * result.resultCode and resultDesc from it. An HTTP success with code "0" is parsed by Gson into T
 * and passed to onSuccess along with the text. Every other case, like a network failure, goes
 * through error, which toasts first when showError is set and then calls onError. T is read from
 * the subclass's declared superclass, so the subclass must extend this class with a concrete type
 * argument.
 */
package com.chinamobile.mcloud.sdk.base.base;

import android.support.annotation.Nullable;

import com.chinamobile.mcloud.sdk.base.widget.CloudSdkToast;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reply of a JSON (ISBO) call read into T: result.resultCode "0" reaches onSuccess, any other
 * code (or a failed call, code "-1") onError. With showError the error is also toasted.
 */
public abstract class CloudSdkCallback<T> implements Callback {
    private final boolean showError;

    public CloudSdkCallback(boolean showError) {
        this.showError = showError;
    }

    public abstract void onSuccess(T result, String body, Response response);

    public abstract void onError(String errorCode, @Nullable String message, @Nullable Response response);

    @Override
    public void onFailure(Call call, IOException e) {
        error("-1", e.getMessage(), null);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ResponseBody body = response.body();
        String text;
        try {
            // A missing body reads as empty text, which then fails JSON parsing and ends as code
            // "-1".
            text = body == null ? "" : body.string();
        } catch (IOException e) {
            onFailure(call, e);
            return;
        }
        String code;
        String desc = null;
        try {
            JSONObject result = new JSONObject(text).optJSONObject("result");
            // A missing result object or resultCode gives "-1"; {"result":{"resultCode":"9000"}}
            // gives "9000".
            code = result == null ? "-1" : result.optString("resultCode", "-1");
            desc = result == null ? null : result.optString("resultDesc", null);
        } catch (Exception e) {
            code = "-1";
        }
        // A non-2xx reply goes to onError even when its code is "0".
        if (!response.isSuccessful() || !"0".equals(code)) {
            error(code, desc, response);
            return;
        }
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        T result = new Gson().fromJson(text, type);
        onSuccess(result, text, response);
    }

    private void error(String code, String message, Response response) {
        if (showError) {
            showErrorToast(code);
        }
        onError(code, message, response);
    }

    /** Tells the user the call failed, with the server's code. */
    protected void showErrorToast(String errorCode) {
        CloudSdkToast.makeText().setText("操作失败，请稍后再试(" + errorCode + ")").show();
    }
}
