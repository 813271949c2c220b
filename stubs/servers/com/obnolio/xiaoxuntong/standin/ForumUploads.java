// Stand-in for the class forum's file service: the multipart video upload the publish screen makes
// (a video and its preview image, answered with "<image url>#<video url>"), and the files kept here,
// which the stand-in message server also uses for the pictures posted over its link (forum photos and
// backgrounds, notice pictures, avatars): every picture address it gives is served here.
package com.obnolio.xiaoxuntong.standin;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ForumUploads {
    /** Where the app posts a recorded video (bj.screens.ForumPublishTopicScreen). */
    public static final String VIDEO_UPLOAD = "/file-service/upload/videoUpload";

    /** The HTTP stand-in started last; the message server keeps its files there. */
    private static volatile ForumUploads current;

    private final HttpStandIn server;
    private final Map<String, byte[]> files = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
    private int next;

    private ForumUploads(HttpStandIn server) {
        this.server = server;
    }

    static void register(HttpStandIn server) {
        ForumUploads uploads = new ForumUploads(server);
        server.handle(VIDEO_UPLOAD, uploads::videoUpload);
        current = uploads;
    }

    /**
     * Keeps a file and serves it at a new address; without an HTTP stand-in running, the file has
     * no address and "" is given.
     */
    public static String publish(byte[] content, String suffix) {
        ForumUploads uploads = current;
        return uploads == null ? "" : uploads.keep(content, suffix);
    }

    /** The files received so far, by path. */
    public static Map<String, byte[]> files() {
        ForumUploads uploads = current;
        return uploads == null ? Collections.<String, byte[]>emptyMap() : new HashMap<String, byte[]>(uploads.files);
    }

    private synchronized String keep(final byte[] content, String suffix) {
        String path = "/forum/files/" + (++next) + "." + suffix;
        files.put(path, content);
        String type = suffix.equals("mp4") ? "video/mp4" : "image/" + suffix;
        server.handle(path, request -> new HttpStandIn.Reply(200, type, content));
        return server.baseUrl() + path;
    }

    private HttpStandIn.Reply videoUpload(HttpStandIn.Request request) {
        Map<String, byte[]> parts = multipart(request);
        byte[] video = parts.get("video");
        byte[] image = parts.get("image");
        if (video == null || image == null || video.length == 0) {
            return HttpStandIn.Reply.json("{\"errCode\":\"1\",\"errMsg\":\"missing file\"}");
        }
        String videoUrl = keep(video, "mp4");
        String imageUrl = keep(image, "jpg");
        return HttpStandIn.Reply.json("{\"errCode\":\"0\",\"data\":{\"url\":\"" + imageUrl + "#" + videoUrl + "\"}}");
    }

    /** The file parts of a multipart/form-data body, by form field name. */
    private static Map<String, byte[]> multipart(HttpStandIn.Request request) {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        String type = request.headers.get("Content-type") != null ? request.headers.get("Content-type").get(0) : "";
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = request.body;
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headerStart = start + boundary.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int end = indexOf(body, boundary, headerStart);
            if (headerEnd < 0 || end < 0) {
                break;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            int name = headers.indexOf("name=\"");
            if (name >= 0) {
                String field = headers.substring(name + 6, headers.indexOf('"', name + 6));
                byte[] content = new byte[end - 2 - (headerEnd + 4)];
                System.arraycopy(body, headerEnd + 4, content, 0, content.length);
                parts.put(field, content);
            }
            start = end;
        }
        return parts;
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
