package com.obnolio.xiaoxuntong.phone.http;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * The phone's HTTP client for the app's http addresses, under the start and the tests (named by
 * -Djava.protocol.handler.pkgs=com.obnolio.xiaoxuntong.phone): Android's own (com.android.okhttp,
 * in the Robolectric jar of the app running on this thread), as a phone gives it, in place of the
 * JVM's. The two differ where the app relies on it: Android's client finds a response header by
 * name in any case (Content-Length in a Content-length header), the JVM's only as the server spelt it.
 */
public class Handler extends URLStreamHandler {

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        return openConnection(url, null);
    }

    @Override
    protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
        URLStreamHandler phone;
        try {
            phone = (URLStreamHandler) Class.forName("com.android.okhttp.HttpHandler", true,
                    Thread.currentThread().getContextClassLoader()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
        URL onPhone = new URL(null, url.toString(), phone);
        return proxy == null ? onPhone.openConnection() : onPhone.openConnection(proxy);
    }
}
