// Stand-in for the web login page of the scan login: the page of QR code qrid answers
// <base>/QrLogin/updateState/state/2/qrid/<id>/ once the app has scanned it, and
// .../state/3/qrid/<id>/authCode/<code> when the app confirms with the code the message server
// gave it for that qrid (stubs.server.SettingCommands). Replies are {"code":0} or a refusal.
package com.obnolio.xiaoxuntong.standin;

import stubs.server.SettingCommands;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SettingEndpoints {
    /** Web QR codes by id: 1 shown, 2 scanned, 3 logged in. */
    public final Map<Integer, Integer> states = new ConcurrentHashMap<Integer, Integer>();
    private final HttpStandIn http;
    private final SettingCommands settings;

    public SettingEndpoints(HttpStandIn http, SettingCommands settings) {
        this.http = http;
        this.settings = settings;
        settings.onQrCode = (qrid, code) -> http.handle(page(3, qrid) + "authCode/" + code, r -> {
            if (states.get(qrid) != 2) {
                return HttpStandIn.Reply.json("{\"code\":5,\"msg\":\"验证超时，请重新操作\"}");
            }
            states.put(qrid, 3);
            return HttpStandIn.Reply.json("{\"code\":0}");
        });
    }

    private static String page(int state, int qrid) {
        return "/QrLogin/updateState/state/" + state + "/qrid/" + qrid + "/";
    }

    /** Shows web QR code qrid and returns the text its image carries. */
    public String openQr(int qrid) {
        settings.openQr(qrid);
        states.put(qrid, 1);
        http.handle(page(2, qrid), r -> {
            states.put(qrid, 2);
            return HttpStandIn.Reply.json("{\"code\":0}");
        });
        return http.baseUrl() + "/QrLogin/qrid/" + qrid + "/fun/login";
    }
}
