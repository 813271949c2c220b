// Stand-in for the cloud SDK's own servers (AAS login, advert positions, ISBO/OSE card and folder
// calls), served by CloudServer on the same loopback port. State is kept in memory.
package cloudstandin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import stubs.server.SmsNetwork;

public class SdkEndpoints {
    private final CloudServer server;
    private final Random random = new Random();
    /** SSO tokens the host app's server handed out: token → account. */
    private final Map<String, String> ssoTokens = new LinkedHashMap<>();
    /** The host app's server itself, when it is running: the token it holds for an account, or null. */
    private java.util.function.Function<String, String> tokenIssuer;
    /** Passwords of the accounts, for the SDK's account/password login (pin type 9): account → password. */
    public final Map<String, String> passwords = new LinkedHashMap<>();
    /** SMS codes sent: account → code. */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    /** Advert entries per position, as advertInfo XML. */
    private final Map<String, List<String>> adverts = new LinkedHashMap<>();
    /** Each account's share groups: account → (name → [latest change time (ms), files it added]). */
    private final Map<String, Map<String, long[]>> groups = new LinkedHashMap<>();
    /** Each account's family clouds: account → (name → latest change text, "" when none). */
    private final Map<String, Map<String, String>> families = new LinkedHashMap<>();
    /** Accounts with a membership. */
    public final List<String> members = new ArrayList<>();
    /** Space of every personal cloud, in MB. */
    public long diskSizeMB = 20480;
    /** Space of the family clouds, in MB. */
    public long familyDiskSizeMB = 10240;
    /** Paths of the SDK calls received, in order. */
    public final List<String> calls = new ArrayList<>();

    SdkEndpoints(CloudServer server) {
        this.server = server;
    }

    /** The share groups an account is in. */
    public Map<String, long[]> groupsOf(String account) {
        return groups.computeIfAbsent(account, k -> new LinkedHashMap<>());
    }

    /** The family clouds of an account, in the order of their latest change (a family put again changed last). */
    public Map<String, String> familiesOf(String account) {
        return families.computeIfAbsent(account, k -> new LinkedHashMap<String, String>() {
            @Override
            public String put(String family, String news) {
                String old = remove(family);
                super.put(family, news);
                return old;
            }
        });
    }

    /** A cloud login token issued for an account by the host app's server. */
    public void addSsoToken(String account, String token) {
        ssoTokens.put(token, account);
    }

    /** Accepts the tokens the host app's server issues, as it holds them now (account → token). */
    public void acceptTokensOf(java.util.function.Function<String, String> tokenOfAccount) {
        tokenIssuer = tokenOfAccount;
    }

    public void addAdvert(String position, String id, String title, String linkType, String linkUrl, String tips) {
        adverts.computeIfAbsent(position, k -> new ArrayList<>()).add("<advertInfo><id>" + id + "</id><title>"
                + CloudServer.esc(title) + "</title><content>" + CloudServer.esc(title) + "</content><imgUrl>"
                + server.base() + "/thumb/none</imgUrl><linkType>" + linkType + "</linkType><linkUrl>"
                + CloudServer.esc(linkUrl) + "</linkUrl><tips>" + CloudServer.esc(tips) + "</tips></advertInfo>");
    }

    boolean handles(String path) {
        return path.startsWith("/tellin/") || path.startsWith("/mcmm/") || path.startsWith("/isbo/")
                || path.startsWith("/cloudSEE/") || path.startsWith("/familyCloud/") || path.startsWith("/andAlbum/");
    }

    void handle(HttpExchange ex, String path, String body) throws IOException {
        calls.add(path);
        if (path.equals("/tellin/getDyncPasswd.do")) {
            String account = CloudServer.tag(body, "account");
            if (account == null || account.length() != 11) {
                xml(ex, "<root><result>200059505</result><desc>bad number</desc></root>");
                return;
            }
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(account, code);
            SmsNetwork.sendCode(account, code);
            xml(ex, "<root><result>0</result></root>");
        } else if (path.equals("/tellin/thirdlogin.do")) {
            thirdLogin(ex, body);
        } else if (path.equals("/mcmm/api/IAdvert")) {
            List<String> list = adverts.getOrDefault(CloudServer.tag(body, "advertPos"), new ArrayList<>());
            xml(ex, "<result><resultCode>0</resultCode><advertInfos>" + String.join("", list)
                    + "</advertInfos></result>");
        } else if (!server.authorized(ex)) {
            if (path.startsWith("/cloudSEE/")) {
                xml(ex, "<result><resultCode>9000</resultCode></result>");
            } else {
                json(ex, "{\"result\":{\"resultCode\":\"9000\"}}");
            }
        } else if (path.equals("/isbo/openApi/queryAvailableBenefit")) {
            json(ex, "{\"resultCode\":\"0\",\"benefits\":[]}");
        } else if (path.equals("/isbo/openApi/queryGroup")) {
            StringBuilder sb = new StringBuilder();
            Map<String, long[]> groups = groupsOf(server.account(ex));
            for (Map.Entry<String, long[]> g : groups.entrySet()) {
                sb.append(sb.length() == 0 ? "" : ",").append("{\"groupID\":\"").append(groupId(g.getKey()))
                        .append("\",\"groupName\":\"").append(g.getKey()).append("\",\"userLatestDynamicInfo\":{\"createTime\":\"")
                        .append(g.getValue()[0]).append("\",\"contentAmount\":\"").append(g.getValue()[1]).append("\"}}");
            }
            json(ex, "{\"totalAmount\":" + groups.size() + ",\"groupList\":[" + sb + "]}");
        } else if (path.equals("/isbo/openApi/queryGroupContentList")) {
            JsonObject req = new JsonParser().parse(body).getAsJsonObject();
            if (!groupIds(server.account(ex)).contains(req.get("groupID").getAsString())) {
                json(ex, "{\"result\":{\"resultCode\":\"1909011503\"}}");
                return;
            }
            String catalog = req.get("catalogID").getAsString();
            StringBuilder sb = new StringBuilder();
            for (CloudServer.Folder f : server.folders.values()) {
                if (catalog.equals(f.parent)) {
                    sb.append(sb.length() == 0 ? "" : ",").append("{\"catalogID\":\"").append(f.id)
                            .append("\",\"catalogName\":\"").append(f.name).append("\",\"updateTime\":\"").append(f.time).append("\"}");
                }
            }
            // its files too, unless folders only are asked for (filterType 1)
            JsonArray files = new JsonArray();
            for (CloudServer.Content c : server.contents.values()) {
                if (catalog.equals(c.parent) && !"1".equals(req.get("filterType").getAsString())) {
                    files.add(new Gson().toJsonTree(server.fields(c)));
                }
            }
            json(ex, "{\"result\":{\"resultCode\":\"0\"},\"getGroupContentResult\":{\"catalogList\":[" + sb + "],\"contentList\":"
                    + files + "}}");
        } else if (path.equals("/isbo/openApi/createGroupCatalog")) {
            JsonObject req = new JsonParser().parse(body).getAsJsonObject();
            CloudServer.Folder f = server.addFolder(req.get("parentCatalogID").getAsString(), req.get("catalogName").getAsString());
            json(ex, "{\"result\":{\"resultCode\":\"0\"},\"catalogID\":\"" + f.id + "\"}");
        } else if (path.equals("/isbo/openApi/moveGroupContentCatalog")) {
            JsonObject req = new JsonParser().parse(body).getAsJsonObject();
            String dest = req.get("moveDestCatalogID").getAsString();
            dest = dest.substring(dest.lastIndexOf('/') + 1);
            JsonArray ids = req.has("moveSrcCatalogIDList") ? req.getAsJsonArray("moveSrcCatalogIDList") : new JsonArray();
            JsonArray files = req.has("moveSrcContentIDList") ? req.getAsJsonArray("moveSrcContentIDList") : new JsonArray();
            if (ids.size() + files.size() > 200) {
                json(ex, "{\"result\":{\"resultCode\":\"1909011500\"}}");
                return;
            }
            for (JsonElement id : ids) {
                if (within(dest, id.getAsString())) {
                    json(ex, "{\"result\":{\"resultCode\":\"9464\"}}");
                    return;
                }
            }
            for (JsonElement id : ids) {
                CloudServer.Folder f = server.folders.get(id.getAsString());
                if (f != null) {
                    f.parent = dest;
                }
            }
            for (JsonElement id : files) {
                CloudServer.Content c = server.contents.get(id.getAsString());
                if (c != null) {
                    c.parent = dest;
                }
            }
            json(ex, "{\"result\":{\"resultCode\":\"0\"}}");
        } else if (path.equals("/isbo/openApi/queryGroupLatestFlag")) {
            json(ex, "{\"latestFlag\":\"" + (groupsOf(server.account(ex)).isEmpty() ? 0 : 1) + "\"}");
        } else if (path.equals("/cloudSEE/openApi/querySubscribeRelationV1")) {
            boolean member = members.contains(CloudServer.tag(body, "userId"));
            xml(ex, "<result><resultCode>0</resultCode><querySubscribeRelationResp><contractSubscriptions>"
                    + (member ? "<contractSubscription><productOfferingID>VIP</productOfferingID></contractSubscription>" : "")
                    + "</contractSubscriptions></querySubscribeRelationResp></result>");
        } else if (path.equals("/andAlbum/openApi/getUserInfo")) {
            // the family clouds' space: the stand-in keeps no family files, so none of it is used
            json(ex, "{\"result\":{\"resultCode\":\"0\"},\"serviceDiskInfo\":{\"totalSize\":" + familyDiskSizeMB
                    + ",\"usedSize\":0}}");
        } else if (path.equals("/familyCloud/openApi/queryFamilyCloud")) {
            json(ex, "{\"totalCount\":" + familiesOf(server.account(ex)).size() + "}");
        } else if (path.equals("/familyCloud/openApi/queryDynamicInfoList")) {
            StringBuilder sb = new StringBuilder();
            int n = 0;
            // newest news first, as the SDK's readers take the first entry for the latest
            List<Map.Entry<String, String>> news = new ArrayList<>(familiesOf(server.account(ex)).entrySet());
            java.util.Collections.reverse(news);
            for (Map.Entry<String, String> f : news) {
                if (!f.getValue().isEmpty()) {
                    n++;
                    sb.append(sb.length() == 0 ? "" : ",").append("{\"cloudNickName\":\"").append(f.getKey())
                            .append("\",\"msgCotent\":\"").append(f.getValue()).append("\"}");
                }
            }
            json(ex, "{\"totalCount\":" + n + ",\"dynamicInfoList\":[" + sb + "]}");
        } else {
            server.send(ex, 404, new byte[0]);
        }
    }

    /** OSE calls of the SDK that the engine's own dispatch does not know; false when none fits. */
    boolean richlife(HttpExchange ex, String body) throws IOException {
        if (body.contains("<getDiskInfo>")) {
            long used = 0;
            for (CloudServer.Content c : filesOf(server.account(ex))) {
                used += c.bytes.length;
            }
            server.reply(ex, "0", "<diskInfo><freeDiskSize>" + (diskSizeMB - used / (1024 * 1024))
                    + "</freeDiskSize><diskSize>" + diskSizeMB + "</diskSize></diskInfo>");
            return true;
        } else if (body.contains("<qryResentChange>")) {
            // the newest dayNum days up to startDate that have files, itemNum files of each
            java.util.TreeMap<String, List<CloudServer.Content>> days = new java.util.TreeMap<>(java.util.Collections.reverseOrder());
            for (CloudServer.Content c : filesOf(server.account(ex))) {
                String day = c.time.substring(0, 8);
                if (day.compareTo(CloudServer.tag(body, "startDate")) <= 0) {
                    days.computeIfAbsent(day, k -> new ArrayList<>()).add(c);
                }
            }
            StringBuilder sb = new StringBuilder();
            int dayNum = Integer.parseInt(CloudServer.tag(body, "dayNum"));
            int itemNum = Integer.parseInt(CloudServer.tag(body, "itemNum"));
            for (Map.Entry<String, List<CloudServer.Content>> d : days.entrySet()) {
                if (dayNum-- <= 0) {
                    break;
                }
                sb.append("<dayChangeInfo><date>").append(d.getKey()).append("</date><contentList>");
                for (CloudServer.Content c : d.getValue().subList(0, Math.min(itemNum, d.getValue().size()))) {
                    sb.append(server.contentXml(c));
                }
                sb.append("</contentList></dayChangeInfo>");
            }
            server.reply(ex, "0", "<qryResentChangeRsp>" + sb + "</qryResentChangeRsp>");
            return true;
        } else if (body.contains("<createCatalogExt>")) {
            String parent = CloudServer.tag(body, "parentcatalogID");
            String name = CloudServer.tag(body, "newcatalogName");
            if (!server.folders.containsKey(parent)) {
                server.reply(ex, "9149", "<desc>parent not found</desc>");
            } else if (depth(parent) >= 10) {
                server.reply(ex, "200000650", "<desc>too deep</desc>");
            } else {
                CloudServer.Folder f = server.addFolder(parent, name);
                server.reply(ex, "0", "<catalogInfo><catalogID>" + f.id + "</catalogID><catalogName>"
                        + CloudServer.esc(f.name) + "</catalogName><updateTime>" + f.time + "</updateTime></catalogInfo>");
            }
            return true;
        } else if (body.contains("<moveContentCatalog>")) {
            String target = CloudServer.tag(body, "newcatalogID");
            List<String> folderIds = CloudServer.tags(CloudServer.tag(body, "catalogInfoList"), "ID");
            List<String> contentIds = CloudServer.tags(CloudServer.tag(body, "contentInfoList"), "ID");
            String code = server.folders.containsKey(target) ? "0" : "9149";
            for (String id : folderIds) {
                if (!server.folders.containsKey(id)) {
                    code = "9149";
                } else if (within(target, id)) {
                    code = "9464";
                }
            }
            for (String id : contentIds) {
                if (!server.contents.containsKey(id)) {
                    code = "9149";
                }
            }
            if (folderIds.size() + contentIds.size() > 200) {
                code = "200000411";
            }
            if (code.equals("0")) {
                folderIds.forEach(id -> server.folders.get(id).parent = target);
                contentIds.forEach(id -> server.contents.get(id).parent = target);
            }
            server.reply(ex, code, "");
            return true;
        }
        return false;
    }

    /** The id a share group goes by (its folders hang under it). */
    public String groupId(String name) {
        return "G" + Math.abs(name.hashCode());
    }

    private List<String> groupIds(String account) {
        List<String> ids = new ArrayList<>();
        groupsOf(account).keySet().forEach(n -> ids.add(groupId(n)));
        return ids;
    }

    /** The files of an account's personal cloud: those below its root. */
    private List<CloudServer.Content> filesOf(String account) {
        List<CloudServer.Content> files = new ArrayList<>();
        for (CloudServer.Content c : server.contents.values()) {
            String top = c.parent;
            for (CloudServer.Folder f = server.folders.get(c.parent); f != null; f = server.folders.get(f.parent)) {
                top = f.id;
            }
            if (top.equals(personalRoot(account))) {
                files.add(c);
            }
        }
        return files;
    }

    private int depth(String folder) {
        int d = 0;
        for (CloudServer.Folder f = server.folders.get(folder); f != null; f = server.folders.get(f.parent)) {
            d++;
        }
        return d;
    }

    /** True when folder is ancestor itself or lies below it. */
    private boolean within(String folder, String ancestor) {
        for (CloudServer.Folder f = server.folders.get(folder); f != null; f = server.folders.get(f.parent)) {
            if (f.id.equals(ancestor)) {
                return true;
            }
        }
        return false;
    }

    /** The root folder of an account's personal cloud (the SDK names it user id + a fixed id). */
    public String personalRoot(String account) {
        return "U" + account + "00019700101000000001";
    }

    private void thirdLogin(HttpExchange ex, String body) throws IOException {
        String msisdn = CloudServer.tag(body, "msisdn");
        String pwd = CloudServer.tag(body, "dycpwd");
        String pinType = CloudServer.tag(body, "pinType");
        String ext = CloudServer.tag(body, "extInfo");
        String account = null;
        if ("9".equals(pinType)) {
            account = ssoTokens.get(pwd);
            if (account == null && pwd != null && (pwd.equals(passwords.get(msisdn))
                    || tokenIssuer != null && pwd.equals(tokenIssuer.apply(msisdn)))) {
                account = msisdn;
            }
            if (account != null && !account.equals(msisdn)) {
                account = null;
            }
        } else if ("8".equals(pinType) && pwd != null && pwd.equals(smsCodes.get(msisdn))) {
            smsCodes.remove(msisdn);
            account = msisdn;
        }
        if (account == null) {
            xml(ex, "<root><resultCode>200059504</resultCode><desc>wrong password</desc></root>");
            return;
        }
        if (!server.users.containsKey(account)) {
            if (ext == null || !ext.contains("<ifOpenAccount>1</ifOpenAccount>")) {
                xml(ex, "<root><resultCode>9430</resultCode><desc>not registered</desc></root>");
                return;
            }
            server.users.put(account, "");
        }
        String root = personalRoot(account);
        if (!server.folders.containsKey(root)) {
            CloudServer.Folder f = new CloudServer.Folder();
            f.id = root;
            f.name = "";
            f.parent = "";
            server.folders.put(root, f);
        }
        String token = "CT" + Long.toHexString(random.nextLong());
        server.users.put(account, token);
        xml(ex, "<root><resultCode>0</resultCode><account>" + account + "</account><token>" + token
                + "</token><userID>U" + account + "</userID><areaCode>100</areaCode><provCode>1</provCode>"
                + "<serverinfo><isboUrl>" + server.base() + "</isboUrl><chargeUrl>" + server.base()
                + "</chargeUrl></serverinfo></root>");
    }

    private void xml(HttpExchange ex, String body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        server.send(ex, 200, body.getBytes(StandardCharsets.UTF_8));
    }

    private void json(HttpExchange ex, String body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        server.send(ex, 200, body.getBytes(StandardCharsets.UTF_8));
    }
}
