/*
 * Adapts HTTP transport callbacks to one McsRequest: each event writes the request's status,
 * response, body bytes or result, then forwards a success, error or progress event with the
 * request's invoker to its McsCallback when one is set. onStart marks the request running and
 * onCancel marks it canceled. onResult reads the body, has the request parse it, and treats a null
 * body, a missing mcsCode or the code "0" as success and any other code as an MCS error. onError
 * maps the throwable to an McsError by type or by exact class name, but once the request is
 * canceled it only logs.
 */
package com.huawei.mcs.base.request;

import android.util.Log;

import com.huawei.mcs.api.patch.HttpConfig;
import com.huawei.mcs.api.patch.IHttpRequest;
import com.huawei.mcs.api.patch.SimpleHttpCallback;
import com.huawei.mcs.api.patch.exception.TepParamErrorException;
import com.huawei.mcs.api.patch.exception.UnsupportedHttpCodeException;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.tep.utils.Logger;
import com.okhttp3.Response;

import java.io.IOException;

/**
 * Each instance is bound to one McsRequest for its whole life, and every handler writes straight
 * into that request's fields instead of returning values.
 */
public class TepCallback extends SimpleHttpCallback {
    private static final String TAG = "TepCallback";
    private McsRequest mcsReqest;

    public TepCallback(McsRequest mcsRequest) {
        this.mcsReqest = mcsRequest;
    }

    @Override
    public void onStart(IHttpRequest request) {
        Logger.d(TAG, "onStart, requestID = " + request.getRequestID() + " request.getRequestUrl = " + request.getRequestUrl());
        super.onStart(request);
        // onCancel later overwrites this with canceled, which is the state onError checks to drop
        // errors that follow a cancel.
        this.mcsReqest.status = McsStatus.running;
    }

    @Override
    public void onResult(IHttpRequest request, Response response) {
        StringBuilder append = new StringBuilder().append("onResult, requestID = ");
        Object valueOf = request != null ? Integer.valueOf(request.getRequestID()) : "";
        Logger.d(TAG, append.append(valueOf).toString());
        // The raw response is stored before the body is read, so the request holds it even when
        // reading the body fails.
        this.mcsReqest.response = response;
        // A body that fails to read is reported as the request's error, like a failed connection.
        // Any other failure is only printed: byteData keeps whatever it already held, and if that
        // is null the success path below is taken.
        try {
            this.mcsReqest.byteData = response.body().bytes();
        } catch (IOException e) {
            onError(request, e);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null byte array counts as success without any body parsing: only the HTTP headers are
        // passed to the request, and status becomes succeed whether or not a callback is
        // registered.
        if (this.mcsReqest.byteData == null) {
            Logger.d(TAG, "onResult(), response.getBytes() = null");
            this.mcsReqest.parseHttpReqHead(request);
            this.mcsReqest.onSuccess();
            this.mcsReqest.status = McsStatus.succeed;
            if (this.mcsReqest.callback != null) {
                McsCallback callback = this.mcsReqest.callback;
                Object obj = this.mcsReqest.invoker;
                McsRequest mcsRequest2 = this.mcsReqest;
                McsEvent mcsEvent = McsEvent.success;
                McsParam mcsParam = null;
                callback.mcsCallback(obj, mcsRequest2, mcsEvent, mcsParam);
                return;
            }
            return;
        }
        // The bytes are decoded with the platform default charset, and result.mcsCode is read
        // right after parseResult(), so result must be non-null by then.
        this.mcsReqest.mcsResponse = new String(this.mcsReqest.byteData);
        Logger.d(TAG, new StringBuilder().append("onResult, mcsResponse = ").append(this.mcsReqest.mcsResponse).toString());
        this.mcsReqest.parseResult();
        String mcsCode = this.mcsReqest.result.mcsCode;
        // No mcsCode in the parsed result is handled like code "0" below; in both branches status
        // is set to succeed only when a callback is registered.
        if (mcsCode == null) {
            this.mcsReqest.parseHttpReqHead(request);
            this.mcsReqest.onSuccess();
            if (this.mcsReqest.callback != null) {
                this.mcsReqest.status = McsStatus.succeed;
                McsCallback callback2 = this.mcsReqest.callback;
                callback2.mcsCallback(this.mcsReqest.invoker, this.mcsReqest, McsEvent.success, null);
                return;
            }
            return;
        }
        // Example: a parsed mcsCode of "0" takes this branch, while "1" or any other non-null code
        // falls through to the MCS error path.
        if (mcsCode.equals("0")) {
            Logger.d(TAG, "onResult, success");
            this.mcsReqest.parseHttpReqHead(request);
            this.mcsReqest.onSuccess();
            if (this.mcsReqest.callback != null) {
                this.mcsReqest.status = McsStatus.succeed;
                McsCallback callback3 = this.mcsReqest.callback;
                callback3.mcsCallback(this.mcsReqest.invoker, this.mcsReqest, McsEvent.success, null);
                return;
            }
            return;
        }
        append = new StringBuilder().append("onResult,mcs error,requestID = ");
        valueOf = request != null ? Integer.valueOf(request.getRequestID()) : "";
        StringBuilder append2 = append.append(valueOf).append(" mcsCode: ");
        append2.append(this.mcsReqest.result.mcsCode).append(" mcsDesc: ").append(this.mcsReqest.result.mcsDesc);
        Logger.e(TAG, append2.toString());
        // The request's onError() runs before mcsError is set to McsError here, and status becomes
        // failed only when a callback is registered.
        this.mcsReqest.onError();
        this.mcsReqest.result.mcsError = McsError.McsError;
        if (this.mcsReqest.callback != null) {
            this.mcsReqest.status = McsStatus.failed;
            McsCallback callback4 = this.mcsReqest.callback;
            callback4.mcsCallback(this.mcsReqest.invoker, this.mcsReqest, McsEvent.error, null);
        }
    }

    /**
     * Classifies the failure into result.mcsError, marks the request failed and sends
     * McsEvent.error; onResult also calls this when reading the body throws an IOException.
     */
    @Override
    public void onError(IHttpRequest request, Throwable throwable) {
        StringBuilder append = new StringBuilder().append("onError, requestID = ");
        // valueOf is reused across the log lines: first the request ID or "", then the URL, then
        // the ID again.
        Object valueOf = request != null ? Integer.valueOf(request.getRequestID()) : "";
        append = append.append(valueOf).append(" url:");
        if (request != null) {
            valueOf = request.getRequestUrl();
        }
        Logger.e(TAG, append.append(valueOf).toString());
        if (HttpConfig.needWriteLog(Log.ERROR)) {
            Logger.e(TAG, new StringBuilder().append("get error ").append(Log.getStackTraceString(throwable)).toString());
        }
        // After a cancel, a late error is only logged: result, status and the callback are left
        // untouched.
        if (this.mcsReqest.status == McsStatus.canceled) {
            StringBuilder append2 = new StringBuilder().append("onError, event = error, curStatus = canceled requestID = ");
            if (request != null) {
                valueOf = Integer.valueOf(request.getRequestID());
            }
            Logger.e(TAG, append2.append(valueOf).toString());
            return;
        }
        // A null throwable is reported as sdkInnerError before the type checks below, which all
        // call methods on the throwable.
        if (throwable == null) {
            this.mcsReqest.onError();
            this.mcsReqest.result.mcsError = McsError.sdkInnerError;
            this.mcsReqest.status = McsStatus.failed;
            if (this.mcsReqest.callback != null) {
                McsCallback callback = this.mcsReqest.callback;
                callback.mcsCallback(this.mcsReqest.invoker, this.mcsReqest, McsEvent.error, null);
                return;
            }
            return;
        } else if (throwable instanceof UnsupportedHttpCodeException) {
            this.mcsReqest.result.httpCode = String.valueOf(((UnsupportedHttpCodeException) throwable).getHttpCode());
            this.mcsReqest.result.mcsError = McsError.HttpError;
            StringBuilder append3 = new StringBuilder().append("onError, event = error, UnsupportedHttpCodeException,requestID = ");
            if (request != null) {
                valueOf = Integer.valueOf(request.getRequestID());
            }
            Logger.e(TAG, append3.append(valueOf).append(" httpError ").append(this.mcsReqest.result.mcsError).append(" http code ").append(this.mcsReqest.result.httpCode).toString());
        } else if (isHttpNoResponseError(throwable)) {
            Logger.e(TAG, "onError, event = error, NoResponse");
            this.mcsReqest.result.mcsError = McsError.NoResponse;
        } else if (isSocketError(throwable)) {
            StringBuilder append3 = new StringBuilder().append("onError, event = error, isSocketError requestID = ");
            if (request != null) {
                valueOf = Integer.valueOf(request.getRequestID());
            }
            Logger.e(TAG, append3.append(valueOf).toString(), throwable);
            this.mcsReqest.result.mcsError = McsError.SocketError;
        } else if (throwable instanceof TepParamErrorException) {
            Logger.e(TAG, "onError, event = error, TepParamErrorException");
            this.mcsReqest.result.mcsError = McsError.IllegalInputParam;
        } else {
            StringBuilder append3 = new StringBuilder().append("onError, event = error, sdkInnerError,requestID = ");
            if (request != null) {
                valueOf = Integer.valueOf(request.getRequestID());
            }
            Logger.e(TAG, append3.append(valueOf).toString(), throwable);
            this.mcsReqest.result.mcsError = McsError.sdkInnerError;
        }
        // Each non-null failure on a request that is not canceled ends here, after mcsError has
        // been chosen: the request's onError(), then status failed, then the callback.
        this.mcsReqest.onError();
        this.mcsReqest.status = McsStatus.failed;
        if (this.mcsReqest.callback != null) {
            McsCallback callback2 = this.mcsReqest.callback;
            callback2.mcsCallback(this.mcsReqest.invoker, this.mcsReqest, McsEvent.error, null);
        }
    }

    /**
     * Records only the canceled status; no callback event is sent for a cancel.
     */
    @Override
    public void onCancel(IHttpRequest request) {
        StringBuilder append = new StringBuilder().append("onCancel, requestID = ");
        Object valueOf = request != null ? Integer.valueOf(request.getRequestID()) : "";
        Logger.d(TAG, append.append(valueOf).toString());
        super.onCancel(request);
        this.mcsReqest.status = McsStatus.canceled;
    }

    /**
     * Matches by exact class name, so neither HTTP library has to be on the classpath, and
     * subclasses of these exceptions do not match.
     */
    private final boolean isHttpNoResponseError(Throwable throwable) {
        String name = throwable.getClass().getName();
        Logger.d(TAG, new StringBuilder().append("isHttpNoResponseError name:").append(name).toString());
        if ("ch.boye.httpclientandroidlib.NoHttpResponseException".equals(name) || "org.apache.http.NoHttpResponseException".equals(name)) {
            return true;
        }
        return false;
    }

    /**
     * Exact class-name match as above: a plain IOException counts as a socket error, while an
     * IOException subclass not listed here falls through to the later checks.
     */
    private final boolean isSocketError(Throwable throwable) {
        String name = throwable.getClass().getName();
        Logger.d(TAG, new StringBuilder().append("isSocketError name:").append(name).toString());
        if ("java.net.ConnectException".equals(name) || "java.net.SocketException".equals(name) || "java.net.SocketTimeoutException".equals(name) || "org.apache.http.conn.ConnectTimeoutException".equals(name) || "org.apache.http.conn.ConnectionPoolTimeoutException".equals(name) || "org.apache.http.conn.HttpHostConnectException".equals(name) || "org.apache.http.ConnectionClosedException".equals(name) || "ch.boye.httpclientandroidlib.conn.HttpHostConnectException".equals(name) || "ch.boye.httpclientandroidlib.conn.ConnectionPoolTimeoutException".equals(name) || "ch.boye.httpclientandroidlib.conn.ConnectTimeoutException".equals(name) || "ch.boye.httpclientandroidlib.ConnectionClosedException".equals(name) || "java.io.EOFException".equals(name) || "java.io.IOException".equals(name) || "java.net.UnknownHostException".equals(name)) {
            return true;
        }
        return false;
    }

    @Override
    public void onFinish(IHttpRequest request) {
        StringBuilder append = new StringBuilder().append("onFinish, requestID = ");
        Object valueOf = request != null ? Integer.valueOf(request.getRequestID()) : "";
        Logger.d(TAG, append.append(valueOf).toString());
        super.onFinish(request);
    }

    /**
     * Only logs; a pause changes no status and sends no callback event.
     */
    @Override
    public void onPause(IHttpRequest request) {
        StringBuilder append = new StringBuilder().append("onPause, requestID = ");
        Object valueOf = request != null ? Integer.valueOf(request.getRequestID()) : "";
        Logger.d(TAG, append.append(valueOf).toString());
    }

    /**
     * Sends McsEvent.progress with paramLong holding current length first, then total; e.g. 4000
     * of 10000 bytes gives {4000, 10000}.
     */
    @Override
    public void onProcess(IHttpRequest request, long totalLen, long currLen) {
        StringBuilder append = new StringBuilder().append("onProcess, requestID = ");
        Object valueOf = request != null ? Integer.valueOf(request.getRequestID()) : "";
        append = append.append(valueOf).append(", currLen = ").append(currLen).append(", totalLen = ");
        valueOf = Long.valueOf(totalLen);
        Logger.d(TAG, append.append(valueOf).toString());
        McsParam mcsParam = new McsParam();
        mcsParam.paramLong = new long[]{currLen, totalLen};
        if (this.mcsReqest.callback != null) {
            McsCallback callback = this.mcsReqest.callback;
            callback.mcsCallback(this.mcsReqest.invoker, this.mcsReqest, McsEvent.progress, mcsParam);
        }
        StringBuilder append2 = new StringBuilder().append("onProcess finish,  requestID = ");
        valueOf = request != null ? Integer.valueOf(request.getRequestID()) : "";
        Logger.d(TAG, append2.append(valueOf).append(", currLen = ").append(currLen).append(", totalLen = ").append(totalLen).toString());
    }

    /**
     * The superclass may throw UnsupportedHttpCodeException, which onError maps to HttpError with
     * the code in result.httpCode.
     */
    @Override
    public void onResponseCode(IHttpRequest request, Response response) throws UnsupportedHttpCodeException {
        super.onResponseCode(request, response);
    }
}
