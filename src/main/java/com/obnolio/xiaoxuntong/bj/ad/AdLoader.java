/*
 * Runs one ad request on whatever thread executes it. It posts the params as a UTF-8 form to the
 * resolved url. On HTTP 200 it reads the body as JSON, parses it with Gson into AdvertisementInfo
 * and reports status 1. Any other status code, or an exception in the try block, reports status 0
 * with null data instead. The callback runs on that same thread, and the HTTP client is shut down
 * after every run.
 */
package com.obnolio.xiaoxuntong.bj.ad;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;

public class AdLoader implements Runnable {

	public interface Callback {
		/**
		 * status is 1 after a 200 response, where data may still be null if parsing gave nothing,
		 * and 0 otherwise; type carries back the loader's requestId.
		 */
		public void onResult(int status, int type, AdvertisementInfo data);

	}

	private String url = null;
	private int requestId;
	private Callback callback;

	public AdLoader(String url, TreeMap<String, String> params, int requestId,
			Callback callback) {
		this.url = url;
		this.params = params;
		this.requestId = requestId;
		this.callback = callback;
	}

	/**
	 * TreeMap iterates in key order, so form fields are sent sorted by name; a null or empty map
	 * sends a POST with no body.
	 */
	private TreeMap<String, String> params = null;

	@Override
	public void run() {
		HttpPost httpRequest = new HttpPost(com.obnolio.xiaoxuntong.bj.config.ServerAddress.resolve(this.url));
		List<BasicNameValuePair> ps = new ArrayList<BasicNameValuePair>();
		if (params != null) {
			for (String key : params.keySet()) {
				ps.add(new BasicNameValuePair(key, params.get(key)));
			}
		}

		HttpClient httpClient = null;
		/* 添加请求参数到请求对象 */
		try {
			if (ps.size() > 0) {
				httpRequest.setEntity(new UrlEncodedFormEntity(ps, HTTP.UTF_8));
			}

			/* 发送请求并等待响应 */
			httpClient = new DefaultHttpClient();
			// Only the connect timeout, 15000 ms, is set here.
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
			HttpResponse response = httpClient.execute(httpRequest);
			/* 若状态码为200 ok */
			if (response.getStatusLine().getStatusCode() == 200) {
				/* 读返回数据 */
				InputStream in = response.getEntity().getContent();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int i = -1;
				while ((i = in.read(buffer)) != -1) {
					baos.write(buffer, 0, i);
				}
				// Decoding the whole buffer at once keeps a multibyte UTF-8 character from being
				// split across 1024-byte chunks.
				String json = new String(baos.toByteArray(), "utf-8");
				LogUtils2.logWithTag("dcc", "json=" + json);
				AdvertisementInfo info = new Gson().fromJson(json,
						new AdInfoTypeToken(this).getType());
				if (info != null) {
					LogUtils2.logWithTag("dcc", "info.imageUrl=" + info.imageUrl);
				} else {
					LogUtils2.logWithTag("dcc", "json parse error.");
				}

				baos.close();
				if (in != null) {
					in.close();
				}

				if (callback != null) {
					callback.onResult(1, requestId, info);
				}
				// Returning here skips the failure report below; the finally block still runs.
				return;
			}
			// A non-200 response reports status 0 with null data.
			if (callback != null) {
				callback.onResult(0, requestId, null);
			}
			return;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpClient != null) {
				// Closing the connection manager also closes any response stream left open.
				httpClient.getConnectionManager().shutdown();
			}
		}
		// Reached only after an exception was caught, so failures report status 0 just like a
		// non-200 reply.
		if (callback != null) {
			callback.onResult(0, requestId, null);
		}
	}
}
