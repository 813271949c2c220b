/*
 * Sends a form-encoded POST and hands a parsed LoginVerifyCodeInfo to a ResultCallback. run()
 * resolves the stored URL through ServerAddress, encodes the TreeMap entries as UTF-8 form fields
 * and executes the request with 30-second timeouts. On HTTP 200 it reads the whole body and parses
 * it with Gson. The callback then gets state 1 with the parsed object. Any other status, or any
 * exception caught inside the try, instead leads to state 0 with null. run() does its network I/O
 * on whatever thread calls it.
 */
package com.obnolio.xiaoxuntong.bj.login;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

public class VerifyCodePostTask implements Runnable {

    private String url = null;
    private TreeMap<String, String> params = null;
    private int requestId;
    private ResultCallback callback;

    public VerifyCodePostTask(String url, TreeMap<String, String> params, int requestId, ResultCallback callback) {
        this.url = url;
        this.params = params;
        this.requestId = requestId;
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpPost req = new HttpPost(com.obnolio.xiaoxuntong.bj.config.ServerAddress.resolve(url));
        // 封装上行参数
        List<NameValuePair> paramsList;
        paramsList = new ArrayList<>();
        // A TreeMap iterates in key order, so the form fields are sent sorted by name. This loop
        // sits before the try, so a null params map throws here and leaves run() without any
        // callback.
        for (String key : params.keySet()) {
            paramsList.add(new BasicNameValuePair(key, params.get(key)));
        }
        HttpClient httpClient = null;
        InputStream jsonStream = null;
        try {
            req.setEntity(new UrlEncodedFormEntity(paramsList, "UTF-8"));

            httpClient = new DefaultHttpClient();
            // Connect and socket-read timeouts are both 30000 ms, so a silent server fails the
            // request after 30 seconds instead of blocking the thread indefinitely.
            int postTimeout = 30000;
            int socketTimeout = 30000;
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, postTimeout);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, socketTimeout);

            HttpResponse resp = httpClient.execute(req);
            if (resp.getStatusLine().getStatusCode() == 200) {
                jsonStream = resp.getEntity().getContent();
                ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
                byte[] jsonByte = new byte[1024];
                int len = 0;
                // Copies the body in 1 KB chunks until read() returns -1, so the whole reply is in
                // memory before it is decoded as UTF-8.
                while ((len = jsonStream.read(jsonByte)) != -1) {
                    arrayOutputStream.write(jsonByte, 0, len);
                }
                String json = new String(arrayOutputStream.toByteArray(), "utf-8");
                LogUtils2.logWarning("dcc", "json=" + json);
                Gson gson = new Gson();
                // An empty body makes Gson return null rather than throw, which the log below
                // reports as a parse error. Malformed JSON throws instead, which lands in the
                // catch blocks and leads to the state-0 callback.
                LoginVerifyCodeInfo info= gson.fromJson(json, new LoginVerifyCodeTypeToken(this).getType());
                LogUtils2.logWarning("dcc", info!=null?
                                ("info.error_code=" + info.error_code
                                        + "info.error_msg=" + info.error_msg):
                                "json parse error."
                        );

                arrayOutputStream.close();
                if (jsonStream != null) {
                    jsonStream.close();
                }
                if (callback != null) {
                    callback.onResult(1, requestId, info);
                }
                // Returning here still runs the finally block, which closes the stream a second
                // time and shuts down the client, but it skips the state-0 callback at the end.
                return;
            }
            // 非200响应按失败回调（见下）
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (jsonStream != null) {
                try {
                    jsonStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpClient != null) {
                // A new DefaultHttpClient is built for every run, and shutting down its connection
                // manager releases the connection it opened for this single request.
                httpClient.getConnectionManager().shutdown();
            }
        }

        // Reached on a non-200 status or after a caught exception. State 0 with a null info marks
        // failure.
        if (callback != null) {
            callback.onResult(0, requestId, null);
        }
    }

    public interface ResultCallback {
        /**
         * state is 1 after a 200 reply and 0 on failure. requestId is echoed unchanged from the
         * constructor, so one callback can tell apart several tasks.
         */
        void onResult(int state, int requestId, LoginVerifyCodeInfo info);
    }

}
