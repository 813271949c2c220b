// Stand-in for the app's HTTP services: the endpoints and the data they work on (tickets, verify
// codes, tokens, third-party apps, adverts, credits, the sensitive-word list). The accounts are the
// message server's (school.json), so both stand-ins read and change the same ones.
package com.obnolio.xiaoxuntong.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import stubs.server.MessageServer;
import stubs.server.SchoolData;

public final class AppServices {

    /** Secrets and keys the clients use (the values the app names). */
    static final String APP_KEY = "YOUR_APP_KEY";
    static final String USER_SIGN_SECRET = "YOUR_SIGN_SECRET";
    static final String SDK_SIGN_SECRET = "YOUR_SIGN_KEY";
    static final String SOAP_KEY_HEX = "0123456789abcdef0123456789abcdef";

    private final HttpStandIn server;
    private final SecureRandom random = new SecureRandom();
    /** school.json's accounts, read when no message server runs. */
    private SchoolData ownAccounts;
    private final Map<String, String> ticketMobile = new ConcurrentHashMap<String, String>();
    private final Map<String, String> ticketCode = new ConcurrentHashMap<String, String>();
    private final Map<String, String> mobileCode = new ConcurrentHashMap<String, String>();
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    private final Map<String, String> apps = new ConcurrentHashMap<String, String>();
    private final List<String> authorised = new ArrayList<String>();
    private final Map<String, Boolean> creditsClaimed = new ConcurrentHashMap<String, Boolean>();
    private final List<String> words = new ArrayList<String>();
    private volatile boolean advertOpen = true;
    private final byte[] advertImage;

    AppServices(HttpStandIn server) {
        this.server = server;
        apps.put("app-demo-01", "demo-key-01");
        advertImage = drawAdvert();
        try {
            for (String line : Files.readAllLines(new File(System.getProperty("user.dir"),
                    "stubs/servers/com/obnolio/xiaoxuntong/standin/sensitive-words.txt").toPath(),
                    StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    words.add(line.trim().toLowerCase(Locale.ROOT));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("sensitive-word list not found", e);
        }
    }

    void register() {
        server.handle("/user/login.do", this::login);
        server.handle("/user/getVerifyCode.do", this::getVerifyCode);
        server.handle("/user/checkVerifyCode.do", this::checkVerifyCode);
        server.handle("/user/getToken.do", this::getToken);
        server.handle("/user/delToken.do", this::delToken);
        server.handle("/ad.do", this::advert);
        server.handle("/ad/image.png", r -> new HttpStandIn.Reply(200, "image/png", advertImage));
        server.handle("/sensitive/check.do", this::checkSensitive);
        server.handle("/sdk/authorize.do", this::authorize);
        server.handle("/markInfoService", this::markInfo);
        server.handle("/credit/receiveStatus.do", r -> HttpStandIn.Reply.json(
                "{\"ret\":" + (creditClaimed(r.field("mobile")) ? 1 : 0) + "}"));
    }

    /** The accounts of the message server running on this machine, else those of school.json. */
    synchronized SchoolData accounts() throws Exception {
        MessageServer running = MessageServer.running();
        if (running != null) {
            return running.data;
        }
        if (ownAccounts == null) {
            ownAccounts = SchoolData.load(SchoolData.DEFAULT_FILE);
        }
        return ownAccounts;
    }

    /** The last code sent to a phone (what its SMS would show), or null. */
    public String verifyCodeSentTo(String mobile) {
        return mobileCode.get(mobile);
    }

    public void registerApp(String appId, String appKey) {
        apps.put(appId, appKey);
    }

    /** "appId:userId" of every authorisation granted, oldest first. */
    public List<String> authorisations() {
        synchronized (authorised) {
            return new ArrayList<String>(authorised);
        }
    }

    public String tokenOf(String user) {
        return tokens.get(user);
    }

    public boolean creditClaimed(String mobile) {
        return Boolean.TRUE.equals(creditsClaimed.get(mobile));
    }

    public void setAdvertOpen(boolean open) {
        advertOpen = open;
    }

    // ---- endpoints ----

    private HttpStandIn.Reply login(HttpStandIn.Request r) throws Exception {
        if (!signed(r, USER_SIGN_SECRET)) {
            return codeReply("1001", "签名错误");
        }
        byte[] key = md5("YOUR_AES_KEY");
        byte[] iv = md5("YOUR_AES_IV");
        String mobile = aesDecrypt(r.field("mobile"), key, iv);
        String password = aesDecrypt(r.field("password"), key, iv);
        // The client appends the current milliseconds (13 digits) to the phone and 5 random
        // digits to the password.
        SchoolData.Account user = mobile == null || mobile.length() < 13 ? null
                : accounts().accountByPhone(mobile.substring(0, mobile.length() - 13));
        if (user == null || password == null || password.length() < 5
                || !user.password.equals(password.substring(0, password.length() - 5))) {
            return codeReply("1002", "用户名或密码错误");
        }
        String ticket = UUID.randomUUID().toString().replace("-", "");
        ticketMobile.put(ticket, user.phone);
        JsonObject o = new JsonObject();
        o.addProperty("error_code", "0");
        o.addProperty("error_msg", "");
        o.addProperty("flag", user.loggedOff ? "1" : "0");
        o.addProperty("ticket", ticket);
        o.addProperty("isCode", user.needsVerifyCode ? "1" : "0");
        o.addProperty("isCredits", user.credits ? "1" : "0");
        return HttpStandIn.Reply.json(o.toString());
    }

    private HttpStandIn.Reply getVerifyCode(HttpStandIn.Request r) {
        if (!signed(r, USER_SIGN_SECRET)) {
            return codeReply("1001", "签名错误");
        }
        MessageServer running = MessageServer.running();
        if (r.field("ticket") == null && running != null) {
            // the SMS-code login asks with the phone alone: the message server takes the code at login
            mobileCode.put(r.field("mobile"), running.sendSmsCode(r.field("mobile")));
            return codeReply("0", "");
        }
        String mobile = ticketMobile.get(String.valueOf(r.field("ticket")));
        if (mobile == null || !mobile.equals(r.field("mobile"))) {
            return codeReply("1004", "请先登录");
        }
        // the login's code has the four characters the app's SMS reader takes
        String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        ticketCode.put(r.field("ticket"), code);
        mobileCode.put(mobile, running != null ? running.sms(mobile, code) : code);
        return codeReply("0", "验证码已发送，请注意查收短信");
    }

    private HttpStandIn.Reply checkVerifyCode(HttpStandIn.Request r) {
        if (!signed(r, USER_SIGN_SECRET)) {
            return codeReply("1001", "签名错误");
        }
        String code = ticketCode.get(String.valueOf(r.field("ticket")));
        if (code == null || !code.equals(r.field("code"))) {
            return codeReply("1003", "验证码错误");
        }
        ticketCode.remove(r.field("ticket"));
        return codeReply("0", "");
    }

    private HttpStandIn.Reply getToken(HttpStandIn.Request r) {
        if (r.field("sign") != null && !signed(r, USER_SIGN_SECRET)) {
            return codeReply("1001", "签名错误");
        }
        String user = userOf(r);
        if (user == null) {
            return codeReply("1005", "缺少用户");
        }
        String token = tokens.get(user);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(user, token);
        }
        JsonObject o = new JsonObject();
        o.addProperty("error_code", "0");
        o.addProperty("token", token);
        return HttpStandIn.Reply.json(o.toString());
    }

    private HttpStandIn.Reply delToken(HttpStandIn.Request r) {
        if (r.field("sign") != null && !signed(r, USER_SIGN_SECRET)) {
            return codeReply("1001", "签名错误");
        }
        String user = userOf(r);
        String token = r.field("token");
        if (user == null && token != null) {
            for (Map.Entry<String, String> e : tokens.entrySet()) {
                if (e.getValue().equals(token)) {
                    user = e.getKey();
                }
            }
        }
        if (user == null || tokens.remove(user) == null) {
            return codeReply("1006", "令牌不存在");
        }
        return codeReply("0", "");
    }

    private HttpStandIn.Reply advert(HttpStandIn.Request r) {
        JsonObject o = new JsonObject();
        o.addProperty("isOpen", advertOpen ? "1" : "0");
        if (advertOpen) {
            o.addProperty("imageUrl", server.baseUrl() + "/ad/image.png");
            o.addProperty("url", server.baseUrl() + "/ad/page.html");
        }
        return HttpStandIn.Reply.json(o.toString());
    }

    private HttpStandIn.Reply checkSensitive(HttpStandIn.Request r) throws Exception {
        if (!APP_KEY.equals(r.field("app_key")) || !signed(r, USER_SIGN_SECRET)) {
            return codeReply("1001", "签名错误");
        }
        String text = aesDecrypt(r.field("content"), md5("YOUR_CLIENT_ID"), md5("YOUR_CLIENT_SECRET"));
        if (text == null) {
            return codeReply("1007", "内容无法解密");
        }
        String lower = text.toLowerCase(Locale.ROOT);
        for (String word : words) {
            if (lower.contains(word)) {
                return codeReply("1", "内容包含敏感词：" + word);
            }
        }
        return codeReply("0", "");
    }

    private HttpStandIn.Reply authorize(HttpStandIn.Request r) throws Exception {
        JsonObject o = new JsonObject();
        if (!signed(r, SDK_SIGN_SECRET)) {
            o.addProperty("status", "1001");
            o.addProperty("errorMsg", "签名错误");
            return HttpStandIn.Reply.json(o.toString());
        }
        byte[] key = md5("YOUR_CIPHER_KEY");
        byte[] iv = md5("YOUR_CIPHER_SALT");
        String appId = aesDecrypt(r.field("appId"), key, iv);
        String appKey = aesDecrypt(r.field("appKey"), key, iv);
        String userId = aesDecrypt(r.field("userId"), key, iv);
        if (appId == null || appKey == null || !appKey.equals(apps.get(appId))) {
            o.addProperty("status", "2001");
            o.addProperty("errorMsg", "应用未注册");
        } else {
            synchronized (authorised) {
                authorised.add(appId + ":" + userId);
            }
            o.addProperty("status", "0");
            o.addProperty("errorMsg", "");
        }
        return HttpStandIn.Reply.json(o.toString());
    }

    /** SOAP 1.1 teacherMark / studentMark: arg0 is AES(16 characters + JSON array of actions). */
    private HttpStandIn.Reply markInfo(HttpStandIn.Request r) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(r.body));
        Element body = (Element) doc.getElementsByTagNameNS(
                "http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
        Element call = firstElement(body);
        if (call == null || !("teacherMark".equals(call.getLocalName())
                || "studentMark".equals(call.getLocalName()))) {
            return soapFault("unknown operation");
        }
        byte[] key = hex(SOAP_KEY_HEX);
        NodeList args = call.getElementsByTagName("arg0");
        String plain = args.getLength() == 0 ? null : aesDecrypt(args.item(0).getTextContent(), key, key);
        if (plain == null || plain.length() < 16) {
            return soapFault("bad arg0");
        }
        int result = 2;
        SchoolData.Account marked = null;
        JsonArray actions = new JsonParser().parse(plain.substring(16)).getAsJsonArray();
        for (JsonElement e : actions) {
            JsonObject action = e.getAsJsonObject();
            String mobile = action.get("userMobile").getAsString();
            if ("28".equals(action.get("actionType").getAsString()) && accounts().accountByPhone(mobile) != null) {
                result = creditClaimed(mobile) ? 1 : 0;
                creditsClaimed.put(mobile, true);
                marked = accounts().accountByPhone(mobile);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("result", result);
        if (marked != null) {
            answer.addProperty("mark_exchang", marked.markExchange);
            answer.addProperty("mark_month", marked.markMonth);
            JsonArray history = new JsonArray();
            for (Map.Entry<String, Integer> e : marked.markHistory.entrySet()) {
                JsonObject h = new JsonObject();
                h.addProperty("user_id", e.getKey());
                h.addProperty("value", e.getValue());
                history.add(h);
            }
            answer.add("mark_historys", history);
        }
        String reply = aesEncrypt(answer.toString(), key, key);
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>"
                + "<ns2:" + call.getLocalName() + "Response xmlns:ns2=\"" + call.getNamespaceURI() + "\">"
                + "<return>" + reply + "</return>"
                + "</ns2:" + call.getLocalName() + "Response></S:Body></S:Envelope>";
        return new HttpStandIn.Reply(200, "text/xml;charset=utf-8", HttpStandIn.utf8(xml));
    }

    // ---- helpers ----

    private static String userOf(HttpStandIn.Request r) {
        return r.field("userId") != null ? r.field("userId") : r.field("mobile");
    }

    private static HttpStandIn.Reply codeReply(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", code);
        o.addProperty("error_msg", message);
        return HttpStandIn.Reply.json(o.toString());
    }

    private static HttpStandIn.Reply soapFault(String reason) {
        String xml = "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body><S:Fault>"
                + "<faultcode>S:Client</faultcode><faultstring>" + reason + "</faultstring>"
                + "</S:Fault></S:Body></S:Envelope>";
        return new HttpStandIn.Reply(500, "text/xml;charset=utf-8", HttpStandIn.utf8(xml));
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    /** The signature: fields but "sign" in key order as "k=v&...&secret", MD5 in lower-case hex. */
    static boolean signed(HttpStandIn.Request r, String secret) {
        TreeMap<String, String> sorted = new TreeMap<String, String>(r.fields);
        String sign = sorted.remove("sign");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        text.append(secret);
        return sign != null && sign.equals(toHex(md5(text.toString())));
    }

    static byte[] md5(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format(Locale.ROOT, "%02x", b & 0xff));
        }
        return s.toString();
    }

    static byte[] hex(String s) {
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }

    /** AES/CBC/PKCS5 of Base64 text; null when it is missing or does not decrypt. */
    static String aesDecrypt(String base64, byte[] key, byte[] iv) {
        if (base64 == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static String aesEncrypt(String text, byte[] key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static byte[] drawAdvert() {
        try {
            System.setProperty("java.awt.headless", "true");
            BufferedImage image = new BufferedImage(64, 96, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0x2E7D32));
            g.fillRect(0, 0, 64, 96);
            g.setColor(Color.WHITE);
            g.fillOval(16, 32, 32, 32);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
