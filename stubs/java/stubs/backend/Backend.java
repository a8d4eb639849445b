// Stand-in for the app's PHP backend (the *.php API the app posts forms to): a small loopback HTTP server with
// in-memory state. Plain JDK only, so it runs in-process in tests or alone: `java stubs.backend.Backend [port]`.
package stubs.backend;

import static stubs.backend.Json.obj;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend stand-in. Start with {@link #start(int)} (0 = a free port); {@link #baseUrl()} is its address.
 * Every request is answered under the lock of this object, so tests may read the public state between requests.
 */
public final class Backend {
    static final int PAGE = 20;
    static final String[] BLOCK_WORDS = {"admin", "운영자", "관리자"};

    // ---- settings a test may change ----
    public String appId = "eve", cloneId = "1", adminEmail = "help@eve.example", bankInfo = "이브은행 123-456-789012 (주)이브";
    public boolean serverSuccess = true;
    /** When true, serverInfoProc.php answers result "busy" (the app's "server overloaded" toast). */
    public boolean busy;
    public String upgradeUrl = "", upgradeMsg = "";
    /** Signalling address handed out as rtc_server_info; empty = this server's base URL. */
    public String rtcServerInfo = "";
    /** Reply field pay_action of the login (shorter than 5 characters = in-app charge screen). */
    public String payAction = "";
    public int timePaycall = 5, signupPoint = 500, attendancePoint = 100, boardFirstPoint = 50;
    public int priceVideo = 900, priceAudio = 600, priceChat = 100, pricePhoto = 200, priceMsg = 90, rewardPercent = 50;
    public String balloonList = "1:5:10:30:50:100", balloonPoint = "100:50", backPercent = "60", backMinValue = "1";
    /** The ranking rewards of the login reply (week_point, daily_point): first:second:third place. */
    public String weekPoint = "50000:30000:10000", dailyPoint = "20000:10000:5000";
    /** Added to today's date (attendance, board "first post of the day"), so a test can move to another day. */
    public int dayOffset;

    // ---- state ----
    public final Map<String, User> users = new LinkedHashMap<>();
    /**
     * This state lives only in memory: each start begins empty apart from the welcome notice, and
     * it is lost when the process ends, with nothing kept in a database.
     */
    public final List<Msg> messages = new ArrayList<>();
    public final List<Post> posts = new ArrayList<>();
    public final List<Deposit> deposits = new ArrayList<>();
    public final List<Map<String, String>> reports = new ArrayList<>(), helpDesk = new ArrayList<>(), reviews = new ArrayList<>();
    public final List<Map<String, Object>> notices = new ArrayList<>(), events = new ArrayList<>(), popups = new ArrayList<>();
    public final Map<String, Sms> sms = new HashMap<>();
    public final Set<String> verifiedPhones = new LinkedHashSet<>();
    public final Map<String, List<Map<String, String>>> pushQueues = new LinkedHashMap<>();
    /** Topic pushes (topic_m / topic_f): every push keeps its own number; a token gets those newer than it last saw. */
    public final List<Map<String, String>> topicPushes = new ArrayList<>();
    final Map<String, Integer> topicSeen = new HashMap<>();
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** WebRTC signalling relay: room id -> (client id -> messages waiting for that client). */
    public final Map<String, Map<String, List<String>>> rtcRooms = new LinkedHashMap<>();
    /** Messages sent to a room while its sender was alone there: handed to the next client that joins. */
    public final Map<String, List<String>> rtcPending = new LinkedHashMap<>();
    int seq = 1;
    final SecureRandom random = new SecureRandom();
    HttpServer server;

    public static final class User {
        public String id, nickname, sex = "m", age = "20", phone = "", profileImg = "", profileMsg = "", location = "";
        public String latitude = "0", longitude = "0", level = "1", allowVideo = "y", allowGift = "y", payable = "1";
        public String authKey = "", token = "", lastAttendance = "", lastPostDay = "", backgroundCall = "1";
        public long point, rankPoint, refunding, pendingDelta, lastSeen;
        public int ind, postsToday;
        public boolean inCall, banned;
        public final Set<String> liked = new LinkedHashSet<>(), likedBy = new LinkedHashSet<>();
        public final Map<Integer, String> friends = new LinkedHashMap<>(), blocks = new LinkedHashMap<>();
        public final List<Map<String, Object>> history = new ArrayList<>(), refunds = new ArrayList<>();
        public final Map<String, String> videoRequests = new LinkedHashMap<>(); // caller id -> time
        public final Map<LocalDate, Long> rankDays = new HashMap<>();  // rank points earned on each day
    }

    public static final class Msg {
        public int ind;
        public String from, to, type, content, photoUrl = "", wtime;
        public boolean read;
        public final Set<String> hiddenFor = new LinkedHashSet<>();
        public long time = System.currentTimeMillis();
    }

    public static final class Post {
        public int ind, hit, recommend;
        public String userId, content, photoUrl, wtime;
        public long time = System.currentTimeMillis();
    }

    public static final class Deposit {
        public int ind;
        public String userId, name;
        public long point;
        public boolean paid;
    }

    public static final class Sms {
        public String code;
        public long time;
        public int count;
    }

    public Backend() {
        notices.add(obj("ind", seq++, "content", "이브 서비스에 오신 것을 환영합니다.", "time", now()));
    }

    // ================================================================ start / stop / address

    public static Backend start(int port) throws IOException {
        Backend b = new Backend();
        // Binds to the loopback address only, so nothing off this machine can reach it; port 0
        // lets the system pick a free port, which domain() reads back.
        b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        b.server.createContext("/", b::serve);
        b.server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        b.server.start();
        return b;
    }

    public void stop() {
        server.stop(0);
    }

    /** host:port, no scheme and no trailing slash: the reply field server_domain (the app's DOMAINURL). */
    public String domain() {
        InetSocketAddress a = server.getAddress();
        return a.getAddress().getHostAddress() + ":" + a.getPort();
    }

    /** http://host:port (no trailing slash). */
    public String baseUrl() {
        return "http://" + domain();
    }

    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on " + b.baseUrl());
    }

    // ================================================================ test hooks

    /** Creates a user directly (a peer for a test); returns it. */
    public synchronized User addUser(String id, String nickname, String sex, String age, long point) {
        User u = new User();
        u.id = id;
        u.nickname = nickname;
        u.sex = sex;
        u.age = age;
        u.point = point;
        u.ind = seq++;
        u.lastSeen = System.currentTimeMillis();
        users.put(id, u);
        return u;
    }

    public synchronized User user(String id) {
        return users.get(id);
    }

    /** The last code "sent" by SMS to this phone number, or null. */
    public synchronized String lastSmsCode(String phone) {
        Sms s = sms.get(phone.replaceAll("[^0-9]", ""));
        return s == null ? null : s.code;
    }

    public synchronized void setPayAction(String packageName) {
        payAction = packageName;
    }

    /** Marks a bank-transfer deposit request as paid and credits its points; false if unknown or already paid. */
    public synchronized boolean markDepositPaid(int ind) {
        for (Deposit d : deposits) {
            if (d.ind == ind && !d.paid) {
                d.paid = true;
                User u = users.get(d.userId);
                if (u != null) change(u, d.point, "deposite", d.name);
                return true;
            }
        }
        return false;
    }

    /** The messages between two users, oldest first. */
    public synchronized List<Msg> room(String a, String b) {
        List<Msg> out = new ArrayList<>();
        for (Msg m : messages) if (between(m, a, b)) out.add(m);
        return out;
    }

    /** Queues an FCM-style data map for a push token (or for a user id that has no token). */
    public synchronized void queuePush(String token, Map<String, String> data) {
        pushQueues.computeIfAbsent(token, k -> new ArrayList<>()).add(data);
    }

    /** Takes the queued pushes of a token (or of a user id without token), oldest first. */
    public synchronized List<Map<String, String>> pollPushes(String token) {
        List<Map<String, String>> q = pushQueues.remove(token);
        return q == null ? new ArrayList<>() : q;
    }

    /** The key a user's pushes are queued under: its registered push token, else its id. */
    public synchronized String pushKey(String userId) {
        User u = users.get(userId);
        return u == null || u.token.isEmpty() ? userId : u.token;
    }

    /** Queues a data map for every token subscribed to a topic (e.g. topic_f), as its pushPoll.php reports it. */
    public synchronized void topicPush(String topic, Map<String, String> data) {
        Map<String, String> d = new LinkedHashMap<>(data);
        d.put("topic", topic);
        topicPushes.add(d);
    }

    /** The operator switches a user's bank-transfer deposit on or off: stored (login's payable) and pushed (deposit_on / deposit_off). */
    public synchronized void setDepositAllowed(String userId, boolean on) {
        User u = users.get(userId);
        if (u == null) return;
        u.payable = on ? "1" : "0";
        push(u, on ? "deposit_on" : "deposit_off", null);
    }

    /** An admin notice pushed to every user (FCM type admin_msg). */
    public synchronized void adminPush(String text) {
        for (User u : users.values()) {
            Map<String, String> d = pushData("admin_msg", null);
            d.put("adminmsg", text);
            queuePush(pushKey(u.id), d);
        }
    }

    // ================================================================ HTTP plumbing

    /** Request parameters: form fields (query and body), plus uploaded files of a multipart body. */
    static final class P extends HashMap<String, String> {
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        String s(String k) {
            String v = get(k);
            return v == null ? "" : v;
        }
    }

    void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (path.startsWith("/files/")) {
                byte[] data;
                synchronized (this) {
                    data = files.get(name);
                }
                send(ex, data == null ? 404 : 200, name.endsWith(".png") ? "image/png" : "image/jpeg", data == null ? new byte[0] : data);
                return;
            }
            if (path.startsWith("/static/")) {
                // Every page under /static/ is the same short HTML with the requested file name as
                // its heading; no stored page is served.
                String page = "<html><body><h3>" + name.replace(".php", "") + "</h3><p>이브 서비스 안내 페이지입니다.</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            P p = parse(ex);
            Object reply;
            synchronized (this) {
                reply = handle(name, p);
            }
            if (reply == null) {
                send(ex, 404, "application/json; charset=utf-8", Json.write(obj("result", "unknown_endpoint", "msg", name)).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", Json.write(obj("result", "error", "msg", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static P parse(HttpExchange ex) throws IOException {
        P p = new P();
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            in.transferTo(bo);
            body = bo.toByteArray();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (m.find()) multipart(body, m.group(1), p);
        } else {
            form(new String(body, StandardCharsets.UTF_8), p);
        }
        return p;
    }

    static void form(String s, P p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static void multipart(byte[] body, String boundary, P p) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start), headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (name != null) {
                if (fileName != null) {
                    p.files.put(name, data);
                    p.fileNames.put(name, fileName);
                } else {
                    p.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ================================================================ small helpers

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A chat message's time as the room splits it: seven characters of day, then the time to the minute. */
    static String chatTime(long time) {
        return new SimpleDateFormat("MM월 dd일 a h:mm", java.util.Locale.KOREAN).format(new Date(time));
    }

    LocalDate today() {
        return LocalDate.now().plusDays(dayOffset);
    }

    static String ago(long time) {
        long s = Math.max(0, (System.currentTimeMillis() - time) / 1000);
        return s < 60 ? "방금 전" : s < 3600 ? s / 60 + "분 전" : s < 86400 ? s / 3600 + "시간 전" : s / 86400 + "일 전";
    }

    static Map<String, Object> fail(String result) {
        return obj("result", result, "msg", result);
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = obj("result", "success", "msg", "");
        m.putAll(obj(kv));
        return m;
    }

    /** The sender's id: the app names it id, myId, sendId, outId or w_id. */
    static String me(P p) {
        for (String k : new String[]{"id", "myId", "sendId", "outId", "w_id"}) if (!p.s(k).isEmpty()) return p.s(k);
        return "";
    }

    static String peerOf(P p) {
        for (String k : new String[]{"peer_id", "targetId", "receiveId", "inId", "r_id"}) if (!p.s(k).isEmpty()) return p.s(k);
        return "";
    }

    static long num(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    static boolean between(Msg m, String a, String b) {
        return (m.from.equals(a) && m.to.equals(b)) || (m.from.equals(b) && m.to.equals(a));
    }

    /** True when either user blocked the other. */
    static boolean hidden(User me, User u) {
        return me != null && (me.blocks.containsValue(u.id) || u.blocks.containsValue(me.id));
    }

    /** Changes a balance and writes a point-history row (kind as the app's history list knows it). */
    void change(User u, long delta, String kind, String memo) {
        u.point += delta;
        u.history.add(0, obj("ind", seq++, "kind", kind, "states", delta >= 0 ? "in" : "out", "points", String.valueOf(Math.abs(delta)),
                "after_points", String.valueOf(u.point), "event_time", now(), "memo", memo));
    }

    static double stars(Map<String, String> review) {
        try {
            return Double.parseDouble(review.getOrDefault("stars", "0").replace(',', '.'));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Adds rank points, counted on today (the ranking's periods sum them by day). */
    void rank(User u, long n) {
        u.rankPoint += n;
        u.rankDays.merge(today(), n, Long::sum);
    }

    /** The rank points a user earned from that day on. */
    static long earned(User u, LocalDate from) {
        long n = 0;
        for (Map.Entry<LocalDate, Long> e : u.rankDays.entrySet()) if (!e.getKey().isBefore(from)) n += e.getValue();
        return n;
    }

    long reward(long price) {
        return price * rewardPercent / 100;
    }

    String avgScore(String userId) {
        double sum = 0;
        int n = 0;
        for (Map<String, String> r : reviews) {
            if (userId.equals(r.get("r_id"))) {
                sum += stars(r);
                n++;
            }
        }
        return String.format(java.util.Locale.ROOT, "%.1f", n == 0 ? 0 : sum / n);
    }

    /** The user fields the lists read (a superset; each list reads its own keys). */
    Map<String, Object> card(User u) {
        return obj("ind", String.valueOf(u.ind), "id", u.id, "nickname", u.nickname, "sex", u.sex, "age", u.age, "location", u.location,
                "profile_msg", u.profileMsg, "profile_img_url", u.profileImg, "pro_img_url", u.profileImg, "statevideo", u.inCall ? "1" : "0",
                "allow_video", u.allowVideo, "img_confirm", "1", "ulike", String.valueOf(u.likedBy.size()), "latitude", u.latitude,
                "longitude", u.longitude, "point", String.valueOf(u.rankPoint), "score", avgScore(u.id), "level", u.level);
    }

    static <T> List<T> page(List<T> all, String page) {
        int from = (int) Math.max(0, num(page, 0)) * PAGE;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    static int pages(int n) {
        return Math.max(1, (n + PAGE - 1) / PAGE);
    }

    static String sexOf(String label) {
        String s = label.trim();
        return s.equals("m") || s.startsWith("남") ? "m" : s.equals("f") || s.startsWith("여") ? "f" : "";
    }

    Map<String, String> pushData(String type, User from) {
        Map<String, String> d = new LinkedHashMap<>();
        d.put("type", type);
        d.put("calluserid", from == null ? "admin" : from.id);
        d.put("callnickname", from == null ? "" : from.nickname);
        d.put("id", from == null ? "" : from.id);
        d.put("age", from == null ? "" : from.age);
        d.put("sex", from == null ? "" : from.sex);
        d.put("profile_img_url", from == null ? "" : from.profileImg);
        d.put("img_confirm", "1");
        d.put("point", "0");
        d.put("callkind", "");
        d.put("videosockid", "");
        d.put("level", from == null ? "1" : from.level);
        d.put("adminmsg", "");
        return d;
    }

    void push(User to, String type, User from, String... kv) {
        if (to == null) return;
        Map<String, String> d = pushData(type, from);
        for (int i = 0; i + 1 < kv.length; i += 2) d.put(kv[i], kv[i + 1]);
        queuePush(pushKey(to.id), d);
    }

    String storeFile(P p, String field, String wanted) {
        byte[] data = p.files.get(field);
        if (data == null && !p.files.isEmpty()) {
            field = p.files.keySet().iterator().next();
            data = p.files.get(field);
        }
        if (data == null) return null;
        String name = (wanted.isEmpty() ? p.fileNames.get(field) : wanted).replaceAll("[^A-Za-z0-9._-]", "_");
        if (name.isEmpty()) name = "f" + seq++ + ".jpg";
        files.put(name, data);
        return baseUrl() + "/files/" + name;
    }

    // ================================================================ the API

    Object handle(String ep, P p) {
        String t = p.s("type");
        User me = users.get(me(p)), peer = users.get(peerOf(p));
        if (me == null && !me(p).isEmpty()) {  // some sendPush callers put the auth key where the id goes
            for (User u : users.values()) if (me(p).equals(u.authKey)) me = u;
        }
        if (me != null && !ep.startsWith("getReview")) me.lastSeen = System.currentTimeMillis();
        switch (ep) {
            case "serverInfoProc.php":
                if (busy) return fail("busy");
                return ok("server_domain", domain(), "server_email", adminEmail, "server_appid", appId, "server_clone_id", cloneId,
                        "server_success", serverSuccess);
            case "domainCheckProc.php":
                return ok("abc", true);
            case "versionProc.php":
                return ok("upgrade", upgradeUrl.isEmpty() ? "false" : "true", "url", upgradeUrl, "upgrade_msg", upgradeMsg,
                        "rtc_server_info", rtcServerInfo.isEmpty() ? baseUrl() : rtcServerInfo, "time_paycall", timePaycall, "search_mode", 0);
            case "priceProc.php":
                return ok("price_audio", String.valueOf(priceAudio), "reward_audio", String.valueOf(rewardPercent), "price_video", String.valueOf(priceVideo),
                        "reward_video", String.valueOf(rewardPercent), "price_chat", String.valueOf(priceChat), "reward_chat", String.valueOf(rewardPercent),
                        "price_photo", String.valueOf(pricePhoto), "reward_photo", String.valueOf(rewardPercent), "price_msg", String.valueOf(priceMsg),
                        "reward_msg", String.valueOf(rewardPercent));
            case "smsProc.php":
                return "verify".equals(t) ? smsVerify(p) : smsSend(p);
            case "accountProc.php":
                return account(t, me, p);
            case "tokenProc.php":
                return token(me, p);
            case "pushPoll.php": {
                List<Map<String, String>> out = pollPushes(p.s("token"));
                List<String> topics = Arrays.asList(p.s("topics").split(","));
                int seen = topicSeen.getOrDefault(p.s("token"), 0);
                for (int i = seen; i < topicPushes.size(); i++) {
                    Map<String, String> d = new LinkedHashMap<>(topicPushes.get(i));
                    if (topics.contains(d.remove("topic"))) out.add(d);
                }
                topicSeen.put(p.s("token"), topicPushes.size());
                return out;
            }
            case "rtcJoin.php":
            case "rtcSend.php":
            case "rtcPoll.php":
            case "rtcLeave.php":
                return rtc(ep, p.s("room_id"), p.s("client_id"), p.s("msg"));
            case "pushProc.php":
                if (me == null || peer == null) return fail("no_user");
                push(peer, p.s("push_type"), me, "point", p.s("point").isEmpty() ? "0" : p.s("point"), "callkind", p.s("extra"));
                return ok();
            case "noticeProc.php":
                return obj("result", "success", "noticeList", notices);
            case "eventProc.php":
                return obj("result", "success", "eventList", events);
            case "mainEventProc.php":
                return obj("result", "success", "mainEventList", popups);
            case "profileUploadProc.php": {  // also before registration (mode "before"), when the user does not exist yet
                String url = storeFile(p, "file", p.s("profile_name"));
                if (url == null) return fail("no_file");
                if (me != null) me.profileImg = url;
                return ok("profile_img_url", url);
            }
            case "friendProc.php":
                if ("block_clear".equals(t)) return friend(t, me, peer, p);  // sent without the user id
                break;
            case "helpDeskProc.php":
            case "reportProc.php":
            case "insertChatReview.php": {
                Map<String, String> row = new LinkedHashMap<>(p);
                row.put("wdate", now());
                (ep.startsWith("help") ? helpDesk : ep.startsWith("report") ? reports : reviews).add(row);
                return ok();
            }
        }
        if (me == null) return ep.endsWith(".php") ? fail("no_user") : null;
        switch (ep) {
            case "attendanceProc.php": {
                String day = today().toString();
                if (day.equals(me.lastAttendance)) return obj("result", "already", "msg", "already", "point", "0");
                me.lastAttendance = day;
                change(me, attendancePoint, "reward_nas", "출석");
                return ok("point", String.valueOf(attendancePoint));
            }
            case "balloonProc.php": {
                if (peer == null) return fail("no_user");
                String[] bp = balloonPoint.split(":");
                long n = Math.max(1, num(p.s("balloon_count"), 1)), price = n * num(bp[0], 100), gain = n * num(bp[1], 50);
                if (me.point < price) return fail("notenough");
                change(me, -price, "balloon", peer.nickname + "," + n);
                change(peer, gain, "balloon", me.nickname + "," + n);
                rank(peer, gain);
                push(peer, "point_working", me, "callkind", "balloon_send", "point", String.valueOf(gain));
                return ok("point", String.valueOf(me.point));
            }
            case "chatProc.php":
                return chat(t, me, peer, p);
            case "newMessage.php": {
                if (peer == null) return fail("no_user");
                Map<String, Object> r = sendMsg(me, peer, p.s("kind").isEmpty() ? "text" : p.s("kind"), p.s("content"), "", priceMsg);
                if ("success".equals(r.get("result"))) push(peer, "chat_msg", me);
                return r;
            }
            case "chatPhotoUploadProc.php": {
                if (peer == null) return fail("no_user");
                String url = storeFile(p, "file", p.s("photo_name"));
                if (url == null) return fail("no_file");
                long before = me.point;
                Map<String, Object> r = sendMsg(me, peer, "photo", "", url, pricePhoto);
                me.pendingDelta += me.point - before;
                r.put("photo_url", url);
                return r;
            }
            case "communityBoardProc.php":
                return board(t, me, p);
            case "friendProc.php":
                return friend(t, me, peer, p);
            case "getNotiAreaList.php":
                return noti(t, me, p);
            case "getRankingRealTimeList.php": {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (User u : ranked(sexOf(p.s("sex")), me)) if (rows.size() < PAGE) rows.add(card(u));
                return ok("rankingList", rows);
            }
            case "getReviewScore.php": {
                if (peer == null) return fail("no_user");
                return ok("avg", avgScore(peer.id), "ulike_count", String.valueOf(peer.likedBy.size()), "ulike_status",
                        me.liked.contains(peer.id) ? "1" : "0", "level", peer.level);
            }
            case "getReviewList.php": {
                List<Map<String, Object>> rows = new ArrayList<>();
                double all = 0;
                for (Map<String, String> r : reviews) {
                    if (!me.id.equals(r.get("r_id"))) continue;
                    User w = users.get(r.get("w_id"));
                    rows.add(obj("id", r.get("w_id"), "nickname", r.get("w_nic"), "pro_img_url", w == null ? "" : w.profileImg,
                            "stars", r.get("stars"), "review", r.get("review"), "seconds", r.get("v_seconds"), "wdate", r.get("wdate")));
                    all += stars(r);
                }
                return ok("reviewList", rows, "msg", me.profileMsg, "before", ago(me.lastSeen),
                        "all_score", String.format(java.util.Locale.ROOT, "%.1f", all), "avg", avgScore(me.id));
            }
            case "pointProc.php":
                if ("get_history".equals(t)) {
                    return obj("total_page", pages(me.history.size()), "result", "success", "data", page(me.history, p.s("page")));
                }
                return ok("point", String.valueOf(me.point));
            case "pointVideoProc.php":
                return payCall(t, me, peer, p);
            case "refundProc.php":
                return refund(t, me, p);
            case "depositProc.php":
                return deposit(t, me, p);
            case "settingProc.php":
                me.backgroundCall = p.s("kind");
                return ok();
            case "videoBoardProc.php":
                return videoBoard(t, me, peer, p);
            case "videoProc.php":
                return video(t, me, peer, p);
        }
        return null;
    }

    // ---- accountProc / smsProc / tokenProc

    Object smsSend(P p) {
        String hp = p.s("hp").replaceAll("[^0-9]", "");
        if (hp.length() < 10) return fail("permission");
        for (User u : users.values()) if (u.banned && hp.equals(u.phone)) return fail("block_user");
        Sms s = sms.computeIfAbsent(hp, k -> new Sms());
        if (s.count >= 5) return fail("maximum");
        s.count++;
        s.code = String.format("%06d", random.nextInt(1000000));
        s.time = System.currentTimeMillis();
        // The code is only printed to standard output and never sent to the phone; a test reads it
        // back with lastSmsCode.
        System.out.println("[backend] SMS to " + hp + ": code " + s.code);
        return ok();
    }

    Object smsVerify(P p) {
        String hp = p.s("hp").replaceAll("[^0-9]", "");
        Sms s = sms.get(hp);
        if (s == null || s.code == null) return fail("not_request");
        if (System.currentTimeMillis() - s.time > 180_000) return fail("timeout");
        if (!s.code.equals(p.s("code").trim())) return fail("code_error");
        verifiedPhones.add(hp);
        return ok();
    }

    Object account(String t, User me, P p) {
        switch (t) {
            case "check":
                return me != null && me.banned ? fail("block") : ok("registered", me == null ? "0" : "1");  // new devices pass on to S
            case "login":
                if (me == null) return fail("register");
                if (me.banned) return fail("block");
                me.authKey = Long.toHexString(random.nextLong());
                return ok("auth_key", me.authKey, "nickname", me.nickname, "age", me.age, "point", String.valueOf(me.point), "sex", me.sex,
                        "level", me.level, "profile_img_url", me.profileImg, "profile_msg", me.profileMsg, "location", me.location,
                        "allow_gift", me.allowGift, "allow_video", me.allowVideo, "payable", me.payable, "rsacode", "", "video_max_delay", "10",
                        "week_point", weekPoint, "daily_point", dailyPoint, "balloon_list", balloonList, "balloon_point", balloonPoint, "pay_action", payAction);
            case "regist": {
                if (me != null) return fail("existid");
                String hp = p.s("verify_hp").replaceAll("[^0-9]", ""), nick = p.s("nickname").trim();
                Sms s = sms.get(hp);
                if (!verifiedPhones.contains(hp) || s == null || !s.code.equals(p.s("verify_code").trim())) return fail("not_verified");
                String bad = nickError(nick, null);
                if (bad != null) return fail(bad);
                User u = addUser(me(p), nick, "f".equals(p.s("gender")) ? "f" : "m", p.s("age"), 0);
                u.phone = hp;
                u.profileImg = p.s("profile_img_url");
                u.profileMsg = p.s("profile_msg");
                u.location = p.s("location");
                if (signupPoint > 0) change(u, signupPoint, "signup", "");
                return ok();
            }
            case "update_profile": {
                if (me == null) return fail("no_user");
                String nick = p.s("nickname").trim(), bad = nickError(nick, me);
                if (bad != null) return fail("existnickname".equals(bad) ? "exist" : "block");
                me.nickname = nick;
                me.age = p.s("age");
                me.profileMsg = p.s("msg");
                return ok();
            }
            case "leave_id":
                if (me == null) return fail("no_user");
                users.remove(me.id);
                return ok();
        }
        return fail("unknown_type");
    }

    String nickError(String nick, User self) {
        if (nick.isEmpty()) return "nickname";
        for (String w : BLOCK_WORDS) if (nick.toLowerCase().contains(w)) return "block words";
        for (User u : users.values()) if (u != self && u.nickname.equals(nick)) return "existnickname";
        return null;
    }

    Object token(User me, P p) {
        if (me == null) return fail("no_user");
        String token = p.s("push_key");
        if (token.isEmpty()) return fail("no_token");
        List<Map<String, String>> waiting = pushQueues.remove(pushKey(me.id));
        me.token = token;
        if (waiting != null) for (Map<String, String> d : waiting) queuePush(token, d);
        return ok();
    }

    // ---- chat

    Map<String, Object> sendMsg(User me, User peer, String kind, String content, String photoUrl, int price) {
        if (peer.blocks.containsValue(me.id)) return fail("userblock");
        boolean paid = price > 0 && ("text".equals(kind) || "photo".equals(kind)) && "m".equals(me.sex) && "f".equals(peer.sex);
        if (paid && me.point < price) return fail("notenough");
        if (paid) {
            String what = "photo".equals(kind) ? "photo" : "chat";
            change(me, -price, what, peer.nickname);
            change(peer, reward(price), what, me.nickname);
        }
        Msg m = new Msg();
        m.ind = seq++;
        m.from = me.id;
        m.to = peer.id;
        m.type = kind;
        m.content = content;
        m.photoUrl = photoUrl;
        m.wtime = now();
        messages.add(m);
        return ok("point", String.valueOf(me.point), "ind", String.valueOf(m.ind));
    }

    Object chat(String t, User me, User peer, P p) {
        switch (t) {
            case "send":
                if (peer == null) return fail("no_user");
                return sendMsg(me, peer, p.s("kind").isEmpty() ? "text" : p.s("kind"), p.s("content"), "", "no".equals(p.s("pay_type")) ? 0 : priceChat);
            case "pay_chat": {
                long d = me.pendingDelta;
                me.pendingDelta = 0;
                return ok("data", String.valueOf(d));
            }
            case "get_peer_info":
                if (peer == null) return fail("no_user");
                return ok("nickname", peer.nickname, "age", peer.age, "sex", peer.sex, "profile_img_url", peer.profileImg,
                        "ulike", String.valueOf(peer.likedBy.size()), "img_confirm", "1", "latitude", peer.latitude, "longitude", peer.longitude);
            case "get_chat_list": {
                if (peer == null) return fail("no_user");
                long first = num(p.s("first_ind"), 0), after = num(p.s("last_ind"), 0);  // older than first / newer than after
                List<Msg> all = new ArrayList<>();
                for (Msg m : messages) {
                    if (between(m, me.id, peer.id) && !m.hiddenFor.contains(me.id) && (first <= 0 || m.ind < first) && m.ind > after) all.add(m);
                }
                List<Msg> pg = after > 0 ? all : all.subList(Math.max(0, all.size() - PAGE), all.size());
                List<Map<String, Object>> rows = new ArrayList<>();
                for (int i = pg.size() - 1; i >= 0; i--) {  // newest first
                    Msg m = pg.get(i);
                    if (first <= 0 && m.to.equals(me.id)) m.read = true;
                    rows.add(obj("ind", String.valueOf(m.ind), "send_id", m.from, "peer_id", peer.id, "type", m.type,
                            "kind", m.from.equals(me.id) ? "send" : "receive", "peer_nickname", peer.nickname, "peer_profile_img_url", peer.profileImg,
                            "peer_profile_thumb_url", peer.profileImg, "content", m.content, "read", m.read ? "0" : "1", "photo_url", m.photoUrl, "wtime", chatTime(m.time)));
                }
                return ok("first_ind", pg.isEmpty() ? "0" : String.valueOf(pg.get(0).ind), "last_ind", String.valueOf(all.size() - pg.size()), "chatList", rows);
            }
            case "getReadCount": {
                int n = 0;
                for (Msg m : messages) if (m.to.equals(me.id) && !m.read && !m.hiddenFor.contains(me.id)) n++;
                return ok("data", String.valueOf(n));
            }
            case "chat_room_read_all":
                for (Msg m : messages) if (m.to.equals(me.id)) m.read = true;
                return ok();
            case "chat_room_out":
            case "chat_room_out_all": {
                Set<String> peers = new LinkedHashSet<>();
                for (Msg m : messages) {
                    String other = m.from.equals(me.id) ? m.to : m.to.equals(me.id) ? m.from : null;
                    if (other != null && (peer == null ? t.endsWith("_all") : other.equals(peer.id)) && m.hiddenFor.add(me.id)) peers.add(other);
                }
                for (String id : peers) push(users.get(id), "chat_room_out", me);
                return ok();
            }
            case "get_is_open":
                if (peer != null) for (Msg m : messages) if (between(m, me.id, peer.id) && !m.hiddenFor.contains(me.id)) return ok();
                return fail("not_open");
            case "get_chat_room_v2": {
                Map<String, Msg> last = new LinkedHashMap<>();
                Map<String, Integer> unread = new HashMap<>();
                for (Msg m : messages) {
                    String other = m.from.equals(me.id) ? m.to : m.to.equals(me.id) ? m.from : null;
                    if (other == null || m.hiddenFor.contains(me.id)) continue;
                    last.put(other, m);
                    if (m.to.equals(me.id) && !m.read) unread.merge(other, 1, Integer::sum);
                }
                List<Msg> order = new ArrayList<>(last.values());
                order.sort(Comparator.comparingInt((Msg m) -> m.ind).reversed());
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Msg m : order) {
                    String other = m.from.equals(me.id) ? m.to : m.from;
                    User u = users.get(other);
                    boolean friend = me.friends.containsValue(other);
                    if (u == null || hidden(me, u) || ("1".equals(p.s("is_friend")) && !friend)) continue;
                    rows.add(obj("id", String.valueOf(m.ind), "peer_id", u.id, "kind", m.from.equals(me.id) ? "send" : "receive",
                            "peer_nickname", u.nickname, "peer_sex", u.sex, "peer_age", u.age, "peer_location", u.location,
                            "peer_profile_img_url", u.profileImg, "content", "photo".equals(m.type) ? "사진" : m.content, "wtime", m.wtime,
                            "read_count", String.valueOf(unread.getOrDefault(other, 0)), "before", ago(m.time), "ulike", String.valueOf(u.likedBy.size()),
                            "admin_noread", "0", "is_friend", friend ? "1" : "0", "img_confirm", "1", "latitude", u.latitude, "longitude", u.longitude,
                            "type", m.type));
                }
                return obj("total_page", pages(rows.size()), "result", "success", "roomList", page(rows, p.s("page")));
            }
        }
        return fail("unknown_type");
    }

    // ---- community board

    Object board(String t, User me, P p) {
        switch (t) {
            case "write": {
                String day = today().toString();
                if (!day.equals(me.lastPostDay)) me.postsToday = 0;
                if (me.postsToday >= 10) return obj("result", "limit", "msg", "하루 10개까지 쓸 수 있습니다.");
                if (p.s("content").trim().isEmpty()) return fail("empty");
                boolean first = me.postsToday == 0;
                me.postsToday++;
                me.lastPostDay = day;
                Post post = new Post();
                post.ind = seq++;
                post.userId = me.id;
                post.content = p.s("content");
                post.photoUrl = p.s("photo_name");
                post.wtime = now();
                posts.add(0, post);
                if (first && boardFirstPoint > 0) change(me, boardFirstPoint, "reward_nas", "board");
                return ok("isFirst", first ? "yes" : "no");
            }
            case "delete":
                return posts.removeIf(x -> x.userId.equals(me.id) && String.valueOf(x.ind).equals(p.s("ind"))) ? ok() : fail("not_found");
            case "get_list_v2": {
                String cond = p.s("condition");
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Post x : posts) {
                    User u = users.get(x.userId);
                    if (u == null || hidden(me, u)) continue;
                    if (("mine".equals(cond) && u != me) || (sexOf(cond).length() > 0 && !sexOf(cond).equals(u.sex))) continue;
                    if (("following".equals(cond) && !me.friends.containsValue(u.id)) || ("favorite".equals(cond) && !me.liked.contains(u.id))) continue;
                    if ("city".equals(cond) && !u.location.equals(me.location)) continue;  // the city tab: writers of my area
                    rows.add(obj("ind", String.valueOf(x.ind), "id", u.id, "nickname", u.nickname, "sex", u.sex, "age", u.age, "location", u.location,
                            "content", x.content, "photo_url", x.photoUrl, "img_confirm", "1", "wtime", x.wtime, "hit_count", String.valueOf(x.hit),
                            "recommend_count", String.valueOf(x.recommend), "allow_chat", "1", "before", ago(x.time), "profile_img_url", u.profileImg,
                            "pro_img_confirm", "1", "latitude", u.latitude, "longitude", u.longitude));
                }
                return ok("total_page", pages(rows.size()), "boardList", page(rows, p.s("page")));
            }
        }
        return fail("unknown_type");
    }

    // ---- friends and blocks

    Object friend(String t, User me, User peer, P p) {
        switch (t) {
            case "get_list": {
                boolean block = "block".equals(p.s("stype"));
                List<Map.Entry<Integer, String>> list = new ArrayList<>((block ? me.blocks : me.friends).entrySet());
                List<Map<String, Object>> rows = new ArrayList<>();
                for (int i = list.size() - 1; i >= 0; i--) {  // newest first ("ireg")
                    User u = users.get(list.get(i).getValue());
                    if (u == null) continue;
                    Map<String, Object> row = card(u);
                    row.put("ind", String.valueOf(list.get(i).getKey()));
                    rows.add(row);
                }
                return ok("total_page", pages(rows.size()), "friendList", page(rows, p.s("page")));
            }
            case "block_clear":
                for (User u : users.values()) if (u.blocks.remove((int) num(p.s("ind"), -1)) != null) return ok();
                return fail("not_found");
            case "delete":
                if (peer == null) return fail("no_user");
                me.friends.values().remove(peer.id);
                return ok();
            case "add":
                if (peer == null) return fail("no_user");
                if (!me.friends.containsValue(peer.id)) me.friends.put(seq++, peer.id);
                return ok();
            case "block":
                if (peer == null) return fail("no_user");
                if (!me.blocks.containsValue(peer.id)) me.blocks.put(seq++, peer.id);
                me.friends.values().remove(peer.id);
                push(peer, "block_add", me);
                return ok();
        }
        return fail("unknown_type");
    }

    // ---- favourites ("jjim") and call requests

    Object noti(String t, User me, P p) {
        List<Map<String, Object>> rows = new ArrayList<>();
        switch (t) {
            case "jjim_list":
                for (String id : me.liked) {
                    User u = users.get(id);
                    if (u != null && !hidden(me, u)) rows.add(card(u));
                }
                return ok("jjim_list", rows);
            case "video_req_list":
                for (Map.Entry<String, String> e : me.videoRequests.entrySet()) {
                    User u = users.get(e.getKey());
                    if (u == null || hidden(me, u)) continue;
                    Map<String, Object> row = card(u);
                    row.put("wtime", e.getValue());
                    rows.add(0, row);
                }
                return ok("req_list", rows);
            case "video_req_delete":
                me.videoRequests.remove(p.s("peer_id"));
                return ok();
            case "video_req_delete_all":
                me.videoRequests.clear();
                return ok();
        }
        return fail("unknown_type");
    }

    /** Users of a sex ("" = all), by rank points then likes, without those hidden from me. */
    List<User> ranked(String sex, User me) {
        List<User> out = new ArrayList<>();
        for (User u : users.values()) if ((sex.isEmpty() || sex.equals(u.sex)) && !hidden(me, u) && !u.banned) out.add(u);
        out.sort(Comparator.comparingLong((User u) -> -u.rankPoint).thenComparingInt(u -> -u.likedBy.size()));
        return out;
    }

    Object videoBoard(String t, User me, User peer, P p) {
        switch (t) {
            case "set_user_like":
            case "unset_user_like":
                if (peer == null || peer == me) return fail("no_user");
                if (t.startsWith("set")) {
                    me.liked.add(peer.id);
                    peer.likedBy.add(me.id);
                } else {
                    me.liked.remove(peer.id);
                    peer.likedBy.remove(me.id);
                }
                return ok("ulike_count", String.valueOf(peer.likedBy.size()));
            case "get_ranking_list": {
                String period = p.s("period");
                LocalDate end = today(), start = period.contains("주") || period.contains("week") ? end.with(DayOfWeek.MONDAY)
                        : period.contains("월") || period.contains("month") ? end.withDayOfMonth(1) : end;
                List<User> list = ranked(sexOf(p.s("sex")), me);
                list.sort(Comparator.comparingLong((User u) -> -earned(u, start)));  // by the period's points; ties keep the overall order
                List<Map<String, Object>> rows = new ArrayList<>();
                int rank = 1;
                for (User u : list) {
                    Map<String, Object> row = card(u);
                    row.put("point", String.valueOf(earned(u, start)));
                    row.put("prev_rank", String.valueOf(rank++));
                    rows.add(row);
                }
                return ok("start_date", start.toString(), "end_date", end.toString(), "user_list", rows);
            }
            case "get_list_new_tap1": {
                String sex = sexOf(p.s("filter1"));
                List<User> list = new ArrayList<>();
                for (User u : users.values()) if (u != me && (sex.isEmpty() || sex.equals(u.sex)) && !hidden(me, u) && !u.banned) list.add(u);
                if (p.s("filter3").contains("인기")) list.sort(Comparator.comparingInt((User u) -> -u.likedBy.size()));
                else list.sort(Comparator.comparingLong((User u) -> -u.lastSeen));
                List<Map<String, Object>> rows = new ArrayList<>();
                for (User u : page(list, p.s("page"))) rows.add(card(u));
                return ok("total_page", pages(list.size()), "boardList", rows);
            }
        }
        return fail("unknown_type");
    }

    // ---- calls

    Object video(String t, User me, User peer, P p) {
        if (peer == null) return fail("no_user");
        boolean isVideo = !"audio".equals(p.s("kind")) && !"audio".equals(p.s("mode"));
        switch (t) {
            case "send":  // call request from me to peer
                if (hidden(me, peer)) return fail("userblock");
                if (peer.inCall) return ok("msg", "videoing");
                if (!"y".equals(peer.allowVideo)) return ok("msg", "not_video");
                peer.videoRequests.remove(me.id);
                peer.videoRequests.put(me.id, now());
                push(peer, isVideo ? "request_video_chat" : "request_audio_chat", me, "callkind", isVideo ? "video" : "audio",
                        "point", String.valueOf(me.point));
                return ok("msg", "request");
            case "response":  // the callee (me) made the room; tell the caller (peer) to join it
                me.videoRequests.remove(peer.id);
                push(peer, isVideo ? "response_video_chat" : "response_audio_chat", me, "videosockid", p.s("room_id"), "callkind", "send");
                return ok();
            case "call_log":
                if ("start".equals(p.s("action"))) {
                    if (peer.inCall && !me.inCall) return fail("busy");
                    me.inCall = peer.inCall = true;
                } else {
                    me.inCall = peer.inCall = false;
                }
                return ok();
        }
        return fail("unknown_type");
    }

    Object payCall(String t, User me, User peer, P p) {
        if (peer == null || !peer.inCall || !me.inCall) return fail("offline");
        boolean isVideo = !"audio".equals(p.s("call_type"));
        if ("pay_call_vpoint".equals(t)) {
            rank(me, 10);
            return ok();
        }
        if ("f".equals(me.sex) && "m".equals(peer.sex)) {  // the man pays, whichever side asks
            User x = me;
            me = peer;
            peer = x;
        }
        long price = isVideo ? priceVideo : priceAudio;
        if (me.point < price) return fail("notenough");
        String kind = isVideo ? "video" : "audio";
        change(me, -price, kind, peer.nickname);
        change(peer, reward(price), kind, me.nickname);
        rank(peer, reward(price));
        return ok();
    }

    /**
     * Signalling relay for the call screen (stand-in for the WebRTC signalling server): two clients join a room; each
     * message a client sends (SDP / ICE as JSON text) waits until the other client polls it; leaving sends {"type":"bye"}.
     */
    Object rtc(String ep, String roomId, String clientId, String msg) {
        if (roomId.isEmpty() || clientId.isEmpty()) return obj("result", "ERROR", "msg", "room_id and client_id needed");
        Map<String, List<String>> room = rtcRooms.computeIfAbsent(roomId, k -> new LinkedHashMap<>());
        switch (ep) {
            case "rtcJoin.php":
                if (!room.containsKey(clientId) && room.size() >= 2) return obj("result", "FULL", "msg", "FULL");
                if (!room.containsKey(clientId)) {
                    List<String> q = new ArrayList<>();
                    List<String> waiting = rtcPending.remove(roomId);
                    if (waiting != null) q.addAll(waiting);
                    room.put(clientId, q);
                }
                return obj("result", "SUCCESS", "room_id", roomId, "client_id", clientId,
                        "is_initiator", room.keySet().iterator().next().equals(clientId) ? "true" : "false");
            case "rtcSend.php": {
                boolean sent = false;
                for (Map.Entry<String, List<String>> e : room.entrySet()) {
                    if (!e.getKey().equals(clientId)) {
                        e.getValue().add(msg);
                        sent = true;
                    }
                }
                if (!sent) rtcPending.computeIfAbsent(roomId, k -> new ArrayList<>()).add(msg);
                return obj("result", "SUCCESS");
            }
            case "rtcPoll.php": {
                List<String> q = room.get(clientId);
                List<String> out = q == null ? new ArrayList<>() : new ArrayList<>(q);
                if (q != null) q.clear();
                return out;
            }
            default:  // rtcLeave.php
                room.remove(clientId);
                for (List<String> q : room.values()) q.add("{\"type\":\"bye\"}");
                if (room.isEmpty()) {
                    rtcRooms.remove(roomId);
                    rtcPending.remove(roomId);
                }
                return obj("result", "SUCCESS");
        }
    }

    // ---- cashback and deposits

    Object refund(String t, User me, P p) {
        switch (t) {
            case "get_cash_back_setting":
                return ok("back_percent", backPercent, "back_min_value", backMinValue);
            case "get_refund_info": {
                Map<String, Object> last = me.refunds.isEmpty() ? null : me.refunds.get(0);
                return ok("refunding", String.valueOf(me.refunding), "last_bank", last == null ? "" : last.get("bank"),
                        "last_bank_account", last == null ? "" : last.get("account"), "last_name", last == null ? "" : last.get("name"),
                        "last_jumin2", last == null ? "" : last.get("jumin2"));
            }
            case "request_refund": {
                long req = num(p.s("requestPoint"), 0);
                if (req <= 0 || req < num(backMinValue, 1) * 10000) return fail("min");
                if (req > me.point) return fail("notenough");
                change(me, -req, "refund", p.s("bank"));
                me.refunding += req;
                me.refunds.add(0, obj("ind", seq++, "value_bank_account", p.s("bank") + " " + p.s("account"), "point", String.valueOf(req),
                        "refund_point", String.valueOf(req * num(backPercent, 0) / 100), "event_time", now(), "refund_time", "", "status", "wait",
                        "bank", p.s("bank"), "account", p.s("account"), "name", p.s("name"), "jumin2", p.s("jumin2")));
                return ok();
            }
            case "get_list":
                return ok("data", me.refunds);
        }
        return fail("unknown_type");
    }

    Object deposit(String t, User me, P p) {
        switch (t) {
            case "get_bank_info":
                return ok("bank_info", bankInfo);
            case "request": {
                long point = num(p.s("point"), 0);
                if (point <= 0 || p.s("name").trim().isEmpty()) return fail("input");
                Deposit d = new Deposit();
                d.ind = seq++;
                d.userId = me.id;
                d.name = p.s("name").trim();
                d.point = point;
                deposits.add(d);
                return ok("ind", String.valueOf(d.ind));
            }
            case "status": {
                Deposit found = null;
                for (Deposit d : deposits) if (d.userId.equals(me.id) && (p.s("ind").isEmpty() || p.s("ind").equals(String.valueOf(d.ind)))) found = d;
                if (found == null) return fail("not_found");
                return ok("ind", String.valueOf(found.ind), "status", found.paid ? "paid" : "unpaid", "point", String.valueOf(me.point));
            }
        }
        return fail("unknown_type");
    }
}
