// Stand-in for the photo-question vendor's HTTP service (an outside server that can't be had):
// keeps the question pictures it receives, answers them from its bank of known questions (found by
// the picture's SHA-1), reports "not finished" until a question has been polled solveAfterPolls
// times, and lists a user's past questions ten at a time, newest first. Signatures are checked
// with MicoEncrypt and the partner's keys. Its three calls live on the HttpStandIn they are given.
package com.obnolio.xiaoxuntong.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lejent.mico.encrypt.MicoEncrypt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PhotoQuestionService {

    public static final String PREFIX = "/cooperation_interface/";
    static final int PAGE = 10;

    /** A known question and its worked answer. */
    public static final class Answer {
        public final String subject, knowledgePoint, abstractText, questionType, html;

        public Answer(String subject, String knowledgePoint, String abstractText, String questionType, String html) {
            this.subject = subject;
            this.knowledgePoint = knowledgePoint;
            this.abstractText = abstractText;
            this.questionType = questionType;
            this.html = html;
        }
    }

    /** One question received. */
    public static final class Question {
        public final String id, userId, sha1;
        public final long timestamp;
        public final byte[] image;
        public int polls;
        public boolean finished;

        Question(String id, String userId, byte[] image, String sha1) {
            this.id = id;
            this.userId = userId;
            this.image = image;
            this.sha1 = sha1;
            this.timestamp = System.currentTimeMillis() / 1000L;
        }
    }

    private final HttpStandIn web;
    private final String coId, encryptKey, historyKey;
    private final Map<String, Answer> bank = new ConcurrentHashMap<String, Answer>();
    private final List<Question> questions = new ArrayList<Question>();
    /** How many result polls a question stays "not finished" for. */
    public volatile int solveAfterPolls = 1;

    /** The partner account the app is built with (the code's placeholders). */
    public PhotoQuestionService(HttpStandIn web) {
        this(web, "YOUR_CO_ID", "YOUR_ENCRYPT_KEY", "YOUR_SUBMIT_SECRET");
    }

    public PhotoQuestionService(HttpStandIn web, String coId, String encryptKey, String historyKey) {
        this.web = web;
        this.coId = coId;
        this.encryptKey = encryptKey;
        this.historyKey = historyKey;
        web.handle(PREFIX + "submit_question_image_co/", this::submit);
        web.handle(PREFIX + "get_image_search_result_co/", this::result);
        web.handle(PREFIX + "image_search_history_co/", this::history);
    }

    /** Adds a question to the bank: a picture of it will be answered with this. */
    public void teach(byte[] picture, Answer answer) {
        bank.put(sha1(picture), answer);
    }

    /** Keeps a question and serves its picture; it is worked on until polled solveAfterPolls times. */
    public Question receive(String userId, final byte[] picture) {
        Question q;
        synchronized (this) {
            q = new Question(String.valueOf(1000 + questions.size() + 1), userId, picture, sha1(picture));
            questions.add(q);
        }
        web.handle(PREFIX + "image/" + q.id + ".jpg", r -> new HttpStandIn.Reply(200, "image/jpeg", picture));
        return q;
    }

    /** A question the user asked earlier, already worked on. */
    public Question asked(String userId, byte[] picture) {
        Question q = receive(userId, picture);
        q.finished = true;
        return q;
    }

    public synchronized List<Question> questions() {
        return new ArrayList<Question>(questions);
    }

    private HttpStandIn.Reply submit(HttpStandIn.Request request) {
        Map<String, Object> parts = multipart(request);
        String userId = text(parts.get("id"));
        if (!coId.equals(text(parts.get("co_id"))) || !sign(userId, encryptKey).equals(text(parts.get("submit_key")))) {
            return status(1, "signature");
        }
        Object pic = parts.get("pic");
        if (!(pic instanceof byte[]) || ((byte[]) pic).length == 0) {
            return status(2, "no picture");
        }
        Question q = receive(userId, (byte[]) pic);
        JsonObject result = new JsonObject();
        result.addProperty("image_search_id", q.id);
        return ok(result);
    }

    private HttpStandIn.Reply result(HttpStandIn.Request request) {
        String id = request.field("image_search_ids");
        if (!coId.equals(request.field("co_id")) || id == null || !sign(id, encryptKey).equals(request.field("get_result_key"))) {
            return status(1, "signature");
        }
        Question q = find(id, request.field("user_id"));
        if (q == null) {
            return status(3, "no such question");
        }
        JsonObject item = new JsonObject();
        item.addProperty("image_search_id", q.id);
        Answer answer = bank.get(q.sha1);
        int state;
        synchronized (this) {
            q.finished = q.finished || q.polls++ >= solveAfterPolls;
            state = !q.finished ? 2 : answer != null ? 1 : 0;
        }
        item.addProperty("is_figured_out", state);
        fill(item, state == 1 ? answer : null);
        JsonArray result = new JsonArray();
        result.add(item);
        return ok(result);
    }

    private HttpStandIn.Reply history(HttpStandIn.Request request) {
        String userId = request.field("user_id");
        if (!coId.equals(request.field("co_id")) || userId == null || !sign(userId, historyKey).equals(request.field("submit_key"))) {
            return status(1, "signature");
        }
        String last = request.field("last_image_search_id");
        long before = last == null || "0".equals(last) ? Long.MAX_VALUE : Long.parseLong(last);
        JsonArray result = new JsonArray();
        List<Question> all = questions();
        for (int i = all.size() - 1; i >= 0 && result.size() < PAGE; i--) {
            Question q = all.get(i);
            if (!q.userId.equals(userId) || Long.parseLong(q.id) >= before) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("image_search_id", q.id);
            JsonArray urls = new JsonArray();
            urls.add(web.baseUrl() + PREFIX + "image/" + q.id + ".jpg");
            item.add("image_url", urls);
            item.addProperty("timestamp", q.timestamp);
            Answer answer = q.finished ? bank.get(q.sha1) : null;
            fill(item, answer);
            result.add(item);
        }
        return ok(result);
    }

    private synchronized Question find(String id, String userId) {
        for (Question q : questions) {
            if (q.id.equals(id) && q.userId.equals(userId)) {
                return q;
            }
        }
        return null;
    }

    private static void fill(JsonObject item, Answer a) {
        item.addProperty("subject", a == null ? "" : a.subject);
        item.addProperty("knowledge_point", a == null ? "" : a.knowledgePoint);
        item.addProperty("abstract", a == null ? "" : a.abstractText);
        item.addProperty("question_type", a == null ? "" : a.questionType);
        item.addProperty("answer_html_content", a == null ? "" : a.html);
    }

    private static HttpStandIn.Reply ok(com.google.gson.JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.add("result", result);
        return HttpStandIn.Reply.json(o.toString());
    }

    private static HttpStandIn.Reply status(int status, String why) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", why);
        return HttpStandIn.Reply.json(o.toString());
    }

    private static String sign(String value, String key) {
        return new MicoEncrypt().getEncrypt(value, key);
    }

    private static String text(Object part) {
        return part instanceof byte[] ? new String((byte[]) part, StandardCharsets.UTF_8) : null;
    }

    static String sha1(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The parts of a multipart/form-data body by name, each as its bytes. */
    static Map<String, Object> multipart(HttpStandIn.Request request) {
        Map<String, Object> parts = new LinkedHashMap<String, Object>();
        List<String> types = request.headers.get("Content-type");
        String type = types == null || types.isEmpty() ? "" : types.get(0);
        int at = type.indexOf("boundary=");
        if (at < 0) {
            parts.putAll(request.fields.isEmpty() ? parts : asBytes(request.fields));
            return parts;
        }
        byte[] delimiter = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = request.body;
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int n = headers.indexOf("name=\"");
            if (n >= 0) {
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                content.write(body, headersEnd + 4, next - 2 - (headersEnd + 4));
                parts.put(name, content.toByteArray());
            }
            start = next;
        }
        return parts;
    }

    private static Map<String, Object> asBytes(Map<String, String> fields) {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            out.put(e.getKey(), e.getValue().getBytes(StandardCharsets.UTF_8));
        }
        return out;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
