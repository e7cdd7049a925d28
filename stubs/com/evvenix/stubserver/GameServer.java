/*
 * Stand-in for the game's server (not part of the app; the real server is not available). It answers
 * the form posts the app sends to ApiNames.baseUrl (field "api" = "module.action", fields "params[x]",
 * session field "token" = data.token of user.login) with code/msg/data JSON envelopes, and the UCM
 * switches at /ucm, the game data pack (the files under datapack/, zipped) at /files/data.7z, and the
 * data folder's files/, video/ and duty.html as they are (with Range requests; "{base}" in a served .m3u8
 * playlist becomes this server's address, so its segments are absolute URLs).
 * Answers come from the JSON files in the data folder (system property
 * game.server.data, default "stubs/data"; "{base}" in them becomes this server's address): <api>.json is
 * returned or filtered by the request's params, and users/topics/posts/announcements/notifications are
 * loaded into memory, where registrations, logins, profile changes, follows, topics, comments, votes,
 * favourites, message marks and match support are kept for later reads. Refusals (wrong password or SMS
 * code, no login, ...) are {"code":"4xx","msg":text,"data":text}: a StringBean parses them, a UserBean
 * does not. Port: system property game.server.port (default 18080, 0 = any free port).
 */
package com.evvenix.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class GameServer {
    private static final int PAGE = 10;
    /** UserMasterBean fields user.setuserinfo may change. */
    private static final List<String> EDITABLE = Arrays.asList("nickName", "sex", "birth", "city", "signature",
            "gps", "email", "qq", "reject_stranger_msg", "notify_type");

    interface Api {
        Object call(Req r) throws Refused;
    }

    static final class Refused extends Exception {
        final String code;

        Refused(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: all form fields, the params[...] among them, an uploaded file and the session user. */
    static final class Req {
        private static final Pattern PARAM = Pattern.compile("params\\[(.+)]");
        final Map<String, String> fields = new HashMap<>(), params = new HashMap<>();
        byte[] file;
        Map<String, Object> user;

        void put(String k, String v) {
            fields.put(k, v);
            Matcher m = PARAM.matcher(k);
            if (m.matches()) params.put(m.group(1), v);
        }

        /** The first non-empty params[name] of the names, or null. */
        String p(String... names) {
            for (String n : names) {
                String v = params.get(n);
                if (v != null && !v.isEmpty()) return v;
            }
            return null;
        }
    }

    private final int wantedPort;
    private final Path data;
    private final Map<String, Api> apis = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>(), smsCodes = new HashMap<>(), dings = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();
    private HttpServer http;
    private String base;
    private long seq = 50000;
    private List<Object> users, topics, posts, announcements, notifications;
    private Map<String, Object> schedules;

    public GameServer() {
        this(Integer.getInteger("game.server.port", 18080), Paths.get(System.getProperty("game.server.data", "stubs/data")));
    }

    public GameServer(int port, Path dataDir) {
        wantedPort = port;
        data = dataDir;
        register();
    }

    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer();
        server.start();
        System.out.println("Game server stand-in listening on http://127.0.0.1:" + server.getPort() + "/api");
    }

    public synchronized void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", wantedPort), 0);
        base = "http://127.0.0.1:" + getPort();
        users = l(load("users.json"));
        topics = l(load("topics.json"));
        posts = l(load("posts.json"));
        announcements = l(m(load("announcement.list.json")).get("data"));
        notifications = l(m(load("notification.list.json")).get("data"));
        schedules = m(m(load("competition.schedules.json")).get("data"));
        if (Files.isDirectory(data.resolve("datapack"))) files.put("data.7z", zip(data.resolve("datapack")));
        http.createContext("/api", this::handle);
        http.createContext("/ucm", ex -> send(ex, 200, "application/json; charset=utf-8",
                JSON.toJSONString(load("ucm.json"), SerializerFeature.WriteMapNullValue).getBytes(UTF_8)));
        http.createContext("/files/", ex -> {
            byte[] b = files.get(ex.getRequestURI().getPath().substring("/files/".length()));
            if (b != null) send(ex, 200, "image/jpeg", b);
            else serveFile(ex);
        });
        http.createContext("/video/", this::serveFile);
        http.createContext("/duty.html", this::serveFile);
        http.start();
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The last SMS code "sent" to a phone (the stand-in's SMS inbox). */
    public synchronized String getSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type, r);
        } else {
            parseForm(new String(body, UTF_8), r);
        }
        parseForm(ex.getRequestURI().getRawQuery(), r);
        String api = String.valueOf(r.fields.get("api"));
        Object out;
        synchronized (this) {
            String uid = tokens.get(r.fields.get("token"));
            r.user = uid == null ? null : find(users, "user_id", uid);
            try {
                Api a = apis.get(api);
                out = a != null ? a.call(r) : api.matches("[\\w.]+") ? load(api + ".json") : null;
                if (out == null) throw new Refused("404", "unknown api: " + api);
            } catch (Refused e) {
                out = error(e.code, e.getMessage());
            } catch (RuntimeException e) {
                out = error("500", String.valueOf(e));
            }
        }
        send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(out, SerializerFeature.WriteMapNullValue).getBytes(UTF_8));
    }

    private static void parseForm(String s, Req r) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) r.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String type, Req r) {
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            if (!name.find()) continue;
            String content = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            if (part.substring(0, h).contains("filename=")) {
                r.file = content.getBytes(ISO_8859_1);
            } else {
                r.put(name.group(1), new String(content.getBytes(ISO_8859_1), UTF_8));
            }
        }
    }

    /** The data folder's file at the request's path, whole or the part a "Range: bytes=a-b" header asks for. */
    private void serveFile(HttpExchange ex) throws IOException {
        Path f = data.resolve(ex.getRequestURI().getPath().substring(1)).normalize();
        if (!f.startsWith(data.normalize()) || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] b = Files.readAllBytes(f);
        if (f.toString().endsWith(".m3u8")) b = new String(b, UTF_8).replace("{base}", base).getBytes(UTF_8);
        String type = Files.probeContentType(f);
        Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range.matches() && Long.parseLong(range.group(1)) < b.length) {
            int from = Integer.parseInt(range.group(1));
            int to = range.group(2).isEmpty() ? b.length - 1 : Math.min(b.length - 1, Integer.parseInt(range.group(2)));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
            send(ex, 206, type == null ? "application/octet-stream" : type, Arrays.copyOfRange(b, from, to + 1));
        } else {
            send(ex, 200, type == null ? "application/octet-stream" : type, b);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    // ---------------------------------------------------------------- the apis

    private void on(String api, Api a) {
        apis.put(api, a);
    }

    private void register() {
        // accounts
        on("user.getregistcode", r -> {
            String phone = need(r, "phone");
            if (find(users, "phone", phone) != null) throw refuse("400", "该手机号已注册");
            return ok(sendCode(phone));
        });
        on("user.register", r -> {
            String phone = need(r, "phone");
            checkCode(phone, r.p("code"));
            if (find(users, "phone", phone) != null) throw refuse("400", "该手机号已注册");
            Map<String, Object> u = newUser(r.p("nickname", "nickName"));
            u.put("phone", phone);
            u.put("_password", need(r, "password"));
            return login(u, r);
        });
        on("user.login", r -> {
            String account = need(r, "account", "username");
            Map<String, Object> u = find(users, "phone", account);
            if (u == null) u = find(users, "nickName", account);
            if (u == null || !String.valueOf(u.get("_password")).equals(r.p("password"))) {
                throw refuse("400", "账号或密码错误");
            }
            return login(u, r);
        });
        on("user.thirdpartylogin", r -> {
            String key = need(r, "thirdName") + ":" + need(r, "openid");
            Map<String, Object> u = first(users, x -> lst(x, "_third").contains(key));
            if (u == null) {
                u = newUser(r.p("nickname", "nickName"));
                u.put("avatar", r.p("avatar", "avatarUrl"));
                u.put("third_part_user", true);
                lst(u, "_third").add(key);
            }
            return login(u, r);
        });
        on("user.savethirdpartytoken", r -> {
            lst(me(r), "_third").add(need(r, "thirdName") + ":" + need(r, "openid"));
            return ok(true);
        });
        on("user.findmypsw", r -> {
            String phone = need(r, "phone");
            if (find(users, "phone", phone) == null) throw refuse("400", "该手机号未注册");
            return ok(sendCode(phone));
        });
        on("user.verifyfindpwdcode", r -> {
            String phone = need(r, "phone");
            if (!String.valueOf(smsCodes.get(phone)).equals(r.p("code"))) throw refuse("400", "验证码错误");
            return ok(true);
        });
        on("user.resetpswbycode", r -> {
            String phone = need(r, "phone");
            checkCode(phone, r.p("code"));
            Map<String, Object> u = find(users, "phone", phone);
            if (u == null) throw refuse("400", "该手机号未注册");
            u.put("_password", need(r, "password"));
            return ok(true);
        });
        on("user.getbindphonecode", r -> {
            me(r);
            String phone = need(r, "phone");
            if (find(users, "phone", phone) != null) throw refuse("400", "该手机号已绑定");
            return ok(sendCode(phone));
        });
        on("user.bindphone", r -> {
            String phone = need(r, "phone");
            checkCode(phone, r.p("code"));
            me(r).put("phone", phone);
            return ok(true);
        });

        // profiles and follows
        on("user.getuserinfo", r -> ok(userView(me(r), r)));
        on("user.getotheruserinfo", r -> ok(userView(user(need(r, "touserid", "userid")), r)));
        on("user.setuserinfo", r -> {
            Map<String, Object> u = me(r);
            for (String k : EDITABLE) {
                String v = k.equals("nickName") ? r.p("nickName", "nickname") : r.params.get(k);
                if (v != null) u.put(k, k.equals("sex") ? (Object) num(v) : v);
            }
            return ok(true);
        });
        on("user.newavatar", r -> {
            Map<String, Object> u = me(r);
            String url = store(r, "avatar");
            u.put("avatar", url);
            u.put("avatar_small", url);
            return ok(map("url", url));
        });
        on("attachment.add", r -> {
            me(r);
            return ok(map("url", store(r, "image")));
        });
        on("user.savegameinfo", r -> {
            me(r).put("gameinfo", JSON.toJSONString(r.params, SerializerFeature.WriteMapNullValue));
            return ok(true);
        });
        on("user.setuserattention", r -> {
            List<Object> f = lst(me(r), "_follows");
            String to = str(user(need(r, "touserid")).get("user_id"));
            if (!f.contains(to) && !to.equals(r.user.get("user_id"))) f.add(to);
            return ok(true);
        });
        on("user.canceluserattention", r -> {
            lst(me(r), "_follows").remove(str(user(need(r, "touserid")).get("user_id")));
            return ok(true);
        });
        on("user.getuserattentions", r -> {
            List<Object> ids = lst(target(r), "_follows");
            return page(each(filter(users, u -> ids.contains(u.get("user_id"))), u -> fanView(u, r)), r);
        });
        on("user.getuserfans", r -> {
            Object id = target(r).get("user_id");
            return page(each(filter(users, u -> lst(u, "_follows").contains(id)), u -> fanView(u, r)), r);
        });

        // topics, news and comments
        on("recommend.list", r -> {
            String tag = r.p("tagId");
            return page(topicViews(t -> tag == null || tag.equals("0") || tag.equals(t.get("tag_id")), r), r);
        });
        on("square.list", r -> page(topicViews(t -> !"2".equals(t.get("type")), r), r));
        on("news.getlist", r -> page(topicViews(t -> "2".equals(t.get("type")), r), r));
        on("topic.search", r -> {
            String k = need(r, "keyword", "keywords");
            return page(topicViews(t -> (str(t.get("title")) + str(t.get("content"))).contains(k), r), r);
        });
        on("news.getabout", r -> {
            String id = r.p("id", "topicId");
            List<Object> about = topicViews(t -> "2".equals(t.get("type")) && !str(t.get("id")).equals(id), r);
            return ok(about.subList(0, Math.min(3, about.size())));
        });
        on("user.mytopic", r -> {
            Object id = target(r).get("user_id");
            return page(topicViews(t -> id.equals(t.get("user_id")), r), r);
        });
        on("user.myfavitem", r -> {
            List<Object> favs = lst(target(r), "_favs");
            return page(topicViews(t -> favs.contains(t.get("id")), r), r);
        });
        on("topic.get", r -> ok(topicView(topic(r), r)));
        on("news.getbyid", apis.get("topic.get"));
        on("topic.getdynamic", r -> ok(actions(topic(r), r)));
        on("news.getdynamic", apis.get("topic.getdynamic"));
        on("topic.add", r -> {
            Map<String, Object> u = me(r);
            Map<String, Object> t = map("id", nextId(), "type", "1", "title", need(r, "title"),
                    "content", r.p("content"), "tag_id", r.p("tagId"), "user_id", u.get("user_id"),
                    "user_name", u.get("nickName"), "avatar_url", u.get("avatar"), "publish_time", now(),
                    "status", "1", "comment_count", "0", "good_count", "0", "down_count", "0",
                    "image_urls", r.p("images") == null ? new ArrayList<>() : Arrays.asList(r.p("images").split(",")));
            topics.add(0, t);
            return ok(topicView(t, r));
        });
        on("topic.delete", r -> {
            Map<String, Object> t = topic(r);
            mayChange(t, me(r));
            topics.remove(t);
            posts.removeIf(p -> m(p).get("topic_id").equals(t.get("id")));
            return ok(true);
        });
        on("useraction.add", r -> ok(vote(r, true)));
        on("useraction.delete", r -> ok(vote(r, false)));
        on("userfav.add", r -> {
            Map<String, Object> t = topic(r);
            List<Object> favs = lst(me(r), "_favs");
            if (!favs.contains(t.get("id"))) favs.add(t.get("id"));
            return ok(true);
        });
        on("userfav.delete", r -> {
            lst(me(r), "_favs").remove(topic(r).get("id"));
            return ok(true);
        });
        on("post.add", this::addPost);
        on("news.dopost", this::addPost);
        on("post.listonly", r -> {
            Object id = topic(r).get("id");
            // params floor: only the comments below that floor (a page's last floor, or "0")
            return page(each(filter(posts, p -> id.equals(p.get("topic_id")) && "0".equals(p.get("parent_id"))
                    && num(p.get("floor")) > num(r.p("floor"))), p -> postView(p, r)), r);
        });
        on("news.getposts", apis.get("post.listonly"));
        on("report.add", r -> ok(map("id", nextId(), "type", r.p("type"), "target_id", need(r, "targetId", "target_id"))));
        on("news.gethotcomment", r -> {
            Object id = topic(r).get("id");
            List<Object> hot = each(filter(posts, p -> id.equals(p.get("topic_id")) && "0".equals(p.get("parent_id"))),
                    p -> postView(p, r));
            hot.sort((a, b) -> Long.compare(num(m(b).get("good_count")), num(m(a).get("good_count"))));
            return ok(hot.subList(0, Math.min(3, hot.size())));
        });
        on("post.comments", r -> {
            Map<String, Object> p = post(need(r, "id", "commentId"));
            Map<String, Object> env = ok(null);
            env.remove("data");
            env.put("post", postView(p, r));
            env.put("comments", each(filter(posts, c -> p.get("id").equals(c.get("parent_id"))), c -> postView(c, r)));
            return env;
        });
        on("post.delete", r -> {
            Map<String, Object> p = post(need(r, "id"));
            mayChange(p, me(r));
            posts.removeIf(c -> m(c) == p || p.get("id").equals(m(c).get("parent_id")));
            Map<String, Object> t = find(topics, "id", p.get("topic_id"));
            if (t != null) t.put("comment_count", str(count(posts, c -> t.get("id").equals(c.get("topic_id")))));
            return ok(true);
        });
        on("user.mypost", r -> {
            Object id = target(r).get("user_id");
            return page(each(filter(posts, p -> id.equals(p.get("user_id"))), p -> {
                Map<String, Object> v = postView(p, r), t = find(topics, "id", p.get("topic_id"));
                v.put("create_time", p.get("publish_time"));
                v.put("post_last_id", p.get("id"));
                v.put("topic_title", t == null ? "" : t.get("title"));
                v.put("topic_type", t == null ? "1" : t.get("type"));
                v.put("topic_status", t == null ? "0" : "1");
                v.put("parent_post", view(find(posts, "id", p.get("parent_id"))));
                return v;
            }), r);
        });

        // messages
        on("messagegroup.list", r -> {
            List<Object> groups = new ArrayList<>();
            List<Map<String, Object>> anns = visibleAnnouncements(r, r.p("max_delete_announcement_id"));
            if (!anns.isEmpty()) {
                long read = Math.max(num(r.p("max_read_announcement_id")), r.user == null ? 0 : num(r.user.get("_ann_read")));
                groups.add(group("announcement", "小助手", anns, read, "text"));
            }
            if (r.user != null) {
                List<Map<String, Object>> nots = myNotifications(r.user);
                if (!nots.isEmpty()) {
                    groups.add(group("notification", "话题消息", nots, num(r.user.get("_not_read")), "from_content"));
                }
            }
            return ok(groups);
        });
        on("messagegroup.ignore", r -> {
            if (r.user != null) r.user.put("_not_read", str(maxId(myNotifications(r.user))));
            if (r.user != null) r.user.put("_ann_read", str(maxId(visibleAnnouncements(r, null))));
            return ok(true);
        });
        on("announcement.list", r -> {
            // Oldest first, as a chat reads; params last_id (the oldest shown) asks for the page before it.
            long before = num(r.p("last_id"));
            List<Object> older = each(filter(visibleAnnouncements(r, r.p("max_delete_id")),
                    a -> before == 0 || num(a.get("id")) < before), this::view);
            List<Object> items = new ArrayList<>(older.subList(0, Math.min(PAGE, older.size())));
            java.util.Collections.reverse(items);
            Map<String, Object> env = ok(items);
            env.put("list_size", PAGE);
            return env;
        });
        on("announcement.truncate", r -> {
            if (r.user != null) r.user.put("_ann_del", need(r, "max_id"));
            return ok(true);
        });
        on("notification.list", r -> {
            List<Map<String, Object>> nots = myNotifications(me(r));
            r.user.put("_not_read", str(maxId(nots)));
            return page(each(nots, this::view), r);
        });
        on("notification.truncate", r -> {
            me(r).put("_not_del", need(r, "max_id"));
            return ok(true);
        });

        // matches
        on("competition.schedules", r -> {
            String cid = r.p("cid"), team = r.p("team_id"), player = r.p("player_id");
            String direction = r.p("direction") == null ? "new" : r.p("direction");
            long last = num(r.p("last_time"));
            if (player != null && !player.equals("0")) {
                Map<String, Object> p = find(l(m(load("competition.playerlist.json")).get("data")), "pid", player);
                team = p == null ? "-" : str(p.get("tid"));
            }
            String t = team;
            List<Object> sections = new ArrayList<>();
            for (Object o : l(schedules.get("list"))) {
                Map<String, Object> s = view(o);
                l(s.get("match")).removeIf(x -> {
                    Map<String, Object> match = m(x);
                    long ts = num(match.get("timestamp"));
                    return !(cid == null || cid.equals("0") || cid.equals(m(match.get("competitions")).get("comp_id")))
                            || !(t == null || t.equals("0") || find(l(match.get("teams")), "id", t) != null)
                            || !(last == 0 || (direction.equals("old") ? ts < last : ts > last));
                });
                if (!l(s.get("match")).isEmpty()) sections.add(s);
            }
            // a page is one day: a fresh load opens at the current day, "old" brings the day before last_time,
            // "new" the day after
            int at = direction.equals("old") ? sections.size() - 1 : 0;
            for (int i = 0; last == 0 && i < sections.size(); i++) {
                if (Boolean.TRUE.equals(m(sections.get(i)).get("is_current"))) at = i;
            }
            return ok(map("direction", direction, "list", sections.isEmpty() ? sections : new ArrayList<>(sections.subList(at, at + 1))));
        });
        on("competition.match", r -> {
            Map<String, Object> v = view(match(r));
            String team = dings.get(v.get("match_id") + ":" + who(r));
            v.put("has_ding", team != null);
            v.put("ding_team", team == null ? "" : team);
            return ok(v);
        });
        on("competition.ding", r -> {
            Map<String, Object> match = match(r);
            Map<String, Object> team = find(l(match.get("teams")), "id", need(r, "team_id"));
            if (team == null) throw refuse("404", "没有这支战队");
            if (dings.putIfAbsent(match.get("match_id") + ":" + who(r), str(team.get("id"))) != null) {
                throw refuse("400", "已经支持过了");
            }
            team.put("ding", str(num(team.get("ding")) + 1));
            return ok(map("match_id", match.get("match_id"), "team_id", team.get("id"), "ding", team.get("ding")));
        });

        // subjects (albums), videos, adverts, data packs
        // the subject of an alias first, then the subjects under it (the video home's tags)
        on("supersubject.getheaderbyalias", r -> {
            String alias = need(r, "alias");
            List<Map<String, Object>> head = filter(subjects(), s -> alias.equals(s.get("alias")));
            if (!head.isEmpty()) head.addAll(filter(subjects(), s -> head.get(0).get("id").equals(s.get("parent_id"))));
            return ok(head);
        });
        on("supersubject.getsub", r -> {
            Map<String, Object> byAlias = find(subjects(), "alias", r.p("alias"));
            String parent = byAlias != null ? str(byAlias.get("id")) : need(r, "parentId", "subId");
            return ok(filter(subjects(), s -> parent.equals(s.get("parent_id"))));
        });
        on("supersubject.getsubjectinfo", r -> {
            Map<String, Object> s = find(subjects(), "id", need(r, "subId", "id"));
            if (s == null) throw refuse("404", "专辑不存在");
            return ok(s);
        });
        on("supersubject.list", r -> {
            String sub = r.p("subId");
            return page(filter(subjectItems(), i -> sub == null || sub.equals(i.get("sub_id"))), r);
        });
        // topics about one hero (params type 10, id = hero id; hero_topics.json), paged by lastSort = my_sort of the
        // last one; media_type "2" marks a video topic
        on("supersubject.searchtopicbysubid", r -> {
            List<Object> ids = l(m(load("hero_topics.json")).get(need(r, "id")));
            List<Object> list = topicViews(t -> ids.contains(t.get("id")), r);
            for (int i = 0; i < list.size(); i++) {
                m(list.get(i)).put("my_sort", String.valueOf(i + 1));
                m(list.get(i)).put("media_type", "1".equals(m(list.get(i)).get("has_video")) ? "2" : "1");
            }
            int from = (int) Math.min(list.size(), num(r.p("lastSort")));
            Map<String, Object> env = ok(new ArrayList<>(list.subList(from, Math.min(from + PAGE, list.size()))));
            env.put("list_size", PAGE);
            return env;
        });
        on("supersubject.search", r -> {
            String k = need(r, "keyword", "keywords"), sub = r.p("subId");
            return page(filter(subjectItems(), i -> str(i.get("title")).contains(k) && (sub == null || sub.equals(i.get("sub_id")))), r);
        });
        on("video.parse", r -> {
            String id = need(r, "id");
            for (Object o : concat(subjectItems(), topics)) {
                Map<String, Object> v = find(l(m(o).get("videos")), "id", id);
                if (v != null) return ok(v);
            }
            throw refuse("404", "视频不存在");
        });
        // the player's video info (GET, plain field itemid): {code, message, data{id, title, sd_url, hd_url, shd_url}}
        on("video.info", r -> {
            String id = String.valueOf(r.fields.get("itemid"));
            for (Object o : concat(subjectItems(), topics)) {
                Map<String, Object> v = find(l(m(o).get("videos")), "id", id);
                if (v == null) continue;
                Map<String, Object> urls = m(v.get("video_urls"));
                return map("code", "200", "message", "", "data", map("id", id, "title", v.get("title"),
                        "sd_url", urls.get("sd"), "hd_url", urls.get("hd"), "shd_url", urls.get("shd"), "from_url", v.get("source_url")));
            }
            throw refuse("404", "视频不存在");
        });
        on("resource.list", r -> {
            // templet wallpapers (type 1) and ringtones (type 2), optionally of one hero
            String type = need(r, "type"), hero = r.p("generalId");
            return page(filter(l(m(load("resource.list.json")).get("data")),
                    x -> type.equals(x.get("type")) && (hero == null || hero.equals(x.get("general_id")))), r);
        });
        on("ad.list", r -> {
            Map<String, Object> env = m(load("ad.list.json"));
            String position = r.p("position");
            l(m(env.get("data")).get("list")).removeIf(a -> position != null && !position.equals(m(a).get("position")));
            return env;
        });
        on("guidedata.pushdata", r -> {
            Map<String, Object> env = m(load("guidedata.pushdata.json")), d = m(env.get("data"));
            long latest = num(m(d.get("dataPkg")).get("version"));
            d.put("needUpdate", latest > num(r.p("databagVersion")) ? "1" : "0");
            return env;
        });
    }

    // ---------------------------------------------------------------- accounts and sessions

    private Map<String, Object> me(Req r) throws Refused {
        if (r.user == null) throw refuse("401", "请先登录");
        return r.user;
    }

    /** The user the request names (params userid / touserid), else the logged-in user. */
    private Map<String, Object> target(Req r) throws Refused {
        String id = r.p("userid", "touserid", "user_id");
        return id == null ? me(r) : user(id);
    }

    private Map<String, Object> user(String id) throws Refused {
        Map<String, Object> u = find(users, "user_id", id);
        if (u == null) throw refuse("404", "用户不存在");
        return u;
    }

    /** Who supports a match: the user, else the device. */
    private String who(Req r) {
        return r.user != null ? "u" + r.user.get("user_id") : "d" + r.fields.get("deviceId");
    }

    private Map<String, Object> newUser(String nick) {
        String id = nextId();
        Map<String, Object> u = map("user_id", id, "nickName", nick == null ? "玩家" + id : nick, "sex", 0,
                "created", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()), "privilege", "0");
        users.add(u);
        return u;
    }

    private Map<String, Object> login(Map<String, Object> u, Req r) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, str(u.get("user_id")));
        Map<String, Object> v = userView(u, r);
        v.put("token", token);
        return ok(v);
    }

    private boolean sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[game server stand-in] SMS code for " + phone + ": " + code);
        return true;
    }

    /** A code is good for one use. */
    private void checkCode(String phone, String code) throws Refused {
        if (code == null || !code.equals(smsCodes.get(phone))) throw refuse("400", "验证码错误");
        smsCodes.remove(phone);
    }

    private Map<String, Object> userView(Map<String, Object> u, Req r) {
        Map<String, Object> v = view(u);
        Object id = u.get("user_id");
        Predicate<Map<String, Object>> mine = x -> id.equals(x.get("user_id"));
        v.put("attentions", str(lst(u, "_follows").size()));
        v.put("fans", str(count(users, x -> lst(x, "_follows").contains(id))));
        v.put("user_topic", str(count(topics, mine)));
        v.put("publishes", v.get("user_topic"));
        v.put("user_reply", str(count(posts, mine)));
        v.put("user_fav", str(lst(u, "_favs").size()));
        if (r.user != null) {
            v.put("attented_user", lst(r.user, "_follows").contains(id) ? "1" : "0");
            v.put("attented_me", lst(u, "_follows").contains(r.user.get("user_id")) ? "1" : "0");
            if (r.user == u) v.put("token", r.fields.get("token"));
        }
        return v;
    }

    private Map<String, Object> fanView(Map<String, Object> u, Req r) {
        String birth = str(u.get("birth"));
        String age = birth.matches("\\d{4}.*")
                ? str(Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birth.substring(0, 4))) : "";
        boolean followed = r.user != null && lst(r.user, "_follows").contains(u.get("user_id"));
        return map("user_id", u.get("user_id"), "nickname", u.get("nickName"), "signature", u.get("signature"),
                "avatar_small", u.get("avatar_small"), "sex", u.get("sex"), "age", age, "state", followed ? "1" : "0");
    }

    private String store(Req r, String kind) throws Refused {
        if (r.file == null) throw refuse("400", "没有上传文件");
        String name = kind + "_" + nextId() + ".jpg";
        files.put(name, r.file);
        return base + "/files/" + name;
    }

    // ---------------------------------------------------------------- topics and comments

    private Map<String, Object> topic(Req r) throws Refused {
        String id = need(r, "id", "topicId", "target_id");
        Map<String, Object> t = find(topics, "id", id);
        if (t == null) t = find(subjectItems(), "id", id); // an album's video is a topic too
        if (t == null) throw refuse("404", "话题不存在");
        return t;
    }

    private Map<String, Object> post(String id) throws Refused {
        Map<String, Object> p = find(posts, "id", id);
        if (p == null) throw refuse("404", "回复不存在");
        return p;
    }

    /** Only the author or an admin (privilege "1") may delete. */
    private void mayChange(Map<String, Object> item, Map<String, Object> u) throws Refused {
        if (!u.get("user_id").equals(item.get("user_id")) && !"1".equals(u.get("privilege"))) {
            throw refuse("403", "没有权限");
        }
    }

    /** List rows carry the content as plain text; the article's HTML is for its own page (topic.get). */
    private List<Object> topicViews(Predicate<Map<String, Object>> which, Req r) {
        return each(filter(topics, which), t -> {
            Map<String, Object> v = topicView(t, r);
            v.put("content", str(t.get("content")).replaceAll("<[^>]*>", ""));
            return v;
        });
    }

    private Map<String, Object> topicView(Map<String, Object> t, Req r) {
        Map<String, Object> v = view(t);
        v.putAll(flags(t, r));
        v.putIfAbsent("is_lock", "0");
        v.put("is_fav", r.user != null && lst(r.user, "_favs").contains(t.get("id")) ? "1" : "0");
        return v;
    }

    private Map<String, Object> flags(Map<String, Object> item, Req r) {
        Object uid = r.user == null ? null : r.user.get("user_id");
        return map("is_up", lst(item, "_up").contains(uid) ? "1" : "0", "is_down", lst(item, "_down").contains(uid) ? "1" : "0");
    }

    /** A topic's counters and the caller's marks on it (TopicActionBean data). */
    private Map<String, Object> actions(Map<String, Object> t, Req r) {
        Map<String, Object> v = topicView(t, r);
        return map("id", t.get("id"), "good_count", v.get("good_count"), "bad_count", v.get("down_count"),
                "down_count", v.get("down_count"), "comment_count", v.get("comment_count"),
                "had_good", "1".equals(v.get("is_up")), "had_bad", "1".equals(v.get("is_down")),
                "is_up", v.get("is_up"), "is_down", v.get("is_down"), "is_fav", v.get("is_fav"));
    }

    /** useraction.add/delete: params target_type (0 topic, else comment), target_id, action (0 up, 1 down). */
    private Map<String, Object> vote(Req r, boolean add) throws Refused {
        Object uid = me(r).get("user_id");
        boolean isTopic = "0".equals(r.p("target_type"));
        Map<String, Object> item = isTopic ? topic(r) : post(need(r, "target_id"));
        boolean up = !"1".equals(r.p("action"));
        List<Object> voters = lst(item, up ? "_up" : "_down");
        String counter = up ? "good_count" : "down_count";
        if (add && !voters.contains(uid)) {
            voters.add(uid);
            item.put(counter, str(num(item.get(counter)) + 1));
        } else if (!add && voters.remove(uid)) {
            item.put(counter, str(Math.max(0, num(item.get(counter)) - 1)));
        }
        return isTopic ? actions(item, r) : postView(item, r);
    }

    /** post.add / news.dopost: params topicId, content, parentId (the comment replied to). */
    private Object addPost(Req r) throws Refused {
        Map<String, Object> u = me(r), t = topic(r);
        String parentId = r.p("parentId") == null ? "0" : r.p("parentId");
        Map<String, Object> parent = parentId.equals("0") ? null : post(parentId);
        Object tid = t.get("id");
        Map<String, Object> p = map("id", nextId(), "topic_id", tid, "parent_id", parentId,
                "user_id", u.get("user_id"), "user_name", u.get("nickName"), "avatar_url", u.get("avatar"),
                "content", need(r, "content"), "publish_time", now(), "status", "1", "good_count", "0",
                "down_count", "0", "is_lz", u.get("user_id").equals(t.get("user_id")) ? "1" : "0",
                "floor", parent != null ? parent.get("floor")
                        : str(count(posts, x -> tid.equals(x.get("topic_id")) && "0".equals(x.get("parent_id"))) + 1),
                "to_user_id", parent == null ? t.get("user_id") : parent.get("user_id"),
                "to_user_name", parent == null ? t.get("user_name") : parent.get("user_name"),
                "parent", parent == null ? null : view(parent));
        posts.add(p);
        t.put("comment_count", str(count(posts, x -> tid.equals(x.get("topic_id")))));
        Object owner = p.get("to_user_id");
        if (owner != null && !owner.equals(u.get("user_id"))) {
            notifications.add(0, map("id", nextId(), "from_user_id", u.get("user_id"), "from_username", u.get("nickName"),
                    "from_user_avatar", u.get("avatar"), "from_type", "1", "from_id", p.get("id"), "from_pre_id", parentId,
                    "from_content", p.get("content"), "from_floor", p.get("floor"), "action_type", "reply",
                    "to_user_id", owner, "to_id", parent == null ? tid : parentId, "to_type", parent == null ? "0" : "1",
                    "to_content", parent == null ? t.get("title") : parent.get("content"), "create_time", now(),
                    "topic_id", tid, "topic_type", t.get("type"), "topic_status", "1", "frompost_status", "1", "topost_status", "1"));
        }
        return ok(postView(p, r));
    }

    /** A comment with the caller's marks; a first-level comment carries its first two replies. */
    private Map<String, Object> postView(Map<String, Object> p, Req r) {
        Map<String, Object> v = view(p);
        v.putAll(flags(p, r));
        v.putIfAbsent("is_lock", "0");
        if ("0".equals(p.get("parent_id"))) {
            List<Object> replies = each(filter(posts, c -> p.get("id").equals(c.get("parent_id"))), this::view);
            v.put("comment_count", str(replies.size()));
            v.put("more_second", replies.size() > 2 ? "1" : "0");
            v.put("comments", replies.subList(0, Math.min(2, replies.size())));
        }
        return v;
    }

    // ---------------------------------------------------------------- messages, matches, subjects

    private List<Map<String, Object>> visibleAnnouncements(Req r, String deletedParam) {
        long deleted = Math.max(num(deletedParam), r.user == null ? 0 : num(r.user.get("_ann_del")));
        return filter(announcements, a -> num(a.get("id")) > deleted);
    }

    private List<Map<String, Object>> myNotifications(Map<String, Object> u) {
        long deleted = num(u.get("_not_del"));
        return filter(notifications, n -> u.get("user_id").equals(n.get("to_user_id")) && num(n.get("id")) > deleted);
    }

    /** A message group (newest item first) with its unread count above the read mark. */
    private Map<String, Object> group(String type, String title, List<Map<String, Object>> items, long read, String textKey) {
        Map<String, Object> last = items.get(0);
        return map("id", str(maxId(items)), "type", type, "title", title, "content", last.get(textKey),
                "avatar_url", base + "/files/" + type + ".png", "create_time", last.get("create_time"),
                "unread", str(count(items, x -> num(x.get("id")) > read)), "max_id", str(maxId(items)));
    }

    private Map<String, Object> match(Req r) throws Refused {
        String id = need(r, "match_id");
        for (Object s : l(schedules.get("list"))) {
            Map<String, Object> match = find(l(m(s).get("match")), "match_id", id);
            if (match != null) return match;
        }
        throw refuse("404", "比赛不存在");
    }

    private List<Object> subjects() {
        return l(m(load("supersubject.getsub.json")).get("data"));
    }

    private List<Object> subjectItems() {
        return l(m(load("supersubject.list.json")).get("data"));
    }

    // ---------------------------------------------------------------- small helpers

    /** The files under dir as a ZIP archive, each named by its path inside dir. */
    private static byte[] zip(Path dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes); Stream<Path> paths = Files.walk(dir)) {
            for (Path f : (Iterable<Path>) paths.filter(Files::isRegularFile).sorted()::iterator) {
                out.putNextEntry(new ZipEntry(dir.relativize(f).toString().replace('\\', '/')));
                out.write(Files.readAllBytes(f));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private Object load(String name) {
        try {
            return JSON.parse(new String(Files.readAllBytes(data.resolve(name)), UTF_8).replace("{base}", base), Feature.OrderedField);
        } catch (IOException e) {
            return null;
        }
    }

    private static Map<String, Object> ok(Object data) {
        return map("code", "200", "msg", "", "data", data);
    }

    private static Map<String, Object> error(String code, String msg) {
        return map("code", code, "msg", msg, "data", msg);
    }

    private static Refused refuse(String code, String msg) {
        return new Refused(code, msg);
    }

    private static String need(Req r, String... names) throws Refused {
        String v = r.p(names);
        if (v == null) throw refuse("400", "缺少参数 " + names[0]);
        return v;
    }

    /** One page of a list: after the item whose id is params lastId/last_id, or page number params page. */
    private static Map<String, Object> page(List<?> items, Req r) {
        int from = 0;
        String last = r.p("lastId", "last_id");
        if (r.p("page") != null) {
            from = (int) Math.max(0, (num(r.p("page")) - 1) * PAGE);
        } else if (last != null && !last.equals("0")) {
            from = items.size();
            for (int i = 0; i < items.size(); i++) {
                if (last.equals(str(m(items.get(i)).get("id")))) from = i + 1;
            }
        }
        Map<String, Object> env = ok(new ArrayList<>(items.subList(Math.min(from, items.size()), Math.min(from + PAGE, items.size()))));
        env.put("list_size", PAGE);
        return env;
    }

    /** A deep copy without the server-side "_" keys. */
    private Map<String, Object> view(Object o) {
        return o == null ? null : m(strip(JSON.parse(JSON.toJSONString(o, SerializerFeature.WriteMapNullValue), Feature.OrderedField)));
    }

    private static Object strip(Object o) {
        if (o instanceof Map) {
            m(o).keySet().removeIf(k -> k.startsWith("_"));
            m(o).values().forEach(GameServer::strip);
        } else if (o instanceof List) {
            l(o).forEach(GameServer::strip);
        }
        return o;
    }

    private synchronized String nextId() {
        return String.valueOf(++seq);
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static long num(Object o) {
        try {
            return Long.parseLong(str(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long maxId(List<Map<String, Object>> items) {
        long max = 0;
        for (Map<String, Object> x : items) max = Math.max(max, num(x.get("id")));
        return max;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> m(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> l(Object o) {
        return o == null ? new ArrayList<>() : (List<Object>) o;
    }

    /** A list kept under key in a map, created empty when absent. */
    private static List<Object> lst(Map<String, Object> owner, String key) {
        return l(owner.computeIfAbsent(key, k -> new ArrayList<>()));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static List<Map<String, Object>> filter(List<?> items, Predicate<Map<String, Object>> which) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : items) if (which.test(m(o))) out.add(m(o));
        return out;
    }

    private static List<Object> each(List<Map<String, Object>> items, Function<Map<String, Object>, Object> f) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> x : items) out.add(f.apply(x));
        return out;
    }

    private static Map<String, Object> first(List<?> items, Predicate<Map<String, Object>> which) {
        List<Map<String, Object>> found = filter(items, which);
        return found.isEmpty() ? null : found.get(0);
    }

    private static Map<String, Object> find(List<?> items, String key, Object value) {
        return value == null ? null : first(items, x -> str(value).equals(str(x.get(key))));
    }

    private static int count(List<?> items, Predicate<Map<String, Object>> which) {
        return filter(items, which).size();
    }

    private static List<Object> concat(List<?> a, List<?> b) {
        List<Object> out = new ArrayList<>(a);
        out.addAll(b);
        return out;
    }
}
