// Stand-in for the portal's app market (not reachable here): the portal home page with the apps'
// open links and the photo-question link, its shortcut page with the apps' links, the signed and
// encrypted app-detail request, and the APK files with ranged (resumed) downloads; all from the
// apps kept here.
package com.obnolio.xiaoxuntong.standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AppMarket {

    /** One app of the market. */
    public static final class App {
        public final String id;
        public final String key;
        public final String name;
        public final String packageName;
        public final int versionCode;
        public final byte[] apk;

        App(String id, String key, String name, String packageName, int versionCode, int apkSize) {
            this.id = id;
            this.key = key;
            this.name = name;
            this.packageName = packageName;
            this.versionCode = versionCode;
            apk = new byte[apkSize];
            for (int i = 0; i < apkSize; i++) {
                apk[i] = (byte) (i * 31 + id.hashCode());
            }
        }
    }

    /** The secret the app signs detail requests with, and the keys of its field cipher and link cipher. */
    static final String DETAIL_SIGN_SECRET = "SIGN_KEY_PLACEHOLDER";
    static final String DETAIL_KEY = "b4b0dbc5b1294175f3d7e160a3615bb6";
    static final String DETAIL_IV = "0afac7c35383735697c270df922919ce2c762acc";
    static final String LINK_KEY_HEX = "0123456789abcdef0123456789abcdef";

    private final HttpStandIn server;
    public final Map<String, App> apps = new LinkedHashMap<String, App>();
    /** The app's own newer version, offered by the message server's version check (its url /app.apk). */
    public final App update;
    private final List<String> detailsAsked = new ArrayList<String>();

    AppMarket(HttpStandIn server) {
        this.server = server;
        add(new App("app-demo-01", "demo-key-01", "口算练习", "com.example.mathdrill", 3, 150 * 1024));
        update = new App("xxt-update", "", "小讯通", "com.obnolio.xiaoxuntong", 2, 200 * 1024);
    }

    private void add(App app) {
        apps.put(app.id, app);
        server.services.registerApp(app.id, app.key);
    }

    void register() {
        server.handle("/", r -> page("<p><a href=\"" + server.baseUrl() + "/qa/take_photo_to_get_answer\">拍照提问</a></p>"));
        server.handle("/Index/shortcut", r -> page(""));
        server.handle("/sdk/appDetail.do", this::detail);
        for (App app : apps.values()) {
            server.handle("/apk/" + app.id + ".apk", r -> apk(r, app));
        }
        server.handle("/app.apk", r -> apk(r, update));
    }

    /** A portal page: the apps' open links, then the given more. */
    private HttpStandIn.Reply page(String more) throws Exception {
        StringBuilder html = new StringBuilder("<html><head><title>应用市场</title></head><body>");
        for (App app : apps.values()) {
            html.append("<p><a href=\"").append(openLink(app)).append("\">").append(app.name).append("</a></p>");
        }
        return new HttpStandIn.Reply(200, "text/html;charset=utf-8",
                html.append(more).append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The link a page gives to open an app: its id, key and version, encrypted for the app. */
    public String openLink(App app) throws Exception {
        String json = "{\"appId\":\"" + app.id + "\",\"appkey\":\"" + app.key + "\",\"version\":\"1\"}";
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] key = AppServices.hex(LINK_KEY_HEX);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        String param = Base64.getUrlEncoder().encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)));
        return server.baseUrl() + "/app/xxt_open_app?" + param;
    }

    /** App ids whose detail was asked for, oldest first. */
    public List<String> detailsAsked() {
        synchronized (detailsAsked) {
            return new ArrayList<String>(detailsAsked);
        }
    }

    private HttpStandIn.Reply detail(HttpStandIn.Request r) throws Exception {
        if (!AppServices.signed(r, DETAIL_SIGN_SECRET)) {
            return HttpStandIn.Reply.error(403, "bad signature");
        }
        byte[] key = AppServices.md5(DETAIL_KEY);
        byte[] iv = AppServices.md5(DETAIL_IV);
        App app = apps.get(String.valueOf(AppServices.aesDecrypt(r.field("appId"), key, iv)));
        if (app == null || !app.key.equals(AppServices.aesDecrypt(r.field("appKey"), key, iv))) {
            return HttpStandIn.Reply.error(404, "no such app");
        }
        synchronized (detailsAsked) {
            detailsAsked.add(app.id);
        }
        JsonObject o = new JsonObject();
        o.addProperty("appName", app.name);
        o.addProperty("appDesc", app.name + "，" + app.packageName);
        o.addProperty("appIcon", server.baseUrl() + "/apk/" + app.id + ".png");
        o.addProperty("appComponent", app.packageName);
        o.addProperty("apkUrl", server.baseUrl() + "/apk/" + app.id + ".apk");
        o.addProperty("appImageUrls", server.baseUrl() + "/apk/" + app.id + "-1.png#" + server.baseUrl() + "/apk/"
                + app.id + "-2.png");
        o.addProperty("apkFileSize", app.apk.length);
        o.addProperty("appVersion", app.versionCode);
        return HttpStandIn.Reply.json(o.toString());
    }

    /** The APK, or from the asked offset on when the request carries a byte range. */
    private HttpStandIn.Reply apk(HttpStandIn.Request r, App app) {
        List<String> range = r.headers.get("Range");
        if (range == null || range.isEmpty() || !range.get(0).startsWith("bytes=")) {
            return new HttpStandIn.Reply(200, "application/vnd.android.package-archive", app.apk);
        }
        int from = Integer.parseInt(range.get(0).substring(6, range.get(0).indexOf('-')));
        if (from >= app.apk.length) {
            return HttpStandIn.Reply.error(416, "range not satisfiable");
        }
        byte[] rest = new byte[app.apk.length - from];
        System.arraycopy(app.apk, from, rest, 0, rest.length);
        HttpStandIn.Reply reply = new HttpStandIn.Reply(206, "application/vnd.android.package-archive", rest);
        reply.headers.put("Content-Range", "bytes " + from + "-" + (app.apk.length - 1) + "/" + app.apk.length);
        return reply;
    }
}
