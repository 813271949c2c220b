// Stand-in for xUtils 2 (not served by Maven Central): the request methods HttpUtils.send accepts.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST, PUT, DELETE, HEAD
    }
}
