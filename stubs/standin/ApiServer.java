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
            + "/encounter/list /party/morepeople /voiceroom/list /intimacy/friends "
            + "/intimacy/userfriends /slot/luckyrank /pk/contributions";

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
    /** PK battles running: uid of each host -> {from (inviter), to, channelid, fscore, tscore}. */
    private final Map<String, Map<String, Object>> pks = new HashMap<>();
    /** Voice-room seats by host id: the host at 0, then eight seats {uid, nick, avatar, sort, legal, locked, enableAudio}. */
    private final Map<String, List<Map<String, Object>>> seats = new HashMap<>();
    /** Lucky turnplates running, by room: {id, channelid, players (uids still in), out (nick of the last put out)}. */
    private final Map<String, Map<String, Object>> turnplates = new HashMap<>();
    private String base;
    private final List<Map<String, Object>> reports = new ArrayList<>();
    /** Gold each user has received in gifts since going live, and the fans each host had then. */
    private final Map<String, Long> receive = new HashMap<>();
    private final Map<String, Set<String>> fansAtStart = new HashMap<>();
    /** Each host's gift wishes: {giftid, number, current}. */
    private final Map<String, List<Map<String, Object>>> wishes = new HashMap<>();
    /** The party running in each host's room: its members on stage ({uid, uidNum, nick, avatar, audio, video}). */
    private final Map<String, List<Map<String, Object>>> parties = new HashMap<>();
    /** Intimacy points of two users, by pair(a, b). */
    private final Map<String, Integer> intimacy = new HashMap<>();
    /** Slot machine draws, newest first: {uid, gameid, name (the symbol won), times (spins)}. */
    private final List<Map<String, Object>> slotDraws = new ArrayList<>();
    /** The newer version the update check offers (android: uplog, jump, downloadurl, pkg), or null for none. */
    private volatile Map<String, Object> update;
    /** What the config requests answer: the app settings and the client switches. */
    private final Map<String, Object> appConfig = Store.rec("enableKeepOnlineService", false, "liveConfig", Store.rec("livepagenum", 20),
            "hobbyConfig", Store.rec("maleHobby", hobbies("Music", "Travel", "Games", "Sports"), "femaleHobby", hobbies("Music", "Travel", "Cooking", "Dance")));
    private final Map<String, Object> clientConfig = Store.rec("gameswitch", Store.rec("status", 0), "mlswtich", Store.rec("homeTimes", 3),
            "friendTabBean", Store.rec("items", List.of()), "otherpayswitch", Store.rec("status", 0),
            "callswitch", Store.rec("status", 1), "videocallswitch", Store.rec("status", 1), "priceconfig", Store.rec("status", 0),
            "displayconfig", Store.rec("status", 0), "videoctcode", Store.rec("def", "US", "items", List.of("US", "BR", "IN", "ID")), "msgconfig", Map.of(),
            "voiceTag", Store.rec("items", List.of(Store.rec("value", "chat", "name", Store.rec("en", "Chat")), Store.rec("value", "music", "name", Store.rec("en", "Music")))));

    public ApiServer() {
        routes();
    }

    // ---- public API ----

    /** Makes the update check offer a newer version with these notes; null offers none. */
    public void offerUpdate(List<String> notes) {
        update = notes == null ? null : Store.rec("android", Store.rec("uplog", notes, "jump", 0,
                "downloadurl", base + "/h5/download", "pkg", "com.quadario.main"));
    }

    /** Sets an app setting the config request answers (enableKeepOnlineService, liveConfig, ...). */
    public void setAppConfig(String key, Object value) {
        synchronized (store) {
            appConfig.put(key, value);
        }
    }

    /** Sets a client switch the config request answers (gameswitch, voiceTag, ...). */
    public void setClientConfig(String key, Object value) {
        synchronized (store) {
            clientConfig.put(key, value);
        }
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

    /** The users a user has blacklisted. */
    public Set<String> blacklist(String uid) {
        synchronized (store) {
            return new LinkedHashSet<>(Store.set(store.blacklist, uid));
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

    /** Makes a user a guardian of a host. */
    public void guard(String uid, String hostId) {
        synchronized (store) {
            Store.set(store.guards, hostId).add(uid);
        }
    }

    /** Makes a user a manager of a host's room, as /permission/addmanager does. */
    public void manager(String uid, String hostId) {
        synchronized (store) {
            Store.set(store.managers, hostId).add(uid);
        }
    }

    /** Makes one user like another on the encounter cards, as /encounter/like does. */
    public void like(String uid, String target) {
        synchronized (store) {
            Store.set(store.likes, uid).add(target);
        }
    }

    /** A host's gift wish, as /wish/set keeps it: number of the gift wished for, none received yet. */
    public void wish(String hostId, String giftId, int number) {
        synchronized (store) {
            wishes.computeIfAbsent(hostId, k -> new ArrayList<>()).add(Store.rec("giftid", giftId, "number", String.valueOf(number), "current", 0));
        }
    }

    /** Adds intimacy points between two users, as a follow does. */
    public void addIntimacy(String uid, String other, int points) {
        synchronized (store) {
            raiseIntimacy(store.user(uid), store.user(other), points);
        }
    }

    /** Starts a party in a host's room (the host's stream screen does this): rooms entered from now on join it. */
    public void startParty(String hostId) {
        synchronized (store) {
            parties.putIfAbsent(hostId, new ArrayList<>());
        }
    }

    /** The host takes a user on stage: everyone in the room hears the new member list ("ptjoin"). */
    public void takeOnStage(String hostId, String uid) {
        synchronized (store) {
            Map<String, Object> u = store.user(uid);
            parties.get(hostId).add(Store.rec("uid", uid, "uidNum", uid, "nick", u.get("nick"), "avatar", u.get("avatar"), "audio", 1, "video", 1));
            hub.toRoom(hostId, "ptjoin", Store.rec("uid", uid, "users", parties.get(hostId)));
        }
    }

    /** The uids on stage in a host's party. */
    public List<String> onStage(String hostId) {
        synchronized (store) {
            List<String> out = new ArrayList<>();
            for (Map<String, Object> m : parties.getOrDefault(hostId, List.of())) out.add((String) m.get("uid"));
            return out;
        }
    }

    /** Copies of the reports received (reporter uid, tid, type, reason, content, show), oldest first. */
    public List<Map<String, Object>> reports() {
        synchronized (store) {
            return new ArrayList<>(reports);
        }
    }

    /** The ratings given to ended calls: {by, atype, options, reason}. */
    public List<Map<String, Object>> ratings() {
        synchronized (store) {
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> c : endedCalls.values()) if (c.containsKey("rating")) all.add((Map<String, Object>) c.get("rating"));
            return all;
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

    /** How many of b's messages a has not read. */
    public int unread(String a, String b) {
        synchronized (store) {
            for (Map<String, Object> c : store.chats(a)) if (b.equals(c.get("tid"))) return (Integer) c.get("unread");
            return 0;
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

    /** The uids on the seats of a voice room (the host's seat left out). */
    public List<String> seated(String hostId) {
        synchronized (store) {
            List<String> out = new ArrayList<>();
            for (Map<String, Object> seat : seats(hostId).subList(1, 9)) if ((Boolean) seat.get("legal")) out.add((String) seat.get("uid"));
            return out;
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

    /** Host `from` invites host `to` to a PK: the invitation reaches `to`'s room. */
    public void invitePk(String from, String to) {
        synchronized (store) {
            Map<String, Object> u = store.user(from);
            hub.toRoom(to, "pkapply", Store.rec("uid", from, "nick", u.get("nick"), "avatar", u.get("avatar")));
        }
    }

    /** Host `to` accepts the PK invitation of host `from`: the PK starts in both rooms. */
    public void acceptPk(String to, String from) {
        synchronized (store) {
            Map<String, Object> pk = Store.rec("from", from, "to", to, "channelid", from, "fscore", 0L, "tscore", 0L);
            pks.put(from, pk);
            pks.put(to, pk);
            hub.toRoom(from, "pkresponse", Store.rec("uid", to, "accept", 1));
            hub.toRoom(from, "joinsw", Store.rec("uid", to));
            for (String room : List.of(from, to)) hub.toRoom(room, "pkstart", pkStart(pk));
        }
    }

    /** The PK the host is in ({from, to, channelid, fscore, tscore}), or null. */
    public Map<String, Object> pkOf(String uid) {
        synchronized (store) {
            return pks.get(uid);
        }
    }

    /** The PK time is up: the result (more gift gold wins) and the end reach both rooms. */
    public void endPk(String uid) {
        synchronized (store) {
            Map<String, Object> pk = pks.get(uid);
            if (pk == null) return;
            long f = (Long) pk.get("fscore"), t = (Long) pk.get("tscore");
            String from = (String) pk.get("from"), to = (String) pk.get("to");
            Map<String, Object> cut = Store.rec("isCut", f != t ? 1 : 0, "fstat", f > t ? 1 : 0, "tstat", t > f ? 1 : 0,
                    "fNick", store.user(from).get("nick"), "tNick", store.user(to).get("nick"));
            for (String room : List.of(from, to)) {
                hub.toRoom(room, "pkcut", cut);
                hub.toRoom(room, "pkfinish", Store.rec("pkid", pk.get("channelid")));
                pks.remove(room);
            }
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

    /** A PK as the rooms read it (PKStart): the inviting side (finfo) and the invited one (tinfo). */
    private Map<String, Object> pkStart(Map<String, Object> pk) {
        Map<String, Object> f = store.user((String) pk.get("from")), t = store.user((String) pk.get("to"));
        return Store.rec("status", 1, "pkState", 1, "channelid", pk.get("channelid"),
                "finfo", Store.rec("uid", f.get("uid"), "nick", f.get("nick")), "tinfo", Store.rec("uid", t.get("uid"), "nick", t.get("nick")));
    }

    private Map<String, Object> user(Req r, String key) throws Fail {
        Map<String, Object> u = store.user(r.p(key).isEmpty() ? r.uid() : r.p(key));
        if (u == null) throw new Fail(ERR_NOT_FOUND, "no such user");
        return u;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> album(Map<String, Object> u) {
        return (List<Map<String, Object>>) u.computeIfAbsent("album", k -> new ArrayList<>());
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

    private List<Map<String, Object>> seats(String hostId) {
        return seats.computeIfAbsent(hostId, h -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < 9; i++) list.add(Store.rec("uid", "", "nick", "", "avatar", "", "sort", i, "legal", false, "locked", false, "enableAudio", false));
            Map<String, Object> host = store.user(h);
            if (host != null) seat(list.get(0), host);
            return list;
        });
    }

    private static void seat(Map<String, Object> seat, Map<String, Object> user) {
        seat.putAll(Store.rec("uid", user.get("uid"), "nick", user.get("nick"), "avatar", user.get("avatar"), "legal", true, "enableAudio", true));
    }

    /** The seat a user holds in a room, or null. */
    private Map<String, Object> seatOf(String hostId, String uid) {
        for (Map<String, Object> seat : seats(hostId).subList(1, 9)) if (uid.equals(seat.get("uid")) && (Boolean) seat.get("legal")) return seat;
        return null;
    }

    /** The voice room a user is in (another's that has seats, else the user's own). */
    private String voiceRoomOf(String uid) throws Fail {
        for (Map.Entry<String, Set<String>> room : hub.rooms.entrySet()) {
            if (!room.getKey().equals(uid) && room.getValue().contains(uid) && seats.containsKey(room.getKey())) return room.getKey();
        }
        if (seats.containsKey(uid)) return uid;
        throw new Fail(ERR_NOT_FOUND, "not in a voice room");
    }

    /** Tells the room that its seats changed. */
    private Object seatsChanged(String hostId, String action, String uid) {
        hub.toRoom(hostId, action, Shapes.conform(Store.rec("uid", uid, "rid", hostId, "users", seats(hostId)),
                Shapes.load("com.quadario.chatlive.biz2.model.im.voiceroom.VoiceRoomUserChangeModel"), 0));
        return ok(true);
    }

    /** The turnplate of the request's room (roomid), when it has the id sent (if any); only the room's host may act on it if hostOnly. */
    private Map<String, Object> turnplate(Req r, boolean hostOnly) throws Fail {
        Map<String, Object> t = turnplates.get(r.p("roomid"));
        if (t == null || !r.p("id").isEmpty() && !r.p("id").equals(t.get("id"))) throw new Fail(ERR_NOT_FOUND, "no turnplate");
        if (hostOnly && !r.p("roomid").equals(r.uid())) throw new Fail(ERR_NOT_FOUND, "not your room");
        return t;
    }

    @SuppressWarnings("unchecked")
    private static List<String> players(Map<String, Object> turnplate) {
        return (List<String>) turnplate.get("players");
    }

    /** Tells the room that its turnplate changed ("zhuanpan"): its members ask for it again. */
    private Object turnplateChanged(String room) {
        hub.toRoom(room, "zhuanpan", Store.rec());
        return ok(true);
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

    /** The hosts as room rows. */
    private List<Map<String, Object>> hostRooms(Req r) throws Fail {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : hosts(r)) out.add(roomRow(u));
        return out;
    }

    /** A host as a room row: a copy with the number of people in the host's room (personnum). */
    private Map<String, Object> roomRow(Map<String, Object> host) {
        Map<String, Object> row = new LinkedHashMap<>(host);
        row.put("personnum", peopleIn((String) host.get("uid")));
        return row;
    }

    /** The number of people in the host's room (its IM group). */
    private String peopleIn(String hostId) {
        return String.valueOf(Store.set(hub.rooms, hostId).size());
    }

    /** The gold the user has received in gifts since going live. */
    private String received(String uid) {
        return String.valueOf(receive.getOrDefault(uid, 0L));
    }

    /** The hobbies a user can pick, valued 1, 2, ... in this order. */
    private static List<Map<String, Object>> hobbies(String... names) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 0; i < names.length; i++) out.add(Store.rec("name", names[i], "val", i + 1));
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
        on(HOST_LISTS, r -> page(r, hostRooms(r)));
        // The make-friends lists come with the banner (no ads here).
        on("/friend/list /friend/tag /friend/new", r -> page(r, hosts(r), "banner", Store.rec("items", List.of())));
        // Honey chats by region: the regions are the hosts' countries, a list's keyword is one of them.
        on("/michat/filter", r -> {
            Set<Object> regions = new LinkedHashSet<>();
            for (Map<String, Object> u : hosts(r)) regions.add(u.get("country"));
            return ok(Store.rec("mltab", new ArrayList<>(regions)));
        });
        on("/michat/list", r -> {
            r.params.put("ctcode", r.p("keyword"));
            r.params.remove("keyword");
            return page(r, hosts(r));
        });
        // The recommend list merges rows of kinds (banner, room, ml): each live host is a room row.
        on("/live/recommend", r -> {
            List<Map<String, Object>> rooms = new ArrayList<>();
            if (!parties.isEmpty()) rooms.add(Store.rec("itemType", 4)); // parties running: the party card (type 4) comes first
            for (Map<String, Object> u : hostRooms(r)) if (Boolean.TRUE.equals(u.get("live"))) rooms.add(Store.rec("room", u));
            return page(r, rooms);
        });
        // Hosts by country: a group for each country (its English name, code and flag) with its hosts.
        on("/discover/multicountry", r -> {
            Map<Object, Map<String, Object>> groups = new LinkedHashMap<>();
            for (Map<String, Object> u : hostRooms(r)) {
                Map<String, Object> group = groups.computeIfAbsent(u.get("country"), c -> Store.rec("country",
                        new java.util.Locale("", (String) c).getDisplayCountry(java.util.Locale.ENGLISH), "ctcode", c, "img", base + "/upload/pixel.png", "items", new ArrayList<>()));
                Map<String, Object> host = new LinkedHashMap<>(u);
                host.put("uinfo", u);
                @SuppressWarnings("unchecked") List<Object> items = (List<Object>) group.get("items");
                items.add(host);
            }
            return page(r, new ArrayList<>(groups.values()));
        });
        on("/common/update", r -> {
            if (update == null) throw new Fail(ERR_NOT_FOUND, "no newer version");
            return ok(update);
        });
        on("/common/appconfig", r -> ok(appConfig));
        on("/common/clientconf", r -> ok(clientConfig));
        // Each live host's voice room: its area and the people in it.
        on("/voiceroom/list", r -> {
            List<Map<String, Object>> rooms = new ArrayList<>();
            for (Map<String, Object> u : hosts(r)) {
                if (!Boolean.TRUE.equals(u.get("live"))) continue;
                List<Object> avatars = new ArrayList<>();
                for (Map<String, Object> m : store.usersOf(Store.set(hub.rooms, (String) u.get("uid")))) avatars.add(m.get("avatar"));
                rooms.add(Store.rec("uid", u.get("uid"), "avatar", u.get("avatar"), "ctcode", u.get("country"), "tag", u.get("roomtag"),
                        "personnum", String.valueOf(avatars.size()), "avatar_list", avatars));
            }
            return page(r, rooms);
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
            u.put("phone", cc(r.p("countrycode")) + "|" + r.p("phone"));
            Map<String, Object> answer = signedIn(u);
            answer.put("data", Store.rec("token", answer.get("token"), "uinfo", u));
            return answer;
        });
        on("/user/setpsw", r -> {
            checkCode(r.p("cc"), r.p("phone"), r.p("code"));
            Map<String, Object> u = store.account("phone:" + cc(r.p("cc")) + ":" + r.p("phone"), null, null);
            u.put("phone", cc(r.p("cc")) + "|" + r.p("phone"));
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
            r.me().put("phone", cc(r.p("cc")) + "|" + r.p("phone"));
            store.accounts.put("phone:" + cc(r.p("cc")) + ":" + r.p("phone"), r.uid());
            return ok(true);
        });
        on("/user/editprofile", r -> {
            if (r.p("type").equals("1")) Store.setAvatar(r.me(), r.p("value")); // type 1: the avatar, as the app sends it
            else r.me().put(r.p("type"), r.p("value"));
            return Store.rec("data", true, "req", r.p("type"));
        });
        on("/user/setavatar /user/uploadavatar", r -> {
            Store.setAvatar(r.me(), r.p("avatar"));
            return ok(true);
        });
        // User search: by word, country (ctcode) and gender (sex, "0" all) as the host lists, an age range and VIP only (vip "1").
        on("/user/search", r -> {
            if (r.p("sex").equals("0")) r.params.remove("sex");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> u : hosts(r)) {
                int age = Integer.parseInt(String.valueOf(u.get("age")));
                if (age >= r.i("minage", 0) && age <= r.i("maxage", Integer.MAX_VALUE) && (!r.p("vip").equals("1")
                        || "1".equals(String.valueOf(u.get("vip"))) || "1".equals(String.valueOf(u.get("svip"))))) rows.add(u);
            }
            return page(r, rows);
        });
        on("/user/settags", r -> {
            r.me().put("tags", split(r.p("tags")));
            return ok(true);
        });
        on("/user/myinfo /user/center", r -> {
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
                    "smzlist", Store.rec("items", album(u), "total", album(u).size()), "qmdinfo", Store.rec("current", 0, "level", 0, "min", 0, "max", 100)));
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
        // A host's guards on the user card: their number and the first of them (the star).
        on("/guard/info", r -> {
            List<Map<String, Object>> guards = store.usersOf(Store.set(store.guards, r.p("hostid")));
            return ok(Store.rec("number", String.valueOf(guards.size()), "star", guards.isEmpty() ? null : Store.rec("uinfo", guards.get(0))));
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
            if (Store.set(store.follows, r.uid()).add((String) host.get("uid"))) raiseIntimacy(r.me(), host, 10);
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
                if (Integer.valueOf(1).equals(u.get("playstatus"))) living.add(Store.rec("pull_addr", u.get("pull_addr"), "uinfo", u));
            }
            List<Map<String, Object>> others = hosts(r);
            others.removeAll(followed);
            return ok(Store.rec("followOnline", Store.rec("followNum", followed.size(), "onlineNum", String.valueOf(living.size()),
                    "items", living), "recommendList", others, "recordList", List.of()));
        });
        on("/user/visitors", r -> page(r, store.usersOf(Store.set(store.visitors, r.uid()))));
        on("/blacklist/add", r -> ok(Store.set(store.blacklist, r.uid()).add(r.p("uid"))));
        on("/blacklist/remove", r -> ok(Store.set(store.blacklist, r.uid()).remove(r.p("uid"))));
        on("/blacklist/check", r -> ok(Store.set(store.blacklist, r.uid()).contains(r.p("uid"))));
        on("/blacklist/list", r -> page(r, store.usersOf(Store.set(store.blacklist, r.uid()))));
        on("/history/list", r -> page(r, store.usersOf(Store.set(store.history, r.uid()))));
        on("/history/delete", r -> ok(Store.set(store.history, r.uid()).remove(r.p("uid"))));
        on("/history/clear", r -> {
            Store.set(store.history, r.uid()).clear();
            return ok(true);
        });
        on("/permission/roomlist", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> u : store.usersOf(Store.set(store.managers, r.uid()))) rows.add(Store.rec("uid", u.get("uid"), "uinfo", u));
            return page(r, rows, "total", rows.size());
        });
        on("/permission/addmanager", r -> ok(Store.set(store.managers, r.uid()).add(r.p("uid"))));
        on("/permission/delmanager", r -> ok(Store.set(store.managers, r.uid()).remove(r.p("uid"))));
        on("/encounter/like", r -> {
            Store.set(store.likes, r.uid()).add(r.p("uid"));
            hub.toUser(r.p("uid"), "user", "likeyou", "", Shapes.conform(r.me(), Shapes.load("com.quadario.chatlive.biz2.model.user.ZjUnifoBean"), 0));
            return ok(Store.rec("bothLike", Store.set(store.likes, r.p("uid")).contains(r.uid()), "superLoveAction", r.p("type").equals("1")));
        });
        // A host's guardians (first the star) and their number.
        on("/guard/list", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> u : store.usersOf(Store.set(store.guards, r.p("uid")))) rows.add(Store.rec("uinfo", u, "leftday", "30", "normal", true));
            return page(r, rows);
        });
        on("/guard/star", r -> {
            List<Map<String, Object>> guards = store.usersOf(Store.set(store.guards, r.p("uid")));
            return ok(Store.rec("number", guards.size(), "star", guards.isEmpty() ? null : Store.rec("uinfo", guards.get(0))));
        });
        // The private album: the owner uploads (a JSON array of URLs), removes and orders (a JSON array of ids) it.
        on("/album/list", r -> page(r, album(user(r, "uid"))));
        on("/album/upload", r -> {
            for (Object url : gson.fromJson(r.p("imgs"), List.class)) {
                album(r.me()).add(Store.rec("id", String.valueOf(store.next()), "bimg", url, "simg", url));
            }
            return ok(true);
        });
        on("/album/remove", r -> ok(album(r.me()).removeIf(a -> a.get("id").equals(r.p("id")))));
        on("/album/update", r -> {
            List<?> ids = gson.fromJson(r.p("uid"), List.class);
            album(r.me()).sort((a, b) -> ids.indexOf(a.get("id")) - ids.indexOf(b.get("id")));
            return ok(true);
        });
        // The encounter cover photos: the list of URLs, saved whole (sent as a JSON array); a saved cover completes it.
        on("/encounter/covers", r -> ok(r.me().getOrDefault("covers", List.of())));
        on("/encounter/setcover", r -> {
            r.me().put("covers", gson.fromJson(r.p("id"), List.class));
            r.me().put("coverck", 1);
            return ok(true);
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
        // The pictures come as a JSON array of URLs, as the album's do.
        on("/dynamic/publish", r -> ok(store.addMoment(r.uid(), r.p("content"), gson.fromJson(r.p("imgs"), List.class), r.p("video")).get("id")));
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
            Map<String, Object> c = Store.rec("id", id, "cid", id, "rcid", m.get("id"), "uid", r.uid(), "text", r.p("content"),
                    "content", r.p("content"), "addtime", String.valueOf(System.currentTimeMillis() / 1000), "unifo", r.me(),
                    "replyid", r.p("touid"), "replyUinfo", store.user(r.p("touid")));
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
            store.giftRecords.add(Store.rec("uid", r.uid(), "to", to, "giftid", g.get("id"), "num", num, "uinfo", r.me(), "time", System.currentTimeMillis() / 1000));
            return ok(Store.rec("msg", m, "giftRet", Store.rec("balance", Store.gold(r.me()), "giftId", g.get("id"))));
        });
        on("/pmsg/sharehost", r -> {
            List<Map<String, Object>> sent = new ArrayList<>();
            for (String to : split(r.p("tids"))) {
                sent.add(sendPrivate(r.uid(), to, Store.rec("type", "text", "text", r.p("message"), "hostid", r.p("hostid"))));
            }
            return ok(sent);
        });
        // the chat partners also as the device's contact rows read them (name, icon)
        on("/pmsg/chatlist", r -> {
            List<Map<String, Object>> contacts = new ArrayList<>();
            for (Map<String, Object> u : store.usersOf(chatPartners(r.uid()))) {
                contacts.add(Store.rec("uid", u.get("uid"), "name", u.get("nick"), "icon", u.get("avatar"), "gender", u.get("gender")));
            }
            return page(r, store.chats(r.uid()), "userList", contacts);
        });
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
        on("/dot/cleanall", r -> {
            for (Map<String, Object> c : store.chats(r.uid())) store.readUpTo.put(r.uid() + ":" + c.get("tid"), store.next());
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
            long gold = Long.parseLong((String) g.get("price")) * num; // to each receiver
            List<String> to = split(r.p("touids").isEmpty() ? r.p("hostid") : r.p("touids"));
            pay(r.me(), gold * Math.max(1, to.size()));
            for (String uid : to) {
                Map<String, Object> pk = pks.get(uid);
                if (pk != null) {
                    String side = uid.equals(pk.get("from")) ? "fscore" : "tscore";
                    pk.put(side, (Long) pk.get(side) + gold);
                }
                store.giftRecords.add(Store.rec("uid", r.uid(), "to", uid, "giftid", g.get("id"), "num", num, "uinfo", r.me(), "time", System.currentTimeMillis() / 1000));
                long income = receive.merge(uid, gold, Long::sum);
                Object body = Shapes.conform(Store.rec("from", r.me(), "to", store.user(uid), "giftid", g.get("id"), "count", num, "income", income, "reward", Store.rec("type", "")),
                        Shapes.load("com.quadario.chatlive.biz2.model.im.RoomGift"), 0);
                for (Map<String, Object> w : wishes.getOrDefault(uid, List.of())) {
                    if (w.get("giftid").equals(g.get("id"))) {
                        w.put("current", (Integer) w.get("current") + num);
                        hub.toRoom(uid, "giftwishstatus", giftWish(uid));
                    }
                }
                if (!r.p("roomid").isEmpty()) hub.toRoom(r.p("roomid"), "roomgift", body);
                else hub.toUser(uid, "user", "michatgift", r.uid(), body);
            }
            if ("voiceroom".equals(r.p("type"))) hub.toRoom(r.p("roomid"), "voiceroomscore", Store.rec("roomScore", received(r.p("roomid"))));
            return ok(Store.rec("giftRet", Store.rec("balance", String.valueOf(Store.gold(r.me())), "giftId", g.get("id"))));
        });
        on("/gift/records", r -> {
            boolean sent = r.p("type").equals("send");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> g : store.giftRecords) {
                if (r.uid().equals(g.get(sent ? "uid" : "to"))) {
                    // the other side's nick, the gift's name and the time, as the bill lists them, newest first
                    Map<String, Object> row = new LinkedHashMap<>(g);
                    Map<String, Object> other = store.user((String) g.get(sent ? "to" : "uid"));
                    row.put("nick", other == null ? "" : other.get("nick"));
                    row.put("giftname", store.gifts.containsKey(String.valueOf(g.get("giftid"))) ? store.gifts.get(String.valueOf(g.get("giftid"))).get("name") : "");
                    rows.add(0, row);
                }
            }
            return page(r, rows);
        });
        on("/pay/products", r -> {
            Map<String, Object> byKind = Store.rec("gold", new ArrayList<>(), "vip", new ArrayList<>(), "svip", new ArrayList<>());
            for (Map<String, Object> p : store.products.values()) {
                @SuppressWarnings("unchecked") List<Object> list = (List<Object>) byKind.get(p.get("kind"));
                if (list != null) list.add(p);
            }
            return ok(byKind);
        });
        // The first-recharge bag is offered until the user's first recharge.
        on("/pay/firstrecharge", r -> {
            for (Map<String, Object> x : store.recharges) {
                if (x.get("uid").equals(r.uid())) return ok(Store.rec("status", false));
            }
            return ok(Store.rec("status", true, "goods", Store.rec("goods_id", "first_bag")));
        });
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
            if (product.containsKey("months")) {
                // VIP or SVIP: the membership runs months x 30 days on from now or from its current end
                String kind = (String) product.get("kind");
                long now = System.currentTimeMillis() / 1000;
                long end = Math.max(now, Long.parseLong(String.valueOf(r.me().getOrDefault(kind + "_end", "0"))));
                r.me().put(kind, 1);
                r.me().put(kind + "_end", String.valueOf(end + (Integer) product.get("months") * 30L * 86400));
            }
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
        on("/live/tempaction", r -> ok(Store.rec("roomparty", Store.rec("status", 0), "giftWish", giftWish(r.p("roomid")), "party", parties.containsKey(r.p("roomid")) ? Store.rec("status", 1, "channelid", "party-" + r.p("roomid")) : Store.rec("status", 0),
                "hellomsg", Store.rec("items", List.of(Store.rec("en", "Hi!"), Store.rec("en", "Hello from me"))),
                "pk", pks.containsKey(r.p("roomid")) ? pkStart(pks.get(r.p("roomid"))) : null)));

        // PK: an invitation is accepted or refused by the invited host; both rooms hear the start and the end.
        on("/pk/accept", r -> {
            acceptPk(r.uid(), (String) user(r, "uid").get("uid"));
            return ok(true);
        });
        on("/pk/refuse", r -> {
            hub.toRoom((String) user(r, "uid").get("uid"), "pkresponse", Store.rec("uid", r.uid(), "accept", 0));
            return ok(true);
        });
        on("/pk/start", r -> ok(pks.containsKey(r.uid())));
        on("/pk/finish", r -> {
            Map<String, Object> pk = pks.get(r.uid());
            if (pk == null) return ok(false);
            for (String room : List.of((String) pk.get("from"), (String) pk.get("to"))) {
                hub.toRoom(room, "pkfinish", Store.rec("pkid", pk.get("channelid")));
                pks.remove(room);
            }
            return ok(true);
        });
        on("/voiceroom/info", r -> {
            Map<String, Object> host = user(r, "hostid");
            String hostId = (String) host.get("uid");
            return ok(Store.rec("uid", hostId, "nick", host.get("nick"), "avatar", host.get("avatar"), "gender", host.get("gender"),
                    "personNum", peopleIn(hostId), "playStatus", String.valueOf(host.get("playstatus")),
                    "channelId", hostId, "photo", Store.rec("imgurl", host.getOrDefault("roombg", host.get("avatar"))), "receive", received(hostId),
                    "users", seats(hostId)));
        });
        on("/room/info", r -> {
            Map<String, Object> host = user(r, "hostid");
            if (r.me != null && host != r.me) Store.set(store.history, r.uid()).add((String) host.get("uid"));
            Map<String, Object> room = roomRow(host);
            room.put("pull_sd_addr", host.get("pullAddr"));
            room.put("receive", received((String) host.get("uid")));
            room.put("live", Integer.valueOf(1).equals(host.get("playstatus")));
            return ok(Store.rec("roominfo", room, "hostinfo", host, "uinfo", host, "actlist", List.of()));
        });
        on("/live/hostinfo", r -> ok(r.me()));
        on("/live/hostcity", r -> ok(Store.rec("ctcode", r.me().get("country"), "country", r.me().get("country"), "place", "")));
        on("/live/start /voiceroom/start", r -> {
            Map<String, Object> me = r.me();
            me.put("playstatus", 1);
            me.put("live", true);
            if (!r.p("title").isEmpty()) me.put("title", r.p("title"));
            if (!r.p("photo").isEmpty()) me.put("cover", r.p("photo"));
            me.put("roomtag", r.p("tag")); // a voice room's tag (chat, music, ...); a live room has none
            receive.put(r.uid(), 0L);
            fansAtStart.put(r.uid(), store.fansOf(r.uid()));
            if (r.path.startsWith("/voiceroom")) seats.remove(r.uid());
            return ok(Store.rec("channelid", me.get("uid"), "uid", me.get("uid"), "title", me.get("title"), "receive", "0",
                    "pushurl", me.get("pullAddr"), "channelId", me.get("uid"), "startTime", String.valueOf(System.currentTimeMillis()), "uInfo", me,
                    "personNum", peopleIn(r.uid())));
        });
        on("/live/endinfo /voiceroom/finish", r -> {
            Map<String, Object> me = r.me();
            me.put("playstatus", 0);
            me.put("live", false);
            hub.toRoom((String) me.get("uid"), "roomstatus", Store.rec("status", 0, "playstatus", "0", "uid", me.get("uid")));
            Set<String> newFans = store.fansOf(r.uid()); // the follows gained since the start
            newFans.removeAll(fansAtStart.getOrDefault(r.uid(), Set.of()));
            return ok(Store.rec("newfans", String.valueOf(newFans.size()), "newFans", String.valueOf(newFans.size()),
                    "receive", received(r.uid())));
        });
        on("/voiceroom/joinlive", r -> {
            String hostId = voiceRoomOf(r.uid());
            if (seatOf(hostId, r.uid()) != null) throw new Fail(ERR_NOT_FOUND, "already on a seat");
            for (Map<String, Object> seat : seats(hostId).subList(1, 9)) {
                if (!(Boolean) seat.get("legal") && !(Boolean) seat.get("locked")) {
                    seat(seat, r.me());
                    return seatsChanged(hostId, "yyfjoin", r.uid());
                }
            }
            throw new Fail(ERR_NOT_FOUND, "no free seat");
        });
        on("/voiceroom/leavelive", r -> {
            String uid = r.p("uid").isEmpty() ? r.uid() : r.p("uid");
            String hostId = voiceRoomOf(uid);
            Map<String, Object> seat = seatOf(hostId, uid);
            if (seat != null) seat.putAll(Store.rec("uid", "", "nick", "", "avatar", "", "legal", false, "enableAudio", false));
            return seatsChanged(hostId, "yyfleave", uid);
        });
        // The host asks a user onto a seat; the user's answer names the invitation by its rid (host:seat).
        on("/voiceroom/invitelive", r -> {
            hub.toRoom(r.uid(), "yyfinvite", Shapes.conform(Store.rec("uid", r.p("uid"), "rid", r.uid() + ":" + r.i("sort", 1), "users", seats(r.uid())),
                    Shapes.load("com.quadario.chatlive.biz2.model.im.voiceroom.VoiceRoomUserChangeModel"), 0));
            return ok(true);
        });
        on("/voiceroom/responseinvite", r -> {
            String[] rid = r.p("rid").split(":");
            if (rid.length != 2 || !seats.containsKey(rid[0])) throw new Fail(ERR_NOT_FOUND, "no such invitation");
            Map<String, Object> seat = seats(rid[0]).get(Math.max(1, Math.min(8, Integer.parseInt(rid[1]))));
            if (r.i("agree", 0) == 1 && seatOf(rid[0], r.uid()) == null && !(Boolean) seat.get("legal")) seat(seat, r.me());
            return seatsChanged(rid[0], "yyfresponse", r.uid());
        });
        on("/voiceroom/locklive", r -> {
            seats(r.uid()).get(Math.max(1, Math.min(8, r.i("sort", 1)))).put("locked", r.i("act", 0) == 1);
            return seatsChanged(r.uid(), "yyflock", r.uid());
        });
        on("/voiceroom/controlmic", r -> {
            Map<String, Object> seat = r.p("uid").equals(r.uid()) ? seats(r.uid()).get(0) : seatOf(r.uid(), r.p("uid"));
            if (seat == null) throw new Fail(ERR_NOT_FOUND, "not on a seat");
            seat.put("enableAudio", r.i("act", 0) == 1);
            return seatsChanged(r.uid(), "yyfcontrol", r.p("uid"));
        });
        on("/voiceroom/bglist", r -> ok(Store.rec("items", List.of(Store.rec("val", "1", "imgurl", base + "/upload/pixel.png?bg=1"),
                Store.rec("val", "2", "imgurl", base + "/upload/pixel.png?bg=2")))));
        on("/voiceroom/bgimg", r -> {
            Map<String, Object> bg = Store.rec("value", r.p("val"), "imgUrl", base + "/upload/pixel.png?bg=" + r.p("val"));
            r.me().put("roombg", bg.get("imgUrl"));
            hub.toRoom(r.uid(), "voiceroombgimg", bg);
            return bg;
        });
        on("/voiceroom/notice", r -> {
            r.me().put("roomnotice", r.p("content"));
            hub.toRoom(r.uid(), "voiceroomnotice", Store.rec("content", r.p("content")));
            return ok(true);
        });
        on("/voiceroom/inviteenter", r -> {
            String hostId = user(r, "hostid").get("uid").toString();
            sendPrivate(r.uid(), user(r, "uid").get("uid").toString(),
                    Store.rec("type", "text", "text", r.me().get("nick") + " invites you to a voice room", "hostid", hostId));
            return ok(true);
        });
        // The lucky turnplate: the host starts it (playing too when join is 1), members join it before the first spin, each
        // spin of the host puts one player out until one is left, the host closes it; the room hears of each change.
        on("/turnplate/start", r -> {
            if (!r.uid().equals(r.p("roomid"))) throw new Fail(ERR_NOT_FOUND, "not your room");
            List<String> players = new ArrayList<>();
            if (r.i("join", 0) == 1) players.add(r.uid());
            turnplates.put(r.uid(), Store.rec("id", "t" + store.next(), "channelid", r.p("channelid"), "players", players, "out", ""));
            return turnplateChanged(r.uid());
        });
        on("/turnplate/init", r -> {
            Map<String, Object> t = turnplate(r, false);
            return ok(Store.rec("id", t.get("id"), "users", store.usersOf(players(t)), "out", t.get("out")));
        });
        on("/turnplate/join", r -> {
            Map<String, Object> t = turnplate(r, false);
            if (!"".equals(t.get("out"))) throw new Fail(ERR_NOT_FOUND, "the turnplate is spinning");
            if (!players(t).contains(r.uid())) players(t).add(r.uid());
            return turnplateChanged(r.p("roomid"));
        });
        on("/turnplate/eliminate", r -> {
            Map<String, Object> t = turnplate(r, true);
            List<String> players = players(t);
            if (players.size() < 2) throw new Fail(ERR_NOT_FOUND, "one player is left");
            t.put("out", store.user(players.remove(random.nextInt(players.size()))).get("nick"));
            return turnplateChanged(r.p("roomid"));
        });
        on("/turnplate/close", r -> {
            turnplate(r, true);
            turnplates.remove(r.p("roomid"));
            return turnplateChanged(r.p("roomid"));
        });
        on("/turnplate/funstatus", r -> ok(Store.rec("zhuanpan", Store.rec("open", turnplates.containsKey(r.p("hostid")) ? 1 : 0,
                "channelid", turnplates.getOrDefault(r.p("hostid"), Map.of()).getOrDefault("channelid", "")),
                "roomnotice", Store.rec("content", user(r, "hostid").getOrDefault("roomnotice", "")))));
        on("/voiceroom/users", r -> page(r, store.usersOf(Store.set(hub.rooms, r.p("hostid")))));

        // calls: apply, agree / reject, cancel, quit, passed to the other side's socket
        on("/michat/apply", r -> {
            Map<String, Object> callee = user(r, "tuid");
            Map<String, Object> going = calls.get(r.uid());
            if (going != null && r.uid().equals(going.get("caller")) && callee.get("uid").equals(going.get("callee"))) {
                // the caller's app applies again for the call in progress (as billing turns paid): it goes on,
                // and a started one has the caller join its channel again
                if (going.containsKey("talk")) {
                    hub.toUser(r.uid(), "user", "ctjoinsw", (String) callee.get("uid"), Store.rec("channelid", going.get("chid")));
                    hub.toUser(r.uid(), "user", "ctstart", (String) callee.get("uid"), going.get("startbody"));
                }
                return ok(r.me());
            }
            long price = ((Number) callee.get(r.i("type", 0) == 1 ? "voiceprice" : "videoprice")).longValue();
            if (Store.gold(r.me()) < price) throw new Fail(105006, "not enough gold for the call");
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
                // both sides join the channel
                hub.toUser(caller, "user", "ctjoinsw", r.uid(), Store.rec("channelid", c.get("chid")));
                hub.toUser(r.uid(), "user", "ctjoinsw", caller, Store.rec("channelid", c.get("chid")));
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
        // status 1: a side hears the other; the call starts (both are told) and is billed from then
        on("/michat/callback", r -> {
            Map<String, Object> c = call(r.uid());
            if (r.i("status", 0) == 1 && !c.containsKey("talk")) {
                c.put("talk", System.currentTimeMillis() / 1000);
                Map<String, Object> caller = store.user((String) c.get("caller")), callee = store.user((String) c.get("callee"));
                Map<String, Object> body = Store.rec("freetime", 0, "finfo", Store.rec("lg", caller.getOrDefault("lg", "en")),
                        "tinfo", Store.rec("uid", callee.get("uid"), "lg", callee.getOrDefault("lg", "en")));
                c.put("startbody", body);
                hub.toUser((String) c.get("caller"), "user", "ctstart", (String) c.get("callee"), body);
                hub.toUser((String) c.get("callee"), "user", "ctstart", (String) c.get("caller"), body);
            }
            return ok(true);
        });
        on("/michat/quit", r -> {
            Map<String, Object> c = call(r.uid());
            calls.remove(c.get("caller"));
            calls.remove(c.get("callee"));
            c.put("end", System.currentTimeMillis() / 1000);
            if (c.containsKey("talk")) {
                // the caller pays the callee's price for each minute begun, as far as the gold goes
                Map<String, Object> caller = store.user((String) c.get("caller"));
                long minutes = Math.max(1, (((Number) c.get("end")).longValue() - ((Number) c.get("talk")).longValue() + 59) / 60);
                long price = ((Number) store.user((String) c.get("callee")).get((Integer) c.get("type") == 1 ? "voiceprice" : "videoprice")).longValue();
                long amount = Math.min(Store.gold(caller), minutes * price);
                caller.put("gold", Store.gold(caller) - amount);
                c.put("amount", amount);
            }
            endedCalls.put((String) c.get("chid"), c);
            hub.toUser(partner(c, r.uid()), "user", "ctquit", r.uid(), Store.rec("unEnough", false));
            return ok(true);
        });
        on("/michat/getinfo", r -> ok(r.me()));
        on("/michat/chatinfo", r -> {
            Map<String, Object> c = endedCalls.get(r.p("chid"));
            if (c == null) throw new Fail(ERR_NOT_FOUND, "no such call");
            long talk = ((Number) c.getOrDefault("talk", c.get("end"))).longValue();
            return ok(Store.rec("time", ((Number) c.get("end")).longValue() - talk,
                    "amount", String.valueOf(c.getOrDefault("amount", 0L)), "intimacy", "0"));
        });
        // the rating of an ended call: one category (atype) of the two offered, with its tags
        on("/static/chatappraise.json", r -> ok(List.of(
                Store.rec("id", 1, "options", List.of(Store.rec("id", 11, "lang", Store.rec("name", Store.rec("en", "Friendly"))),
                        Store.rec("id", 12, "lang", Store.rec("name", Store.rec("en", "Beautiful"))))),
                Store.rec("id", 2, "options", List.of(Store.rec("id", 21, "lang", Store.rec("name", Store.rec("en", "Rude"))))))));
        on("/michat/appraise", r -> {
            Map<String, Object> c = endedCalls.get(r.p("channelid"));
            if (c == null) throw new Fail(ERR_NOT_FOUND, "no such call");
            c.put("rating", Store.rec("by", r.uid(), "atype", r.i("atype", 0), "options", r.p("options"), "reason", r.p("reason")));
            return ok(true);
        });
        on("/message/sendusermsg", r -> {
            Map<String, Object> body = Store.rec("from", r.me(), "msg", r.p("msg"), "trans", r.p("msg"), "nickName", r.me().get("nick"));
            hub.toUser((String) user(r, "tid").get("uid"), "user", "usermsg", r.uid(),
                    Shapes.conform(body, Shapes.load("com.quadario.chatlive.biz2.model.videocall.TransCallMessageModel"), 0));
            return ok(true);
        });
        // A quick game (rock-paper-scissors, dice) played in a room: the value the app drew goes to everyone in
        // the host's room, or, when hostid names no user (a live room sends its room type), in the rooms the player is in.
        on("/game/play", r -> {
            String me = r.uid();
            List<String> rooms = new ArrayList<>();
            if (store.users.containsKey(r.p("hostid"))) rooms.add(r.p("hostid"));
            else hub.rooms.forEach((room, members) -> {
                if (members.contains(me)) rooms.add(room);
            });
            for (String room : rooms) hub.toRoom(room, "roomgameplay", Shapes.conform(Store.rec("from", r.me(), "gameId", r.p("gameid"), "value", r.p("value")),
                    Shapes.load("com.quadario.chatlive.biz2.model.im.RoomGameMessage"), 0));
            return ok(true);
        });
        // intimacy between the caller and tid: points by level band (0, 700, 7500, 37500, 247500), and the tasks that raise it
        on("/intimacy/info", r -> {
            int points = intimacy.getOrDefault(pair(r.uid(), r.p("tid")), 0);
            int band = Math.max(0, intimacyLevel(points) - 1);
            return ok(Store.rec("current", points, "min", INTIMACY_BANDS[band], "max", INTIMACY_BANDS[band + 1], "level", intimacyLevel(points)));
        });
        on("/intimacy/task", r -> ok(Store.rec(
                "follow", Store.rec("add", "10", "finish", Store.set(store.follows, r.uid()).contains(r.p("tid")) ? 1 : 0),
                "roommsg", Store.rec("add", "1", "finish", 0), "watchroom", Store.rec("add", "5", "finish", 0),
                "sendgift", Store.rec("add", "1", "ratio", "1", "finish", 0), "michat", Store.rec("add", "1", "ratio", "1", "finish", 0))));
        // a user's close friends (uid: another's): all who share intimacy points with them, the most first
        on("/intimacy/friends /intimacy/userfriends", r -> {
            String me = r.path.endsWith("userfriends") ? (String) user(r, "uid").get("uid") : r.uid();
            List<Map.Entry<String, Integer>> pairs = new ArrayList<>();
            intimacy.forEach((key, points) -> {
                String[] p = key.split(":");
                if (points > 0 && (p[0].equals(me) || p[1].equals(me))) pairs.add(Map.entry(p[0].equals(me) ? p[1] : p[0], points));
            });
            pairs.sort((a, b) -> b.getValue() - a.getValue());
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map.Entry<String, Integer> e : pairs) {
                rows.add(Store.rec("uid", e.getKey(), "rank", rows.size() + 1, "score", String.valueOf(e.getValue()),
                        "uinfo", store.user(e.getKey()), "qmdinfo", Store.rec("level", intimacyLevel(e.getValue()))));
            }
            return page(r, rows, "total", rows.size());
        });
        // the slot machine: each spin costs SLOT_PRICE gold and stops on a symbol; a player's draws are the prize
        // record, and the lucky players are those with the most spins
        on("/slot/doprize", r -> {
            int times = Math.max(1, r.i("times", 1));
            pay(r.me(), SLOT_PRICE * times);
            Map<String, Object> draw = Store.rec("uid", r.uid(), "gameid", r.p("gameid"),
                    "name", SLOT_SYMBOLS[random.nextInt(SLOT_SYMBOLS.length)], "times", String.valueOf(times));
            slotDraws.add(0, draw);
            return ok(Store.rec("items", List.of(draw)));
        });
        on("/slot/prizerecord", r -> {
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> d : slotDraws) if (d.get("uid").equals(r.uid())) mine.add(d);
            return page(r, mine);
        });
        on("/slot/luckyrank", r -> {
            Map<String, Integer> spins = new LinkedHashMap<>();
            for (Map<String, Object> d : slotDraws) spins.merge((String) d.get("uid"), Integer.parseInt((String) d.get("times")), Integer::sum);
            List<String> players = new ArrayList<>(spins.keySet());
            players.sort((a, b) -> spins.get(b) - spins.get(a));
            return page(r, store.usersOf(players));
        });
        // a party member's mic (1 off, 2 on), camera (3 off, 4 on) or leaving the stage (5); the room hears the new list
        on("/party/operate", r -> {
            List<Map<String, Object>> members = parties.getOrDefault(r.p("hostid"), new ArrayList<>());
            int op = r.i("op", 0);
            for (Map<String, Object> m : new ArrayList<>(members)) {
                if (!m.get("uid").equals(r.p("uid"))) continue;
                if (op == 5) members.remove(m);
                else m.put(op <= 2 ? "audio" : "video", op % 2 == 0 ? 1 : 0);
            }
            hub.toRoom(r.p("hostid"), op == 5 ? "ptleave" : "ptjoin", Store.rec("uid", r.p("uid"), "users", members));
            return ok(true);
        });
        // gift wishes: the host sets them ([{giftid, num}]) or removes them; the room hears each change
        on("/wish/set", r -> {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Object o : gson.fromJson(r.p("wish"), List.class)) {
                Map<?, ?> w = (Map<?, ?>) o;
                items.add(Store.rec("giftid", String.valueOf(w.get("giftid")), "number", String.valueOf(w.get("num")), "current", 0));
            }
            wishes.put(r.uid(), items);
            hub.toRoom(r.uid(), "giftwishstatus", giftWish(r.uid()));
            return ok(true);
        });
        on("/wish/remove", r -> {
            wishes.remove(r.uid());
            hub.toRoom(r.uid(), "giftwishstatus", giftWish(r.uid()));
            return ok(true);
        });
        on("/wish/list", r -> ok(Store.rec("items", wishes.getOrDefault(r.p("hostid"), List.of()))));
        on("/room/share", r -> {
            hub.toRoom(r.p("hostid"), "share", Shapes.conform(r.me(), Shapes.load("com.quadario.chatlive.biz2.model.im.RoomShare"), 0));
            return ok(Store.rec("url", base + "/h5/share/" + r.p("hostid")));
        });
    }

    private static final long SLOT_PRICE = 10;
    private static final String[] SLOT_SYMBOLS = {"sweet", "cube", "coin", "gold", "seven"};

    /** Where the intimacy levels start: level 1 above 0 points, level 2 above 700, ... */
    private static final int[] INTIMACY_BANDS = {0, 700, 7500, 37500, 247500};

    private static int intimacyLevel(int points) {
        int level = 0;
        while (level < INTIMACY_BANDS.length - 1 && points > INTIMACY_BANDS[level]) level++;
        return level;
    }

    /** Adds intimacy points between a user and a host; a new level is announced in the host's room ("qmdlvcg"). */
    private void raiseIntimacy(Map<String, Object> user, Map<String, Object> host, int points) {
        String key = pair((String) user.get("uid"), (String) host.get("uid"));
        int before = intimacy.getOrDefault(key, 0);
        intimacy.put(key, before + points);
        if (intimacyLevel(before + points) > intimacyLevel(before)) {
            hub.toRoom((String) host.get("uid"), "qmdlvcg", Shapes.conform(Store.rec("from", user, "to", host, "level", intimacyLevel(before + points)),
                    Shapes.load("com.quadario.chatlive.biz2.model.im.IntimacyMessage"), 0));
        }
    }

    private static String pair(String a, String b) {
        return a.compareTo(b) < 0 ? a + ":" + b : b + ":" + a;
    }

    /** A host's gift wishes as the room reads them: status 1 while there are any. */
    private Map<String, Object> giftWish(String hostId) {
        List<Map<String, Object>> items = wishes.getOrDefault(hostId, List.of());
        return Store.rec("status", items.isEmpty() ? 0 : 1, "items", items, "from", store.user(hostId));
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
