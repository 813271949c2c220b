// Stand-in for the school portal's feeds (not reachable here): banner, function entries, activities,
// education news by type and page, the popup and privacy notices, the pages they link to, the training
// tab's page, the login's forgotten-password pages, and the share-success report; all answered from
// the lists kept here.
package com.obnolio.xiaoxuntong.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SchoolFeeds {

    /** One article of the education news: type 1 learning guide, 2 home education, 3 study news. */
    public static final class News {
        public final String id;
        public final String title;
        public final int type;
        public final long time;
        public int reads;

        News(String id, String title, int type, long time) {
            this.id = id;
            this.title = title;
            this.type = type;
            this.time = time;
        }
    }

    /** One activity: state 1 prepared, 2 holding, 3 finished. */
    public static final class Activity {
        public final String id;
        public final String title;
        public final int state;
        public final String day;

        Activity(String id, String title, int state, String day) {
            this.id = id;
            this.title = title;
            this.state = state;
            this.day = day;
        }
    }

    static final int PAGE = 10;

    private final HttpStandIn server;
    public final List<String[]> banners = new ArrayList<String[]>();
    public final List<String[]> entries = new ArrayList<String[]>();
    public final List<Activity> activities = new ArrayList<Activity>();
    public final List<News> news = new ArrayList<News>();
    private final List<String> shares = Collections.synchronizedList(new ArrayList<String>());
    /** The popup notice: shown once when times is 1. */
    public volatile int popupTimes;
    public volatile String popupText = "";
    /** The privacy notice: shown when open and of type 1, for a date and version newer than the user's. */
    public volatile boolean privacyOpen;
    public volatile String privacyDate = "2024-09-01";
    public volatile String privacyVersion = "2.1";

    SchoolFeeds(HttpStandIn server) {
        this.server = server;
        banners.add(new String[]{"b1", "开学典礼"});
        banners.add(new String[]{"b2", "安全教育周"});
        entries.add(new String[]{"31", "成长档案"});
        activities.add(new Activity("a1", "春季运动会", 2, "2024-04-12"));
        activities.add(new Activity("a2", "读书节", 1, "2024-05-06"));
        activities.add(new Activity("a3", "科技展", 3, "2024-03-01"));
        activities.add(new Activity("a4", "艺术周", 3, "2024-01-15"));
        String[] titles = {"如何培养阅读习惯", "期末复习指南", "亲子沟通的三个要点", "中考政策解读"};
        for (int i = 0; i < 24; i++) {
            news.add(new News("n" + (i + 1), titles[i % titles.length] + " " + (i + 1), i % 3 + 1,
                    1700000000L + 86400L * i));
        }
    }

    void register() {
        server.handle("/school/banner.do", r -> {
            JsonArray data = new JsonArray();
            for (String[] b : banners) {
                JsonObject o = new JsonObject();
                o.addProperty("title", b[1]);
                o.addProperty("imageUrl", server.baseUrl() + "/school/pic/" + b[0] + ".png");
                o.addProperty("url", page("banner", b[0]));
                data.add(o);
            }
            return reply(data);
        });
        server.handle("/school/menu.do", r -> {
            JsonArray data = new JsonArray();
            for (String[] e : entries) {
                JsonObject o = new JsonObject();
                o.addProperty("id", Integer.parseInt(e[0]));
                o.addProperty("title", e[1]);
                o.addProperty("atturl", server.baseUrl() + "/school/pic/" + e[0] + ".png");
                o.addProperty("url", page("entry", e[0]));
                data.add(o);
            }
            return reply(data);
        });
        server.handle("/school/activityNews.do", r -> {
            JsonArray data = new JsonArray();
            for (Activity a : activities) {
                JsonObject o = new JsonObject();
                o.addProperty("id", a.id);
                o.addProperty("title", a.title);
                o.addProperty("descr", a.title);
                o.addProperty("cTime", a.day);
                o.addProperty("type", String.valueOf(a.state));
                o.addProperty("participantCount", "0");
                o.addProperty("atturl", server.baseUrl() + "/school/pic/" + a.id + ".png");
                o.addProperty("url", page("activity", a.id));
                data.add(o);
            }
            return reply(data);
        });
        server.handle("/school/eduNews.do", this::eduNews);
        server.handle("/school/popupNotice.do", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("times", popupTimes);
            o.addProperty("msg", popupText);
            o.addProperty("url", page("notice", "popup"));
            return HttpStandIn.Reply.json(o.toString());
        });
        server.handle("/school/privacyNotice.do", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("isOpen", privacyOpen ? 1 : 0);
            o.addProperty("adtype", 1);
            o.addProperty("lastupdatetime", privacyDate);
            o.addProperty("adversion", privacyVersion);
            return HttpStandIn.Reply.json(o.toString());
        });
        server.handle("/share/success.do", r -> {
            shares.add(r.field("url"));
            return HttpStandIn.Reply.json("{\"ret\":0}");
        });
        for (String[] b : banners) {
            servePage("banner", b[0], b[1]);
        }
        for (String[] e : entries) {
            servePage("entry", e[0], e[1]);
        }
        for (Activity a : activities) {
            servePage("activity", a.id, a.title);
        }
        for (News n : news) {
            servePage("news", n.id, n.title);
        }
        servePage("notice", "popup", "服务通知");
        // the training tab's page, whose address the message server's version reply gives
        servePage("training", "home", "培训课程");
        // the login's forgotten-password pages, the teachers' and the parents'
        server.handle("/UserPwd/findPwdT", r -> plainPage("找回密码"));
        server.handle("/UserPwd/findPwdP", r -> plainPage("找回密码"));
        List<String> pictures = new ArrayList<String>();
        banners.forEach(b -> pictures.add(b[0]));
        entries.forEach(e -> pictures.add(e[0]));
        activities.forEach(a -> pictures.add(a.id));
        news.forEach(n -> pictures.add(n.id));
        for (String id : pictures) {
            server.handle("/school/pic/" + id + ".png", r -> picture(id));
        }
    }

    /** A 64 x 48 picture whose colour comes from its name. */
    private static HttpStandIn.Reply picture(String id) throws java.io.IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(id.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 64, 48);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return new HttpStandIn.Reply(200, "image/png", out.toByteArray());
    }

    /** Pages of ten of one type (0 = all), newest first; reading a list counts nothing. */
    private HttpStandIn.Reply eduNews(HttpStandIn.Request r) {
        int type = Integer.parseInt(orDefault(r.field("news_type"), "0"));
        int page = Integer.parseInt(orDefault(r.field("page"), "1"));
        List<News> ofType = new ArrayList<News>();
        for (int i = news.size() - 1; i >= 0; i--) {
            if (type == 0 || news.get(i).type == type) {
                ofType.add(news.get(i));
            }
        }
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PAGE; i >= 0 && i < Math.min(page * PAGE, ofType.size()); i++) {
            News n = ofType.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("id", n.id);
            o.addProperty("title", n.title);
            o.addProperty("descr", n.title);
            o.addProperty("cTime", String.valueOf(n.time));
            o.addProperty("type", String.valueOf(n.type));
            o.addProperty("readCount", String.valueOf(n.reads));
            o.addProperty("logo", server.baseUrl() + "/school/pic/" + n.id + ".png");
            o.addProperty("url", page("news", n.id));
            data.add(o);
        }
        return reply(data);
    }

    /** The page of an item; opening a news page counts one read. */
    private void servePage(String kind, String id, String title) {
        server.handle("/school/page/" + kind + "/" + id + ".html", r -> {
            for (News n : news) {
                if (kind.equals("news") && n.id.equals(id)) {
                    n.reads++;
                }
            }
            return plainPage(title);
        });
    }

    /** A plain page of that title. */
    private static HttpStandIn.Reply plainPage(String title) {
        String html = "<html><head><title>" + title + "</title></head><body><h1>" + title
                + "</h1></body></html>";
        return new HttpStandIn.Reply(200, "text/html;charset=utf-8", HttpStandIn.utf8(html));
    }

    /** Addresses of the pages reported as shared, oldest first. */
    public List<String> shares() {
        synchronized (shares) {
            return new ArrayList<String>(shares);
        }
    }

    public String page(String kind, String id) {
        return server.baseUrl() + "/school/page/" + kind + "/" + id + ".html";
    }

    private static HttpStandIn.Reply reply(JsonArray data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.add("data", data);
        return HttpStandIn.Reply.json(o.toString());
    }

    private static String orDefault(String value, String otherwise) {
        return value == null || value.isEmpty() ? otherwise : value;
    }
}
