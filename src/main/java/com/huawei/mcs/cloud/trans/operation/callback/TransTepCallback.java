/*
 * Turns the HTTP layer's callbacks for one transfer into state changes and events on the
 * McsOperation passed to the constructor. onStart marks the operation running and onProcess
 * forwards progress. onResponseCode accepts only a few status codes and records the code; any
 * other code is thrown as UnsupportedHttpCodeException. onResult reads and parses the body to
 * decide between success and error, and onError sorts any Throwable into an McsError. Every path
 * writes to the operation's shared result and status fields and then calls mcsCallback with a
 * progress, success or error event.
 */
package com.huawei.mcs.cloud.trans.operation.callback;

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
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.util.McsResponseResultParser;
import com.huawei.tep.utils.Logger;
import com.okhttp3.Response;

public class TransTepCallback extends SimpleHttpCallback {
    private static final String TAG = "TransTepCallback";
    private McsOperation mcsOperation;

    public TransTepCallback(McsOperation operation) {
        this.mcsOperation = operation;
    }

    /**
     * Compares the exact class name instead of using instanceof, so classes from either HTTP
     * library are recognised without importing them; a subclass of a listed exception does not
     * match.
     */
    private boolean isHttpNoResponseError(Throwable throwable) {
        String exeptionName = throwable.getClass().getName();
        Logger.d(TAG, "isHttpNoResponseError name:" + exeptionName);

        if (!"ch.boye.httpclientandroidlib.NoHttpResponseException".equals(exeptionName)
                && !"org.apache.http.NoHttpResponseException".equals(exeptionName))
            return false;

        return true;
    }

    /**
     * Uses the same exact-name test, covering connect, timeout, pool, closed-connection, EOF and
     * unknown-host failures. A plain java.io.IOException counts, but an unlisted IOException
     * subclass such as FileNotFoundException falls through to sdkInnerError in onError.
     */
    private boolean isSocketError(Throwable throwable) {
        String exeptionName = throwable.getClass().getName();
        Logger.d(TAG, "isSocketError name:" + exeptionName);

        if (!"java.net.ConnectException".equals(exeptionName)
                && !"java.net.SocketException".equals(exeptionName)
                && !"java.net.SocketTimeoutException".equals(exeptionName)
                && !"org.apache.http.conn.ConnectTimeoutException".equals(exeptionName)
                && !"org.apache.http.conn.ConnectionPoolTimeoutException".equals(exeptionName)
                && !"org.apache.http.conn.HttpHostConnectException".equals(exeptionName)
                && !"org.apache.http.ConnectionClosedException".equals(exeptionName)
                && !"ch.boye.httpclientandroidlib.conn.HttpHostConnectException".equals(exeptionName)
                && !"ch.boye.httpclientandroidlib.conn.ConnectionPoolTimeoutException".equals(exeptionName)
                && !"ch.boye.httpclientandroidlib.conn.ConnectTimeoutException".equals(exeptionName)
                && !"ch.boye.httpclientandroidlib.ConnectionClosedException".equals(exeptionName)
                && !"java.io.EOFException".equals(exeptionName)
                && !"java.io.IOException".equals(exeptionName)
                && !"java.net.UnknownHostException".equals(exeptionName))
            return false;

        return true;
    }

    @Override
    public void onCancel(IHttpRequest req) {
        Logger.d(TAG, "onCancel");
        super.onCancel(req);
    }

    @Override
    public void onError(IHttpRequest req, Throwable error) {
        Logger.e(TAG, "onError, requestID = " + req.getRequestID());
        if (HttpConfig.needWriteLog(Log.ERROR)) {
            Logger.e(TAG, error);
        }

        // Once the operation is canceled, later errors are dropped without touching result or
        // firing an event, so a canceled transfer never reports an error.
        if (mcsOperation.status == McsStatus.canceled) {
            Logger.e(TAG, "onError, event = error, curStatus = canceled");
            return;
        }

        // A null error has no message to copy, so only sdkInnerError is set and mcsDesc keeps
        // whatever it held before.
        if (error == null) {
            mcsOperation.result.mcsError = McsError.sdkInnerError;
            mcsOperation.mcsCallback(mcsOperation.mInvoker, null, McsEvent.error, null);
        } else {
            // This check runs first so the rejected status code is kept. For example, a 404
            // response leaves httpCode "404" and mcsError HttpError. The class-name tests come
            // next, and anything unmatched becomes sdkInnerError.
            if (error instanceof UnsupportedHttpCodeException) {
                Logger.e(TAG, "onError, event = error, UnsupportedHttpCodeException");
                mcsOperation.result.httpCode = String.valueOf(((UnsupportedHttpCodeException) error).getHttpCode());
                mcsOperation.result.mcsError = McsError.HttpError;
            } else if (isHttpNoResponseError(error)) {
                Logger.e(TAG, "onError, event = error, NoResponse");
                mcsOperation.result.mcsError = McsError.NoResponse;
            } else if (isSocketError(error)) {
                Logger.e(TAG, "onError, event = error, isSocketError");
                mcsOperation.result.mcsError = McsError.SocketError;
            } else if (error instanceof TepParamErrorException) {
                Logger.e(TAG, "onError, event = error, TepParamErrorException");
                mcsOperation.result.mcsError = McsError.IllegalInputParam;
            } else {
                Logger.e(TAG, "onError, event = error, sdkInnerError");
                mcsOperation.result.mcsError = McsError.sdkInnerError;
            }

            // The exception message replaces any description stored earlier. The error event is
            // fired without changing status.
            mcsOperation.result.mcsDesc = error.getMessage();
            mcsOperation.mcsCallback(mcsOperation.mInvoker, null, McsEvent.error, null);
        }
    }

    @Override
    public void onFinish(IHttpRequest req) {
        Logger.i(TAG, "onFinish");
        super.onFinish(req);
    }

    @Override
    public void onPause(IHttpRequest req) {
        // Only logs: the parent is not called and no event reaches the operation.
        Logger.i(TAG, "onPause");
    }

    @Override
    public void onProcess(IHttpRequest req, long sent, long total) {
        Logger.d(TAG, "onProcess");
        McsParam param = new McsParam();
        // Total comes first, then sent. For example, 300 of 1000 bytes arrives as {1000, 300}, so
        // listeners must read index 0 as the total.
        param.paramLong = new long[]{total, sent};
        mcsOperation.mcsCallback(mcsOperation.mInvoker, null, McsEvent.progress, param);
    }

    @Override
    public void onResponseCode(IHttpRequest req, Response response) throws UnsupportedHttpCodeException {
        // Accepts 200, 206 (partial content for ranged transfers) and 302. Any other code, for
        // example 500, is thrown carrying that code, and onError maps it to HttpError with
        // httpCode "500".
        if (response.code() != 200 && response.code() != 206 && response.code() != 302) {
            throw new UnsupportedHttpCodeException(response.code());
        }

        mcsOperation.result.httpCode = String.valueOf(response.code());
    }

    @Override
    public void onResult(IHttpRequest req, Response response) {
        // Reading the body can fail, and that failure goes through onError, so a canceled
        // operation stays silent here too.
        byte[] responseBytes;
        try {
            // If the body cannot be read, the stack trace is printed and the error is reported
            // through onError.
            responseBytes = response.body().bytes();
        } catch (Throwable e) {
            e.printStackTrace();
            onError(req, e);
            return;
        }

        if (responseBytes == null) {
            Logger.d(TAG, "onResult(), response.getBytes() = null");
            // With no body, only an accepted status code fires success; any other code returns
            // without an event.
            if (response.code() == 200 || response.code() == 206 || response.code() == 302) {
                mcsOperation.status = McsStatus.succeed;
                mcsOperation.mcsCallback(mcsOperation.mInvoker, null, McsEvent.success, null);
            }
        } else {
            // new String uses the platform default charset. The parser returns the response code
            // at index 0 and the description at index 1; a null entry leaves the earlier value in
            // result.
            Logger.d(TAG, "onResult(), response = " + new String(responseBytes));
            McsResponseResultParser parser = new McsResponseResultParser();
            String[] result = parser.doParse(new String(responseBytes));

            if (result[0] != null) {
                mcsOperation.result.mcsCode = result[0];
            }
            if (result[1] != null) {
                mcsOperation.result.mcsDesc = result[1];
            }

            // mcsCode "0" means success, and any other code, for example "1", sets McsError, marks
            // the operation failed and fires error. A body with no code counts as success. mcsCode
            // is not cleared first, so a code stored earlier still decides the outcome when the
            // body has none.
            if (mcsOperation.result.mcsCode != null) {
                if (mcsOperation.result.mcsCode.equals("0")) {
                    mcsOperation.status = McsStatus.succeed;
                    mcsOperation.mcsCallback(mcsOperation.mInvoker, null, McsEvent.success, null);
                } else {
                    mcsOperation.result.mcsError = McsError.McsError;
                    mcsOperation.status = McsStatus.failed;
                    mcsOperation.mcsCallback(mcsOperation.mInvoker, null, McsEvent.error, null);
                }
            } else {
                mcsOperation.status = McsStatus.succeed;
                mcsOperation.mcsCallback(mcsOperation.mInvoker, null, McsEvent.success, null);
            }
        }
    }

    @Override
    public void onStart(IHttpRequest req) {
        Logger.i(TAG, "onStart");
        super.onStart(req);
        // status becomes running only after the parent's onStart has run.
        mcsOperation.status = McsStatus.running;
    }
}
