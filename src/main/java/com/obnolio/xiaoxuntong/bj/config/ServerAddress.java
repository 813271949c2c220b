package com.obnolio.xiaoxuntong.bj.config;

/**
 * Where HTTP requests go. The production addresses stay in the code; when the system property
 * xxt.http.base is set (e.g. "http://127.0.0.1:8080"), it replaces the scheme, host and port of
 * every URL the app requests, so runs and tests talk to a server on this machine.
 */
public final class ServerAddress {

    public static final String PROPERTY = "xxt.http.base";

    private ServerAddress() {
    }

    /** The url with its scheme, host and port replaced by the setting, or as it is when unset. */
    public static String resolve(String url) {
        String base = System.getProperty(PROPERTY);
        if (url == null || base == null || base.length() == 0) {
            return url;
        }
        int host = url.indexOf("://");
        if (host < 0) {
            return url;
        }
        int path = url.indexOf('/', host + 3);
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return path < 0 ? base : base + url.substring(path);
    }
}
