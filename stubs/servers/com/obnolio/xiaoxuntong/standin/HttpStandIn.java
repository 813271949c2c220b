// Stand-in for the app's HTTP servers (not reachable here): one server on 127.0.0.1 and a free
// port, with a map from path to endpoint, so later work adds endpoints with handle(path, endpoint).
// It keeps its own data (tickets, verify codes, tokens, apps, credits, adverts), reads the accounts
// of the message server running beside it, and checks request signatures; point the app at it with
// pointAppHere() (system property xxt.http.base).
package com.obnolio.xiaoxuntong.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HttpStandIn implements AutoCloseable {

    /** The system property the app reads (bj.config.ServerAddress). */
    public static final String BASE_PROPERTY = "xxt.http.base";

    /** What arrived: method, path, form/query fields, raw body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> fields;
        public final byte[] body;
        public final Map<String, List<String>> headers;

        Request(String method, String path, Map<String, String> fields, byte[] body,
                Map<String, List<String>> headers) {
            this.method = method;
            this.path = path;
            this.fields = fields;
            this.body = body;
            this.headers = headers;
        }

        public String field(String name) {
            return fields.get(name);
        }
    }

    /** What goes back. */
    public static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        /** More response headers (Content-Range ...). */
        public final Map<String, String> headers = new LinkedHashMap<String, String>();

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(String json) {
            return new Reply(200, "application/json;charset=utf-8", utf8(json));
        }

        public static Reply error(int status, String text) {
            return new Reply(status, "text/plain;charset=utf-8", utf8(text));
        }
    }

    public interface Endpoint {
        Reply serve(Request request) throws Exception;
    }

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<String, Endpoint>();
    private final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());

    /** The data behind the app's endpoints. */
    public final AppServices services;
    /** The photo-question vendor's service. */
    public final PhotoQuestionService questions;
    /** The school portal's feeds and pages. */
    public final SchoolFeeds school;
    /** The portal's app market: home page, app details, APK files. */
    public final AppMarket market;

    private HttpStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
        services = new AppServices(this);
        services.register();
        questions = new PhotoQuestionService(this);
        school = new SchoolFeeds(this);
        school.register();
        market = new AppMarket(this);
        market.register();
        ForumUploads.register(this);
        server.start();
    }

    /** Starts a server on 127.0.0.1 and a free port. */
    public static HttpStandIn start() throws IOException {
        return new HttpStandIn();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Sends every HTTP request of the app here. */
    public HttpStandIn pointAppHere() {
        System.setProperty(BASE_PROPERTY, baseUrl());
        return this;
    }

    public void handle(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** Requests received so far, oldest first. */
    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<Request>(received);
        }
    }

    @Override
    public void close() {
        server.stop(0);
        if (baseUrl().equals(System.getProperty(BASE_PROPERTY))) {
            System.clearProperty(BASE_PROPERTY);
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            Map<String, String> fields = new LinkedHashMap<String, String>();
            parseForm(exchange.getRequestURI().getRawQuery(), fields);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, "UTF-8"), fields);
            }
            Request request = new Request(exchange.getRequestMethod(), path, fields, body,
                    exchange.getRequestHeaders());
            received.add(request);
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null && path.contains("/sid/")) {
                // a web page asked with the user's encrypted parameters appended
                endpoint = endpoints.get(path.substring(0, path.indexOf("/sid/")));
            }
            reply = endpoint == null ? Reply.error(404, "no endpoint " + path) : endpoint.serve(request);
        } catch (Exception e) {
            reply = Reply.error(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(name, value);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static byte[] utf8(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
