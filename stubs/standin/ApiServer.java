// Stand-in for the app's HTTP API server and its IM socket server: a MockWebServer on 127.0.0.1
// that answers the paths the app calls with the JSON shape of the models it reads, keeping what is
// posted in memory (accounts, SMS codes, follows, moments, private messages, gold, uploads) and
// answering from it, and that serves the IM socket on /ws. Purchases are checked with the billing
// service's stand-in, which answers paid only for a token it issued as paid (tests only).
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Start it with {@link #start()}: it returns the base URL and sets the system property
 * "chatlive.server" to it, so every URL of the app points here. {@link #shutdown()} stops it and
 * clears the property. The other public methods seed and inspect what the server holds.
 */
public final class ApiServer {

    public static final String SERVER_PROPERTY = "chatlive.server";
    /** Not enough gold for a gift. */
    public static final int ERR_NO_GOLD = 106002;
    public static final int ERR_NOT_SIGNED_IN = 100001;
    public static final int ERR_WRONG_CODE = 100102;
    public static final int ERR_WRONG_PASSWORD = 100104;
    public static final int ERR_NOT_FOUND = 100404;
    public static final int ERR_NOT_PAID = 107003;

    /** Paths answered with the catalogue's hosts (filtered by ctcode, sex, word or keyword when sent). */
    private static final String HOST_LISTS = "/discover/list /discover/countrylist /discover/multicountry /discover/header "
            + "/live/recommend /rank/list /rank/live /friend/list /friend/tag /friend/new /michat/list /michat/recommend "
            + "/encounter/list /party/morepeople /voiceroom/list /guard/list /guard/star /intimacy/friends "
            + "/intimacy/userfriends /slot/luckyrank /pk/contributions /user/search";

    interface Handler {
        Object answer(Req r) throws Fail;
    }

    static final class Fail extends Exception {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: its parameters (query and form), the caller's account and the raw body. */
    static final class Req {
        final String path;
        final Map<String, String> params = new HashMap<>();
        final String token;
        final Map<String, Object> me;
        /** The model the answer is shaped to, when a path is read as two models. */
        String model;

        Req(String path, String token, Map<String, Object> me) {
            this.path = path;
            this.token = token;
            this.me = me;
        }

        String p(String name) {
            return params.getOrDefault(name, "");
        }

        int i(String name, int def) {
            try {
                return Integer.parseInt(p(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        Map<String, Object> me() throws Fail {
            if (me == null) throw new Fail(ERR_NOT_SIGNED_IN, "not signed in");
            return me;
        }

        String uid() throws Fail {
            return (String) me().get("uid");
        }
    }

    private final MockWebServer web = new MockWebServer();
    private final Store store = new Store();
    private final ImHub hub = new ImHub(this, store);
    private final Map<String, Handler> routes = new HashMap<>();
    private final Gson gson = new Gson();
    private final Random random = new Random();
    /** Calls in progress: uid of each side -> {chid, caller, callee, type}. */
    private final Map<String, Map<String, Object>> calls = new HashMap<>();
    /** Ended calls by channel id. */
    private final Map<String, Map<String, Object>> endedCalls = new HashMap<>();
    private String base;
    private final List<Map<String, Object>> reports = new ArrayList<>();
    /** The newer version the update check offers (android: uplog, jump, downloadurl, pkg), or null for none. */
    private volatile Map<String, Object> update;

    public ApiServer() {
        routes();
    }

    // ---- public API ----

    /** Makes the update check offer a newer version with these notes; null offers none. */
    public void offerUpdate(List<String> notes) {
        update = notes == null ? null : Store.rec("android", Store.rec("uplog", notes, "jump", 0,
                "downloadurl", base + "/h5/download", "pkg", "com.quadario.main"));
    }

    /** Starts on 127.0.0.1 with a free port, seeds the catalogue, sets "chatlive.server" and returns the base URL. */
    public synchronized String start() throws IOException {
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return handle(request);
            }
        });
        web.start(InetAddress.getByName("127.0.0.1"), 0);
        base = "http://127.0.0.1:" + web.getPort();
        synchronized (store) {
            store.seed(base);
        }
        System.setProperty(SERVER_PROPERTY, base);
        return base;
    }

    public String url() {
        return base;
    }

    public void shutdown() throws IOException {
        if (base != null && base.equals(System.getProperty(SERVER_PROPERTY))) System.clearProperty(SERVER_PROPERTY);
        web.shutdown();
    }

    /** Adds a user (kept if it exists) and returns its uid. */
    public String addUser(String uid, String nick) {
        synchronized (store) {
            if (!store.users.containsKey(uid)) store.newUser(uid, nick, base + "/upload/pixel.png");
            return uid;
        }
    }

    /** Signs a user in as the app's account (requests without a known token act for it) and returns its session token. */
    public String signIn(String uid) {
        synchronized (store) {
            return store.signIn(uid);
        }
    }

    /** A session token for a user, without making it the app's account. */
    public String tokenOf(String uid) {
        synchronized (store) {
            return store.issueToken(uid);
        }
    }

    /** The account signed in last, or null. */
    public String currentUid() {
        synchronized (store) {
            return store.current;
        }
    }

    /** A copy of a user's record (uid, nick, avatar, phone, gold, ...), or null. */
    public Map<String, Object> user(String uid) {
        synchronized (store) {
            Map<String, Object> u = store.user(uid);
            return u == null ? null : new LinkedHashMap<>(u);
        }
    }

    /** The uid of the account made by a phone sign-in or a third-party sign-in (type, open id), or null. */
    public String accountOfPhone(String countryCode, String phone) {
        synchronized (store) {
            return store.accounts.get("phone:" + cc(countryCode) + ":" + phone);
        }
    }

    public String accountOfThirdParty(String type, String openId) {
        synchronized (store) {
            return store.accounts.get("third:" + type + ":" + openId);
        }
    }

    /** The SMS code last sent to a number, or null when none was asked for. */
    public String smsCode(String countryCode, String phone) {
        synchronized (store) {
            return store.smsCodes.get(cc(countryCode) + ":" + phone);
        }
    }

    public long balance(String uid) {
        synchronized (store) {
            return Store.gold(store.users.get(uid));
        }
    }

    public void setBalance(String uid, long gold) {
        synchronized (store) {
            store.users.get(uid).put("gold", gold);
        }
    }

    public Set<String> follows(String uid) {
        synchronized (store) {
            return new LinkedHashSet<>(Store.set(store.follows, uid));
        }
    }

    public Set<String> fans(String uid) {
        synchronized (store) {
            return store.fansOf(uid);
        }
    }

    /** Makes one user follow another, as /user/newfollowadd does. */
    public void follow(String uid, String hostId) {
        synchronized (store) {
            Store.set(store.follows, uid).add(hostId);
        }
    }

    /** Copies of the reports received (reporter uid, tid, type, reason, content, show), oldest first. */
    public List<Map<String, Object>> reports() {
        synchronized (store) {
            return new ArrayList<>(reports);
        }
    }

    /** Copies of the moments, newest first. */
    public List<Map<String, Object>> moments() {
        synchronized (store) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : store.moments) out.add(new LinkedHashMap<>(m));
            return out;
        }
    }

    /** Copies of the private messages between two users, oldest first. */
    public List<Map<String, Object>> messages(String a, String b) {
        synchronized (store) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : store.messages) {
                if (Store.between(m, a, b)) out.add(new LinkedHashMap<>(m));
            }
            return out;
        }
    }

    /** The bytes uploaded at a URL (or path) the server answered, or null. */
    public byte[] uploaded(String url) {
        synchronized (store) {
            return store.uploads.get(HttpUrl.get(url.startsWith("/") ? base + url : url).encodedPath());
        }
    }

    /** Connects an IM socket as a user (a second client), signed with that user's token. */
    public ImClient connect(String uid) throws IOException {
        return new ImClient(base.replaceFirst("^http", "ws") + "/ws?token=" + tokenOf(uid) + "&uid=" + uid);
    }

    /** A text message from one user to another: stored (chat list, /pmsg/msglist) and delivered to the receiver's sockets. */
    public Map<String, Object> sendPrivateText(String from, String to, String text) {
        synchronized (store) {
            return new LinkedHashMap<>(sendPrivate(from, to, Store.rec("type", "text", "text", text)));
        }
    }

    /** A chat line from a user in a room, delivered to everyone in it. */
    public void sayInRoom(String from, String roomId, String text) {
        synchronized (store) {
            hub.roomMessage(from, roomId, text);
        }
    }

    /** Sends a frame {type:"user", action, body} to a user's sockets. */
    public void pushToUser(String uid, String action, Object body) {
        synchronized (store) {
            hub.toUser(uid, "user", action, "", body);
        }
    }

    /** Sends a frame {type:"room", action, channel: roomId, body} to everyone in a room. */
    public void pushToRoom(String roomId, String action, Object body) {
        synchronized (store) {
            hub.toRoom(roomId, action, body);
        }
    }

    public Set<String> roomMembers(String roomId) {
        synchronized (store) {
            return new LinkedHashSet<>(Store.set(hub.rooms, roomId));
        }
    }

    public boolean isOnline(String uid) {
        synchronized (store) {
            return hub.online(uid);
        }
    }

    // ---- requests ----

    private MockResponse handle(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        String token = url.queryParameter("token");
        synchronized (store) {
            if (path.equals("/ws")) {
                String uid = token == null ? null : store.tokens.get(token);
                return uid == null ? new MockResponse().setResponseCode(401)
                        : new MockResponse().withWebSocketUpgrade(hub.listener(uid));
            }
            byte[] body = request.getBody().readByteArray();
            if (path.equals("/upload")) return json(upload(request, body));
            if (store.uploads.containsKey(path)) return new MockResponse().setBody(new Buffer().write(store.uploads.get(path)));
            if (path.startsWith("/h5/") || path.startsWith("/live/") && path.endsWith(".flv")) {
                return new MockResponse().setHeader("Content-Type", "text/html").setBody("<html><body>" + path + "</body></html>");
            }
            String uid = token == null ? null : store.tokens.get(token);
            Req r = new Req(path, token, store.user(uid != null ? uid : store.current));
            for (String name : url.queryParameterNames()) r.params.put(name, url.queryParameter(name));
            String type = String.valueOf(request.getHeader("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) form(new String(body, StandardCharsets.UTF_8), r.params);
            Object values;
            try {
                Handler h = routes.get(path);
                values = h != null ? h.answer(r) : "POST".equals(request.getMethod()) ? ok(true) : Store.rec();
            } catch (Fail f) {
                values = Store.rec("errCode", f.code, "errMsg", f.getMessage());
            }
            Class<?> model = r.model != null ? Shapes.load(r.model) : Shapes.modelFor(path);
            if (model == null && values instanceof Shapes.Rows) values = ok(((Shapes.Rows) values).items);
            return json(model == null ? values : Shapes.conform(values, model, 0));
        }
    }

    private MockResponse json(Object tree) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(tree));
    }

    private static void form(String body, Map<String, String> into) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** Multipart upload: keeps the file part's bytes and answers the URL they are served at. */
    private Object upload(RecordedRequest request, byte[] body) {
        String type = String.valueOf(request.getHeader("Content-Type"));
        int b = type.indexOf("boundary=");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + (b < 0 ? "" : type.substring(b + 9).replace("\"", ""));
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int headEnd = part.indexOf("\r\n\r\n");
            int fn = part.indexOf("filename=\"");
            if (b < 0 || headEnd < 0 || fn < 0 || fn > headEnd) continue;
            String name = part.substring(fn + 10, part.indexOf('"', fn + 10)).replaceAll("[^A-Za-z0-9._-]", "_");
            String content = part.substring(headEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String path = "/upload/" + store.next() + "-" + name;
            store.uploads.put(path, content.getBytes(StandardCharsets.ISO_8859_1));
            return Store.rec("errno", 0, "errCode", 0, "errMsg", "", "data", Store.rec("url", base + path));
        }
        return Store.rec("errno", 1, "errCode", 1, "errmsg", "no file", "errMsg", "no file");
    }

    private static Map<String, Object> ok(Object data) {
        return Store.rec("errCode", 0, "errMsg", "", "data", data);
    }

    /** One page of rows (pageno from 1, pagenum or pagesize rows, 20 by default), with other fields beside the list. */
    private static Shapes.Rows page(Req r, List<?> rows, Object... beside) {
        int size = Math.max(1, r.i("pagenum", r.i("pagesize", 20)));
        int page = Math.max(1, r.i("pageno", r.i("page", 1)));
        int from = Math.min(rows.size(), (page - 1) * size);
        return new Shapes.Rows(new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))), Store.rec(beside));
    }

    private static String cc(String countryCode) {
        return countryCode == null ? "" : countryCode.replace("+", "").trim();
    }

    private void on(String paths, Handler h) {
        for (String p : paths.split(" ")) routes.put(p, h);
    }

    private Map<String, Object> user(Req r, String key) throws Fail {
        Map<String, Object> u = store.user(r.p(key).isEmpty() ? r.uid() : r.p(key));
        if (u == null) throw new Fail(ERR_NOT_FOUND, "no such user");
        return u;
    }

    private void checkCode(String countryCode, String phone, String code) throws Fail {
        String sent = store.smsCodes.get(cc(countryCode) + ":" + phone);
        if (sent == null || !sent.equals(code)) throw new Fail(ERR_WRONG_CODE, "wrong code");
    }

    private Map<String, Object> signedIn(Map<String, Object> u) {
        String token = store.signIn((String) u.get("uid"));
        return Store.rec("errCode", 0, "errMsg", "", "data", true, "token", token, "uid", u.get("uid"), "uinfo", u);
    }

    private void pay(Map<String, Object> me, long cost) throws Fail {
        if (Store.gold(me) < cost) throw new Fail(ERR_NO_GOLD, "not enough gold");
        me.put("gold", Store.gold(me) - cost);
    }

    private Map<String, Object> gift(String id) throws Fail {
        Map<String, Object> g = store.gifts.get(id);
        if (g == null) throw new Fail(ERR_NOT_FOUND, "no such gift");
        return g;
    }

    /** Stores a private message and delivers it to the receiver as "privatemsg". */
    Map<String, Object> sendPrivate(String from, String to, Map<String, Object> content) {
        Map<String, Object> m = store.addMessage(from, to, content);
        Object body = Shapes.conform(Store.rec("user", store.user(from), "message", m, "status", 7),
                Shapes.load("com.quadario.chatlive.biz2.model.im.UserMessage"), 0);
        hub.toUser(to, "user", "privatemsg", "", body);
        return m;
    }

    private List<Map<String, Object>> hosts(Req r) throws Fail {
        String me = r.me == null ? "" : r.uid();
        String word = r.p("word").isEmpty() ? r.p("keyword") : r.p("word");
        List<Map<String, Object>> out = new ArrayList<>();
        for (String uid : store.users.keySet()) {
            Map<String, Object> u = store.user(uid);
            if (uid.equals(me) || Store.set(store.blacklist, me).contains(uid)
                    || !r.p("ctcode").isEmpty() && !r.p("ctcode").equalsIgnoreCase((String) u.get("country"))
                    || !r.p("sex").isEmpty() && !r.p("sex").equals(u.get("gender"))
                    || !word.isEmpty() && !(uid.contains(word) || ((String) u.get("nick")).toLowerCase().contains(word.toLowerCase()))) {
                continue;
            }
            out.add(u);
        }
        return out;
    }

    private static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        for (String x : s.split(",")) {
            if (!x.trim().isEmpty()) out.add(x.trim());
        }
        return out;
    }

    private Map<String, Object> call(String uid) throws Fail {
        Map<String, Object> c = calls.get(uid);
        if (c == null) throw new Fail(ERR_NOT_FOUND, "no call");
        return c;
    }

    private String partner(Map<String, Object> call, String uid) {
        return uid.equals(call.get("caller")) ? (String) call.get("callee") : (String) call.get("caller");
    }

    private void routes() {
        on(HOST_LISTS, r -> page(r, hosts(r)));
        // The recommend list merges rows of kinds (banner, room, ml): each live host is a room row.
        on("/live/recommend", r -> {
            List<Map<String, Object>> rooms = new ArrayList<>();
            for (Map<String, Object> u : hosts(r)) if (Boolean.TRUE.equals(u.get("live"))) rooms.add(Store.rec("room", u));
            return page(r, rooms);
        });
        on("/common/update", r -> {
            if (update == null) throw new Fail(ERR_NOT_FOUND, "no newer version");
            return ok(update);
        });

        // sign-in and account
        on("/user/sendsms", r -> {
            String code = String.format("%06d", random.nextInt(1000000));
            store.smsCodes.put(cc(r.p("cc")) + ":" + r.p("phone"), code);
            return ok(true);
        });
        on("/user/checksms", r -> {
            checkCode(r.p("cc"), r.p("phone"), r.p("code"));
            return ok(true);
        });
        on("/login/smslogin", r -> {
            checkCode(r.p("countrycode"), r.p("phone"), r.p("code"));
            Map<String, Object> u = store.account("phone:" + cc(r.p("countrycode")) + ":" + r.p("phone"), null, null);
            u.put("phone", r.p("phone"));
            Map<String, Object> answer = signedIn(u);
            answer.put("data", Store.rec("token", answer.get("token"), "uinfo", u));
            return answer;
        });
        on("/user/setpsw", r -> {
            checkCode(r.p("cc"), r.p("phone"), r.p("code"));
            Map<String, Object> u = store.account("phone:" + cc(r.p("cc")) + ":" + r.p("phone"), null, null);
            u.put("phone", r.p("phone"));
            store.passwords.put((String) u.get("uid"), r.p("psw"));
            return signedIn(u);
        });
        on("/user/pswlogin", r -> {
            String uid = store.accounts.get("phone:" + cc(r.p("cc")) + ":" + r.p("phone"));
            if (uid == null || r.p("psw").isEmpty() || !r.p("psw").equals(store.passwords.get(uid))) {
                throw new Fail(ERR_WRONG_PASSWORD, "wrong phone or password");
            }
            return signedIn(store.user(uid));
        });
        on("/user/thirdlogin", r -> {
            String id = r.p("openid").isEmpty() ? r.p("account") : r.p("openid");
            if (id.isEmpty() && r.p("access_token").isEmpty()) throw new Fail(ERR_WRONG_PASSWORD, "no account");
            return signedIn(store.account("third:" + r.p("type") + ":" + (id.isEmpty() ? r.p("access_token") : id),
                    r.p("nick"), r.p("avatar")));
        });
        on("/sns/oauth2/access_token", r -> Store.rec("access_token", "wx." + r.p("code"), "openid", "wx-" + r.p("code"),
                "expires_in", 7200, "refresh_token", "wxr." + r.p("code"), "scope", "snsapi_userinfo"));
        on("/sns/userinfo", r -> {
            String key = "third:wechat:" + r.p("openid");
            String uid = store.accounts.get(key);
            Map<String, Object> u = uid == null ? null : store.user(uid);
            return Store.rec("openid", r.p("openid"), "nickname", u == null ? "WeChat " + r.p("openid") : u.get("nick"),
                    "headimgurl", u == null ? "" : u.get("avatar"), "sex", 0);
        });
        on("/user/regedit", r -> {
            Map<String, Object> me = r.me();
            if (!r.p("nick").isEmpty()) Store.setNick(me, r.p("nick"));
            if (!r.p("avatar").isEmpty()) Store.setAvatar(me, r.p("avatar"));
            if (!r.p("gender").isEmpty()) me.put("gender", r.p("gender"));
            if (!r.p("birthday").isEmpty()) me.put("birthday", r.p("birthday"));
            return ok(true);
        });
        on("/user/bindphone /user/changephone", r -> {
            checkCode(r.p("cc"), r.p("phone"), r.p("code"));
            r.me().put("phone", r.p("phone"));
            store.accounts.put("phone:" + cc(r.p("cc")) + ":" + r.p("phone"), r.uid());
            return ok(true);
        });
        on("/user/editprofile", r -> {
            if (r.p("type").equals("nick")) Store.setNick(r.me(), r.p("value"));
            else r.me().put(r.p("type"), r.p("value"));
            return Store.rec("data", true, "req", r.p("type"));
        });
        on("/user/setavatar /user/uploadavatar", r -> {
            Store.setAvatar(r.me(), r.p("avatar"));
            return ok(true);
        });
        on("/user/settags", r -> {
            r.me().put("tags", split(r.p("tags")));
            return ok(true);
        });
        on("/user/myinfo /user/center /live/hostinfo", r -> {
            Map<String, Object> exp = Store.rec("current", 0, "level", r.me().get("level"), "min", 0, "max", 100);
            return ok(Store.rec("uinfo", r.me(), "detail", r.me(), "number", Store.rec("follow", Store.set(store.follows, r.uid()).size(),
                    "fans", store.fansOf(r.uid()).size(), "view", Store.set(store.visitors, r.uid()).size(), "userexp", exp, "hostexp", exp)));
        });
        on("/ucenter/info", r -> {
            Map<String, Object> u = user(r, "uid");
            if (r.me != null && u != r.me) Store.set(store.visitors, (String) u.get("uid")).add(r.uid());
            List<Map<String, Object>> followList = store.usersOf(Store.set(store.follows, (String) u.get("uid")));
            return ok(Store.rec("uinfo", u, "followlist", followList, "avatarlist", List.of(u), "coverList", List.of(u),
                    "mInfo", u, "roominfo", Store.rec("live", Integer.valueOf(1).equals(u.get("playstatus"))),
                    "isfollow", r.me != null && Store.set(store.follows, r.uid()).contains(u.get("uid")),
                    "smzlist", Store.rec("items", List.of(), "total", 0), "qmdinfo", Store.rec("current", 0, "level", 0, "min", 0, "max", 100)));
        });
        on("/user/hobby /room/tempaction", r -> ok(user(r, "uid")));
        // A user in a room, with the role there (lv "0": an ordinary viewer).
        on("/room/userinfo", r -> {
            Map<String, Object> u = new LinkedHashMap<>(user(r, "uid"));
            u.put("role", Store.rec("lv", "0"));
            return ok(u);
        });
        // A user's card in a host's room: the user, and the role there (20 the host, 15 a room manager, 0 a viewer).
        on("/ucenter/cardinfo", r -> {
            Map<String, Object> u = user(r, "uid");
            String lv = u.get("uid").equals(r.p("hostid")) ? "20" : Store.set(store.managers, r.p("hostid")).contains(u.get("uid")) ? "15" : "0";
            return ok(Store.rec("uinfo", u, "role", Store.rec("lv", lv), "minfo", u, "forbid", false));
        });
        on("/user/liteinfo", r -> ok(Store.rec("minfo", user(r, "uid"))));
        on("/user/token", r -> ok(Store.rec("type", "websocket", "token", store.issueToken(r.uid()))));
        on("/user/balance", r -> ok(String.valueOf(Store.gold(r.me()))));
        on("/ucenter/balance", r -> ok(Store.rec("gold", Store.gold(r.me()), "balance", Store.gold(r.me()))));

        // follows, fans, visitors, blacklist, history, managers, likes
        on("/report/add", r -> {
            reports.add(Store.rec("uid", r.uid(), "tid", r.p("tid"), "type", r.p("type"), "reason", r.p("reason"),
                    "content", r.p("content"), "show", r.p("show")));
            return ok(true);
        });
        on("/user/newfollowadd", r -> {
            Map<String, Object> host = user(r, "hostid");
            Store.set(store.follows, r.uid()).add((String) host.get("uid"));
            hub.toRoom((String) host.get("uid"), "follow", Shapes.conform(r.me(),
                    Shapes.load("com.quadario.chatlive.biz2.model.im.RoomFollow"), 0));
            // The follow sent with a position (profile, room) is read as FollowResponseModel: data holds the intimacy gained.
            if (r.params.containsKey("position")) {
                r.model = "com.quadario.chatlive.biz2.model.live.FollowResponseModel";
                return ok(Store.rec("intimacy", 0));
            }
            return Store.rec("data", true, "reqUserId", host.get("uid"));
        });
        on("/user/followdel", r -> Store.rec("data", Store.set(store.follows, r.uid()).remove(r.p("hostid")), "reqUserId", r.p("hostid")));
        on("/user/follows", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> u : store.usersOf(Store.set(store.follows, r.uid()))) rows.add(Store.rec("uid", u.get("uid"), "uinfo", u));
            return page(r, rows);
        });
        on("/user/fans /user/newfans", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> u : store.usersOf(store.fansOf(r.uid()))) {
                Map<String, Object> row = new LinkedHashMap<>(u);
                row.put("follow", Store.set(store.follows, r.uid()).contains(u.get("uid")) ? "1" : "0");
                rows.add(row);
            }
            return page(r, rows, "num", rows.size(), "count", rows.size());
        });
        on("/user/checkfollow", r -> {
            Map<String, Object> out = new LinkedHashMap<>();
            for (String uid : split(r.p("uids"))) out.put(uid, Store.set(store.follows, r.uid()).contains(uid));
            return ok(out);
        });
        on("/live/follow", r -> {
            List<Map<String, Object>> followed = store.usersOf(Store.set(store.follows, r.uid()));
            List<Map<String, Object>> living = new ArrayList<>();
            for (Map<String, Object> u : followed) {
                if (Integer.valueOf(1).equals(u.get("playstatus"))) living.add(u);
            }
            List<Map<String, Object>> others = hosts(r);
            others.removeAll(followed);
            return ok(Store.rec("followOnline", Store.rec("followNum", followed.size(), "onlineNum", String.valueOf(living.size()),
                    "items", living), "recommendList", others, "recordList", List.of()));
        });
        on("/user/visitors", r -> page(r, store.usersOf(Store.set(store.visitors, r.uid()))));
        on("/blacklist/add", r -> ok(Store.set(store.blacklist, r.uid()).add(r.p("uid"))));
        on("/blacklist/remove /blacklist/delete", r -> ok(Store.set(store.blacklist, r.uid()).remove(r.p("uid"))));
        on("/blacklist/deletebatch", r -> ok(Store.set(store.blacklist, r.uid()).removeAll(split(r.p("uids")))));
        on("/blacklist/clear", r -> {
            Store.set(store.blacklist, r.uid()).clear();
            return ok(true);
        });
        on("/blacklist/list", r -> page(r, store.usersOf(Store.set(store.blacklist, r.uid()))));
        on("/history/list", r -> page(r, store.usersOf(Store.set(store.history, r.uid()))));
        on("/history/delete", r -> ok(Store.set(store.history, r.uid()).remove(r.p("uid"))));
        on("/history/clear", r -> {
            Store.set(store.history, r.uid()).clear();
            return ok(true);
        });
        on("/permission/roomlist", r -> page(r, store.usersOf(Store.set(store.managers, r.uid()))));
        on("/permission/addmanager", r -> ok(Store.set(store.managers, r.uid()).add(r.p("uid"))));
        on("/permission/delmanager", r -> ok(Store.set(store.managers, r.uid()).remove(r.p("uid"))));
        on("/encounter/like", r -> {
            Store.set(store.likes, r.uid()).add(r.p("uid"));
            return ok(Store.rec("both", Store.set(store.likes, r.p("uid")).contains(r.uid())));
        });
        on("/encounter/likeme /encounter/bothlike", r -> {
            String me = r.uid();
            List<String> uids = new ArrayList<>();
            store.likes.forEach((fan, liked) -> {
                if (liked.contains(me) && (r.path.endsWith("likeme") || Store.set(store.likes, me).contains(fan))) uids.add(fan);
            });
            return page(r, store.usersOf(uids));
        });
        on("/pmsg/searchcontact", r -> {
            Set<String> contacts = new LinkedHashSet<>(Store.set(store.follows, r.uid()));
            contacts.addAll(store.fansOf(r.uid()));
            for (Map<String, Object> c : store.chats(r.uid())) contacts.add((String) c.get("uid"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> u : store.usersOf(contacts)) {
                if (((String) u.get("nick")).toLowerCase().contains(r.p("keyword").toLowerCase()) || u.get("uid").equals(r.p("keyword"))) rows.add(u);
            }
            return page(r, rows);
        });

        // moments
        on("/dynamic/publish", r -> ok(store.addMoment(r.uid(), r.p("content"), split(r.p("imgs")), r.p("video")).get("id")));
        on("/dynamic/list", r -> page(r, visibleMoments(r, null, false)));
        on("/dynamic/userlist", r -> page(r, visibleMoments(r, (String) user(r, "uid").get("uid"), false), "uinfo", user(r, "uid")));
        on("/video/list", r -> page(r, visibleMoments(r, null, true)));
        on("/video/userlist", r -> page(r, visibleMoments(r, (String) user(r, "uid").get("uid"), true)));
        on("/dynamic/detail", r -> {
            Map<String, Object> m = moment(r);
            Map<String, Object> data = new LinkedHashMap<>(m);
            data.put("dynamicModel", m);
            return ok(data);
        });
        on("/dynamic/like", r -> {
            Map<String, Object> m = moment(r);
            @SuppressWarnings("unchecked") Set<String> likers = (Set<String>) m.get("likers");
            if (!likers.add(r.uid())) likers.remove(r.uid());
            m.put("likenum", likers.size());
            return ok(likers.size());
        });
        on("/dynamic/likelist", r -> {
            @SuppressWarnings("unchecked") Set<String> likers = (Set<String>) moment(r).get("likers");
            return page(r, store.usersOf(likers));
        });
        on("/dynamic/comment", r -> {
            Map<String, Object> m = moment(r);
            String id = String.valueOf(store.next());
            Map<String, Object> c = Store.rec("id", id, "cid", id, "uid", r.uid(), "text", r.p("content"),
                    "content", r.p("content"), "addtime", String.valueOf(System.currentTimeMillis() / 1000), "unifo", r.me());
            comments(m).add(c);
            m.put("comnum", comments(m).size());
            return Store.rec("data", c, "model", c);
        });
        on("/dynamic/commentlist", r -> page(r, comments(moment(r))));
        on("/dynamic/delcomment", r -> {
            Map<String, Object> m = moment(r);
            boolean removed = comments(m).removeIf(c -> c.get("id").equals(r.p("cid")));
            m.put("comnum", comments(m).size());
            return ok(removed);
        });
        on("/dynamic/delete /dynamic/admindelete", r -> {
            Map<String, Object> m = moment(r);
            if (r.path.equals("/dynamic/delete") && !m.get("uid").equals(r.uid())) throw new Fail(ERR_NOT_FOUND, "not yours");
            return ok(store.moments.remove(m));
        });

        // private messages
        on("/pmsg/sendtext", r -> ok(sendPrivate(r.uid(), user(r, "tid").get("uid").toString(),
                Store.rec("type", "text", "text", r.p("text"), "isHello", r.p("ishello")))));
        on("/pmsg/sendhello", r -> ok(sendPrivate(r.uid(), user(r, "tid").get("uid").toString(),
                Store.rec("type", "text", "text", "Hi " + user(r, "tid").get("nick"), "isHello", "1"))));
        on("/pmsg/sendimg", r -> ok(sendPrivate(r.uid(), user(r, "tid").get("uid").toString(),
                Store.rec("type", "img", "imgurl", r.p("img")))));
        on("/pmsg/sendvideo", r -> ok(sendPrivate(r.uid(), user(r, "tid").get("uid").toString(),
                Store.rec("type", "video", "imgurl", r.p("img"), "videoUrl", r.p("video")))));
        on("/pmsg/sendemoji", r -> ok(sendPrivate(r.uid(), user(r, "tid").get("uid").toString(),
                Store.rec("type", "emoji", "emoji", r.p("emoji")))));
        on("/pmsg/sendgift", r -> {
            String to = user(r, "tid").get("uid").toString();
            Map<String, Object> g = gift(r.p("giftid"));
            int num = Math.max(1, r.i("giftnum", 1));
            pay(r.me(), Long.parseLong((String) g.get("price")) * num);
            Map<String, Object> m = sendPrivate(r.uid(), to, Store.rec("type", "gift", "giftid", g.get("id"), "giftnum", num));
            store.giftRecords.add(Store.rec("uid", r.uid(), "to", to, "giftid", g.get("id"), "num", num, "uinfo", r.me()));
            return ok(Store.rec("msg", m, "giftRet", Store.rec("balance", Store.gold(r.me()), "giftId", g.get("id"))));
        });
        on("/pmsg/sharehost", r -> {
            for (String to : split(r.p("tids"))) {
                sendPrivate(r.uid(), to, Store.rec("type", "text", "text", r.p("message"), "hostid", r.p("hostid")));
            }
            return ok(true);
        });
        on("/pmsg/chatlist", r -> page(r, store.chats(r.uid()), "userList", store.usersOf(chatPartners(r.uid()))));
        on("/pmsg/msglist", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> m : store.messages) {
                if (Store.between(m, r.uid(), r.p("tid"))) {
                    if (m.get("msgid").equals(r.p("msgid"))) break;
                    rows.add(m);
                }
            }
            int size = Math.max(1, r.i("pagenum", 20));
            return ok(Store.rec("items", rows.subList(Math.max(0, rows.size() - size), rows.size())));
        });
        on("/pmsg/cleanunread", r -> {
            store.readUpTo.put(r.uid() + ":" + r.p("tid"), store.next());
            return ok(true);
        });
        on("/pmsg/delchat", r -> {
            store.deletedUpTo.put(r.uid() + ":" + r.p("id"), store.next());
            return ok(true);
        });
        on("/pmsg/onlinestatus", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String uid : split(r.p("uids"))) rows.add(Store.rec("uid", uid, "online", hub.online(uid) ? 1 : 0));
            return ok(rows);
        });
        on("/common/trans /room/trans /pmsg/trans", r -> ok(Store.rec("trans", r.p("text"), "original", r.p("text"),
                "text", r.p("text"), "reqId", r.p("reqid"))));

        // gifts and gold
        on("/gift/list", r -> page(r, new ArrayList<>(store.gifts.values())));
        on("/gift/send", r -> {
            Map<String, Object> g = gift(r.p("giftid"));
            int num = Math.max(1, r.i("num", 1));
            List<String> to = split(r.p("touids").isEmpty() ? r.p("hostid") : r.p("touids"));
            pay(r.me(), Long.parseLong((String) g.get("price")) * num * Math.max(1, to.size()));
            for (String uid : to) {
                store.giftRecords.add(Store.rec("uid", r.uid(), "to", uid, "giftid", g.get("id"), "num", num, "uinfo", r.me()));
                Object body = Shapes.conform(Store.rec("from", r.me(), "to", store.user(uid), "giftid", g.get("id"), "count", num),
                        Shapes.load("com.quadario.chatlive.biz2.model.im.RoomGift"), 0);
                if (!r.p("roomid").isEmpty()) hub.toRoom(r.p("roomid"), "roomgift", body);
                else hub.toUser(uid, "user", "michatgift", r.uid(), body);
            }
            return ok(Store.rec("giftRet", Store.rec("balance", String.valueOf(Store.gold(r.me())), "giftId", g.get("id"))));
        });
        on("/gift/records", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> g : store.giftRecords) {
                if (r.uid().equals(g.get("to")) || r.p("type").equals("send") && r.uid().equals(g.get("uid"))) {
                    // the other side's nick, the gift's name and the time, as the bill lists them
                    Map<String, Object> row = new LinkedHashMap<>(g);
                    Map<String, Object> other = r.uid().equals(g.get("to")) ? store.user((String) g.get("uid")) : store.user((String) g.get("to"));
                    row.put("nick", other == null ? "" : other.get("nick"));
                    row.put("giftname", store.gifts.containsKey(String.valueOf(g.get("giftid"))) ? store.gifts.get(String.valueOf(g.get("giftid"))).get("name") : "");
                    row.putIfAbsent("time", g.getOrDefault("time", ""));
                    rows.add(row);
                }
            }
            return page(r, rows);
        });
        on("/pay/products", r -> page(r, new ArrayList<>(store.products.values())));
        on("/pay/googleorder", r -> {
            if (!store.products.containsKey(r.p("productid"))) throw new Fail(ERR_NOT_FOUND, "no such product");
            String id = "o" + store.next();
            store.orders.put(id, Store.rec("uid", r.uid(), "productid", r.p("productid"), "paid", false));
            return ok(Store.rec("order_id", id));
        });
        on("/pay/googleverify", r -> {
            JsonObject purchase;
            try {
                purchase = JsonParser.parseString(r.p("purchase")).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Fail(ERR_NOT_PAID, "bad purchase");
            }
            Map<String, Object> order = purchase.has("heheda_id") ? store.orders.get(purchase.get("heheda_id").getAsString()) : null;
            if (order == null || !order.get("uid").equals(r.uid()) || Boolean.TRUE.equals(order.get("paid"))) {
                throw new Fail(ERR_NOT_FOUND, "no such order");
            }
            if (!billingSaysPaid(purchase)) throw new Fail(ERR_NOT_PAID, "purchase not paid");
            Map<String, Object> product = store.products.get(order.get("productid"));
            order.put("paid", true);
            r.me().put("gold", Store.gold(r.me()) + (Long) product.get("gold"));
            store.recharges.add(Store.rec("uid", r.uid(), "productid", product.get("id"), "gold", product.get("gold"),
                    "price", product.get("price"), "time", System.currentTimeMillis() / 1000));
            return ok(true);
        });
        on("/pay/records", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> x : store.recharges) {
                if (x.get("uid").equals(r.uid())) rows.add(x);
            }
            return page(r, rows);
        });

        // rooms
        // A room's temporary actions: no party task, wish list or party running; the greetings a viewer can tap.
        on("/live/tempaction", r -> ok(Store.rec("roomparty", Store.rec("status", 0), "giftWish", Store.rec("status", 0), "party", Store.rec("status", 0),
                "hellomsg", Store.rec("items", List.of(Store.rec("en", "Hi!"), Store.rec("en", "Hello from me"))))));
        on("/voiceroom/info", r -> {
            Map<String, Object> host = user(r, "hostid");
            String hostId = (String) host.get("uid");
            return ok(Store.rec("uid", hostId, "nick", host.get("nick"), "avatar", host.get("avatar"), "gender", host.get("gender"),
                    "personNum", String.valueOf(Store.set(hub.rooms, hostId).size()), "playStatus", String.valueOf(host.get("playstatus")),
                    "channelId", hostId, "photo", Store.rec("imgurl", host.getOrDefault("roombg", host.get("avatar"))),
                    "users", store.usersOf(Store.set(hub.rooms, hostId))));
        });
        on("/room/info", r -> {
            Map<String, Object> host = user(r, "hostid");
            if (r.me != null && host != r.me) Store.set(store.history, r.uid()).add((String) host.get("uid"));
            Map<String, Object> room = new LinkedHashMap<>(host);
            room.put("personnum", String.valueOf(Store.set(hub.rooms, (String) host.get("uid")).size()));
            room.put("pull_sd_addr", host.get("pullAddr"));
            room.put("live", Integer.valueOf(1).equals(host.get("playstatus")));
            return ok(Store.rec("roominfo", room, "hostinfo", host, "uinfo", host, "actlist", List.of()));
        });
        on("/live/start /voiceroom/start", r -> {
            Map<String, Object> me = r.me();
            me.put("playstatus", 1);
            me.put("live", true);
            if (!r.p("title").isEmpty()) me.put("title", r.p("title"));
            if (!r.p("photo").isEmpty()) me.put("cover", r.p("photo"));
            me.put("starttime", System.currentTimeMillis() / 1000);
            return ok(Store.rec("channelid", me.get("uid"), "uid", me.get("uid"), "title", me.get("title"), "receive", "0"));
        });
        on("/live/endinfo /voiceroom/finish", r -> {
            Map<String, Object> me = r.me();
            me.put("playstatus", 0);
            me.put("live", false);
            hub.toRoom((String) me.get("uid"), "roomstatus", Store.rec("status", 0, "playstatus", "0", "uid", me.get("uid")));
            long start = ((Number) me.getOrDefault("starttime", System.currentTimeMillis() / 1000)).longValue();
            return ok(Store.rec("duration", System.currentTimeMillis() / 1000 - start,
                    "viewers", Store.set(hub.rooms, (String) me.get("uid")).size(), "fans", store.fansOf((String) me.get("uid")).size()));
        });
        on("/voiceroom/users", r -> page(r, store.usersOf(Store.set(hub.rooms, r.p("hostid")))));

        // calls: apply, agree / reject, cancel, quit, passed to the other side's socket
        on("/michat/apply", r -> {
            Map<String, Object> callee = user(r, "tuid");
            String chid = "c" + store.next();
            Map<String, Object> c = Store.rec("chid", chid, "channelid", chid, "caller", r.uid(), "callee", callee.get("uid"),
                    "type", r.i("type", 0), "start", System.currentTimeMillis() / 1000);
            calls.put(r.uid(), c);
            calls.put((String) callee.get("uid"), c);
            Map<String, Object> body = new LinkedHashMap<>(r.me());
            body.put("type", r.i("type", 0));
            hub.toUser((String) callee.get("uid"), "user", "ctapply", r.uid(),
                    Shapes.conform(body, Shapes.load("com.quadario.chatlive.biz2.model.videocall.CallModel"), 0));
            return ok(r.me());
        });
        on("/michat/response", r -> {
            Map<String, Object> c = call(r.uid());
            String caller = (String) c.get("caller");
            if (r.i("isagree", 0) == 1) {
                hub.toUser(caller, "user", "ctjoinsw", r.uid(), Store.rec("channelid", c.get("chid")));
            } else {
                calls.remove(caller);
                calls.remove(r.uid());
                hub.toUser(caller, "user", "ctresponse", r.uid(), Store.rec("isagree", 0, "timeout", 0));
            }
            return ok(true);
        });
        on("/michat/cancel", r -> {
            Map<String, Object> c = call(r.uid());
            calls.remove(c.get("caller"));
            calls.remove(c.get("callee"));
            hub.toUser(partner(c, r.uid()), "user", "ctcancel", r.uid(), Store.rec("uid", r.uid()));
            return ok(true);
        });
        on("/michat/quit", r -> {
            Map<String, Object> c = call(r.uid());
            calls.remove(c.get("caller"));
            calls.remove(c.get("callee"));
            c.put("end", System.currentTimeMillis() / 1000);
            endedCalls.put((String) c.get("chid"), c);
            hub.toUser(partner(c, r.uid()), "user", "ctquit", r.uid(), Store.rec("unEnough", false));
            return ok(true);
        });
        on("/michat/getinfo", r -> ok(r.me()));
        on("/michat/chatinfo", r -> {
            Map<String, Object> c = endedCalls.get(r.p("chid"));
            if (c == null) throw new Fail(ERR_NOT_FOUND, "no such call");
            return ok(Store.rec("time", ((Number) c.get("end")).longValue() - ((Number) c.get("start")).longValue(),
                    "amount", "0", "intimacy", "0"));
        });
        on("/message/sendusermsg", r -> {
            Map<String, Object> body = Store.rec("from", r.me(), "msg", r.p("msg"), "nickName", r.me().get("nick"));
            hub.toUser((String) user(r, "tid").get("uid"), "user", "usermsg", r.uid(),
                    Shapes.conform(body, Shapes.load("com.quadario.chatlive.biz2.model.videocall.TransCallMessageModel"), 0));
            return ok(true);
        });
        on("/room/share", r -> {
            hub.toRoom(r.p("hostid"), "share", Shapes.conform(r.me(), Shapes.load("com.quadario.chatlive.biz2.model.im.RoomShare"), 0));
            return ok(Store.rec("url", base + "/h5/share/" + r.p("hostid")));
        });
    }

    /** Billing check of a Google Play purchase: its stand-in always answers unpaid. */
    /** Asks the billing service (its stand-in) whether the purchase token was paid. */
    private static boolean billingSaysPaid(JsonObject purchase) {
        return purchase.has("purchaseToken")
                && com.android.billingclient.api.BillingClient.isPaidToken(purchase.get("purchaseToken").getAsString());
    }

    private Map<String, Object> moment(Req r) throws Fail {
        Map<String, Object> m = store.moment(r.p("id"));
        if (m == null) throw new Fail(ERR_NOT_FOUND, "no such moment");
        return m;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> comments(Map<String, Object> moment) {
        return (List<Map<String, Object>>) moment.get("comments");
    }

    private List<Map<String, Object>> visibleMoments(Req r, String uid, boolean videos) {
        Set<String> blocked = r.me == null ? Set.of() : Store.set(store.blacklist, (String) r.me.get("uid"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : store.moments) {
            if ((uid == null || uid.equals(m.get("uid"))) && !blocked.contains(m.get("uid"))
                    && (!videos || !((String) m.get("video")).isEmpty())) {
                Map<String, Object> row = new LinkedHashMap<>(m);
                row.put("like", r.me != null && ((Set<?>) m.get("likers")).contains(r.me.get("uid")) ? 1 : 0);
                out.add(row);
            }
        }
        return out;
    }

    private List<String> chatPartners(String uid) {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> c : store.chats(uid)) out.add((String) c.get("uid"));
        return out;
    }

}
