/*
 * Runs the blocking request on its own thread once started, with 15-second timeouts. It reports
 * only by messages to the handler, whose thread takes the result.
 */
package com.obnolio.xiaoxuntong.bj.zxing.utils;

import android.os.Handler;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls a web-login address of the scanned code (GET) and tells the handler the outcome: what 1 when
 * the page answers code 0, else what 0 with the page's code in arg1 and its text in obj.
 */
public class UrlRequestTask extends Thread {
    private final String url;
    private final Handler handler;

    public UrlRequestTask(String url, Handler handler) {
        this.url = url;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = null;
            try {
                in = conn.getResponseCode() == 200 ? conn.getInputStream() : conn.getErrorStream();
                byte[] buffer = new byte[1024];
                for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } finally {
                    conn.disconnect();
                }
            }
            JSONObject reply = new JSONObject(out.toString("UTF-8"));
            // A reply without a code counts as -1, a failure; a missing msg comes through as an
            // empty string.
            int code = reply.optInt("code", -1);
            if (code == 0) {
                handler.obtainMessage(1).sendToTarget();
            } else {
                handler.obtainMessage(0, code, 0, reply.optString("msg")).sendToTarget();
            }
        } catch (Exception e) {
            // Any failure, including an empty or non-JSON body, reports arg1 -1 with a fixed error
            // text.
            handler.obtainMessage(0, -1, 0, "网络连接失败，请稍后重试").sendToTarget();
        }
    }
}
