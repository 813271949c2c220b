/*
 * Sends a POST request over HTTP or HTTPS and returns the whole response body as a byte array. The
 * body is gunzipped when the server marks the response as compressed. post opens the connection,
 * building a TLS context with custom trust and hostname checks for https paths, then sets headers
 * and timeouts and connects. It then attaches an observer to the caller's ConnObservable so that a
 * change signal can disconnect the request from another thread. The ContentProducer streams the
 * request body, copy drains the response into memory, and the outer finally detaches the observer
 * and disconnects.
 */
package com.chinamobile.icloud.im.sync.util.http;

import android.content.Context;
import android.util.Log;

import com.chinamobile.icloud.im.sync.platform.SyncContactJsonProducer;
import com.chinamobile.icloud.im.sync.util.ConnObservable;
import com.chinamobile.icloud.im.sync.util.ConnObserver;
import com.chinamobile.icloud.im.sync.util.IcloudHostnameVerifier;
import com.chinamobile.icloud.im.sync.util.IcloudX509TrustManager;
import com.chinamobile.icloud.im.sync.util.http.entity.ContentProducer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class AspHttpClient {

	/**
	 * Buffer size in bytes, 4096, used both for the copy chunk and for the buffered output
	 * wrapping the in-memory stream.
	 */
	private static final int IO_BUFFER_SIZE = 4 * 1024;

	public static final int HTTP_REQUEST_TIMEOUT_MS = 60 * 1000;

	/**
	 * Twice the request timeout: 2 * 60000 = 120000 ms.
	 */
	public static final int SO_TIMEOUT_MS = 2 * HTTP_REQUEST_TIMEOUT_MS;

	public AspHttpClient() {
	}

	/**
	 * Reads until read returns -1 and writes only the count just read, since the last chunk is
	 * usually partial. It neither flushes nor closes either stream, so callers must flush before
	 * reading the result.
	 */
	private static void copy(InputStream in, OutputStream out)
			throws IOException {
		byte[] b = new byte[IO_BUFFER_SIZE];
		int read;
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}

	/**
	 * Returns null instead of throwing when the URL is malformed or the connection cannot be
	 * opened; the exception is only printed.
	 */
	private static URLConnection getURLConnection(Context context, String path) {
		URLConnection ucon = null;
		try {
			URL url = new URL(path);
			ucon = url.openConnection();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ucon;
	}

	/**
	 * observable must be non-null because attach and detach are called on it unconditionally.
	 * heads and contentProducer may be null; with no producer nothing is written to the body.
	 */
	public byte[] post(Context context, String path, ConnObservable observable,
			ContentProducer contentProducer, boolean requestCompressed,
			HashMap<String, String> heads) throws IOException,
			KeyManagementException, NoSuchAlgorithmException {

		HttpURLConnection ucon = null;
		if (path.startsWith("https")) {
			ucon = (HttpsURLConnection) new URL(path).openConnection();
			// A new TLS context is built for each call. Null key managers mean no client
			// certificate is offered.
			SSLContext sslcontext = SSLContext.getInstance("TLS");
			sslcontext.init(null,
					new TrustManager[] { new IcloudX509TrustManager() },
					new SecureRandom());
			HttpsURLConnection sslSocket = (HttpsURLConnection) ucon;
			sslSocket.setSSLSocketFactory(sslcontext.getSocketFactory());
			sslSocket.setHostnameVerifier(new IcloudHostnameVerifier());
		} else {
			ucon = (HttpURLConnection) getURLConnection(context, path);
		}
		// The anonymous observer below can only capture an effectively final variable, and ucon is
		// assigned in two branches, so it is copied here.
		final HttpURLConnection observedConnection = ucon;

		// Disconnects the connection on a background thread when the observable signals a change
		ConnObserver connObserver = new ConnObserver() {
			@Override
			public void connChange() {
				if (null != observedConnection) {
					// Disconnecting on a new thread keeps the caller of connChange from waiting
					// for the socket to close.
					new Thread(new Runnable() {
						@Override
						public void run() {
							observedConnection.disconnect();
						}
					}).start();

				}
			}
		};
		try {
			ucon.setDoInput(true);
			ucon.setDoOutput(true);
			ucon.setRequestMethod("POST");
			ucon.setRequestProperty("Connection", "Keep-Alive");
			ucon.setRequestProperty("Charset", "GB2312");
			ucon.setRequestProperty("content-type", "text/html");
			// Caller headers are applied after the defaults, so a key such as content-type
			// replaces the value set above.
			if (heads != null) {
				Iterator<String> iter = heads.keySet().iterator();
				while (iter.hasNext()) {
					String elem = iter.next();
					ucon.setRequestProperty(elem, heads.get(elem));
				}
			}

			ucon.setConnectTimeout(HTTP_REQUEST_TIMEOUT_MS);
			ucon.setReadTimeout(HTTP_REQUEST_TIMEOUT_MS);
			if (requestCompressed) {
				ucon.setRequestProperty("Compress", "gzip");
			}
			ucon.connect();
			observable.attach(connObserver);

			OutputStream os = ucon.getOutputStream();
			InputStream is = null;
			ByteArrayOutputStream baos = null;
			BufferedOutputStream ou = null;
			GZIPInputStream zipIn = null;
			try {
				if (contentProducer != null) {
					// The whole request body is written before any response is read. A
					// SyncContactJsonProducer is closed right after it finishes writing.
					contentProducer.writeTo(os);
					if (contentProducer instanceof SyncContactJsonProducer) {
						SyncContactJsonProducer scp = (SyncContactJsonProducer) contentProducer;
						scp.close();
					}
				}

				is = ucon.getInputStream();
				ucon.getResponseCode();
				String compress = ucon.getHeaderField("Compresss");
				boolean responseCompressed = false;
				if (compress != null && compress.equals("gzip")) {
					Log.e("ContactManager", "Compress:" + compress);
					responseCompressed = true;
				}

				// For example, a header value of gzip routes the stream through GZIPInputStream,
				// while an absent or different value copies the raw bytes.
				if (responseCompressed && is != null) {
					zipIn = new GZIPInputStream(new BufferedInputStream(is));
					baos = new ByteArrayOutputStream();
					ou = new BufferedOutputStream(baos, IO_BUFFER_SIZE);
					copy(zipIn, ou);
					// The buffered stream can hold up to 4096 bytes not yet passed to baos, so
					// without this flush toByteArray would miss the tail.
					ou.flush();
					byte[] result = baos.toByteArray();
					zipIn.close();
					return result;
				} else {
					baos = new ByteArrayOutputStream();
					ou = new BufferedOutputStream(baos, IO_BUFFER_SIZE);
					copy(is, ou);
					ou.flush();
					return baos.toByteArray();
				}
			} finally {
				if (is != null) {
					is.close();
				}
				if (ou != null) {
					ou.close();
				}
				if (os != null) {
					os.close();
				}
			}

		} finally {
			// Detaching first means later change signals no longer start a disconnect thread for
			// this finished request.
			observable.detach(connObserver);
			if (ucon != null)
				ucon.disconnect();
		}
	}
}
