/*
 * Wraps one OkHttpClient with 30-second connect and read timeouts. requestXml and requestJson only
 * set the content type and then share post, which adds the non-null headers and the tag and
 * enqueues the call. An interceptor scans each reply for result code 9000 and posts a
 * TokenFailuerEvnet on EventBus before the reply reaches the caller's callback.
 */
package com.chinamobile.mcloud.sdk.base.network;

import com.chinamobile.mcloud.sdk.base.config.TokenFailuerEvnet;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/** POSTs the SDK's XML and JSON requests; the answer reaches the callback off the main thread. */
public class CloudSdkBaseNetWork {
    private static final MediaType XML = MediaType.parse("text/xml; charset=UTF-8");
    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");
    private static CloudSdkBaseNetWork instance;

    /** A reply's result code 9000 (XML element or attribute, JSON field): the token is no longer accepted. */
    private static final Pattern TOKEN_FAILED = Pattern.compile("resultCode\\W{1,3}9000\\D");

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(chain -> {
                Response response = chain.proceed(chain.request());
                // peekBody copies at most 4096 bytes without consuming the body, so the callback
                // can still read all of it; a 9000 beyond those bytes is not seen. For example,
                // <resultCode>9000</resultCode> and "resultCode":"9000", both match, but 90001
                // does not, because a non-digit must follow.
                if (TOKEN_FAILED.matcher(response.peekBody(4096).string()).find()) {
                    EventBus.getDefault().post(new TokenFailuerEvnet());
                }
                return response;
            }).build();

    public static synchronized CloudSdkBaseNetWork getInstance() {
        if (instance == null) {
            instance = new CloudSdkBaseNetWork();
        }
        return instance;
    }

    public void requestXml(String tag, String url, String body, Map<String, String> headers, Callback callback) {
        post(tag, url, RequestBody.create(XML, body), headers, callback);
    }

    public void requestJson(String tag, String url, String body, Map<String, String> headers, Callback callback) {
        post(tag, url, RequestBody.create(JSON, body), headers, callback);
    }

    private void post(String tag, String url, RequestBody body, Map<String, String> headers, Callback callback) {
        Request.Builder builder = new Request.Builder().url(url).post(body).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                // Headers with a null value are skipped, and header() replaces any earlier value
                // with the same name.
                if (e.getValue() != null) {
                    builder.header(e.getKey(), e.getValue());
                }
            }
        }
        client.newCall(builder.build()).enqueue(callback);
    }
}
