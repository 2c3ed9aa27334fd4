// Stand-in for the app's IM socket server (part of standin.ApiServer): the sockets of signed-in
// users, the rooms they joined, and the frames {type, action, channel, body} passed between them.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

final class ImHub {

    private static final String IM = "com.quadario.chatlive.biz2.model.im.";

    private final ApiServer server;
    private final Store store;
    private final Gson gson = new Gson();
    private final Map<String, List<WebSocket>> sockets = new LinkedHashMap<>();
    /** Room id (the host's uid) -> uids in it. */
    final Map<String, Set<String>> rooms = new LinkedHashMap<>();

    ImHub(ApiServer server, Store store) {
        this.server = server;
        this.store = store;
    }

    WebSocketListener listener(final String uid) {
        return new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                synchronized (store) {
                    sockets.computeIfAbsent(uid, k -> new ArrayList<>()).add(webSocket);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                synchronized (store) {
                    try {
                        received(uid, JsonParser.parseString(text).getAsJsonObject());
                    } catch (RuntimeException e) {
                        // not a frame: dropped, as the app does with what it can't read
                    }
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(code, null);
                gone(uid, webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                gone(uid, webSocket);
            }
        };
    }

    private void gone(String uid, WebSocket webSocket) {
        synchronized (store) {
            List<WebSocket> list = sockets.get(uid);
            if (list != null && list.remove(webSocket) && list.isEmpty()) {
                sockets.remove(uid);
                for (String room : new ArrayList<>(rooms.keySet())) leave(uid, room);
            }
        }
    }

    boolean online(String uid) {
        return sockets.containsKey(uid);
    }

    /** An up frame from a user. */
    private void received(String uid, JsonObject frame) {
        String action = str(frame, "action");
        String channel = str(frame, "channel");
        JsonElement body = frame.get("body");
        Map<String, Object> me = store.user(uid);
        switch (action) {
            case "joingroup":
                Store.set(rooms, channel).add(uid);
                personNum(channel);
                break;
            case "quitgroup":
            case "leavechannel":
                leave(uid, channel);
                break;
            case "intoroom":
            case "leaveroom":
                toRoom(channel, action, Shapes.conform(me, Shapes.load(IM + "RoomEnter"), 0));
                break;
            case "message":
                String text = body != null && body.isJsonObject() ? firstOf(body.getAsJsonObject(), "msg", "text", "content")
                        : body == null || body.isJsonNull() ? "" : body.isJsonPrimitive() ? body.getAsString() : body.toString();
                if (Store.set(rooms, channel).contains(uid)) {
                    roomMessage(uid, channel, text);
                } else if (store.users.containsKey(channel)) {
                    server.sendPrivate(uid, channel, Store.rec("type", "text", "text", text));
                }
                break;
            default:
                // call signalling and other user-to-user frames go to the user named in channel
                if (store.users.containsKey(channel) && !channel.equals(uid)) {
                    toUser(channel, "user", action, uid, body == null ? Store.rec() : gson.fromJson(body, Object.class));
                }
        }
    }

    void roomMessage(String uid, String room, String text) {
        Map<String, Object> values = Store.rec("from", store.user(uid), "msg", text, "level", store.user(uid).get("level"));
        toRoom(room, "chmsg", Shapes.conform(values, Shapes.load(IM + "RoomMessage"), 0));
    }

    void leave(String uid, String room) {
        Set<String> members = rooms.get(room);
        if (members != null && members.remove(uid)) personNum(room);
    }

    private void personNum(String room) {
        toRoom(room, "personnum", Store.rec("number", String.valueOf(Store.set(rooms, room).size())));
    }

    void toRoom(String room, String action, Object body) {
        for (String uid : new ArrayList<>(Store.set(rooms, room))) send(uid, frame("room", action, room, body));
    }

    void toUser(String uid, String type, String action, String channel, Object body) {
        send(uid, frame(type, action, channel, body));
    }

    private void send(String uid, String frame) {
        for (WebSocket ws : sockets.getOrDefault(uid, List.of())) ws.send(frame);
    }

    private String frame(String type, String action, String channel, Object body) {
        return gson.toJson(Store.rec("type", type, "action", action, "channel", channel == null ? "" : channel, "body", body));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String firstOf(JsonObject o, String... keys) {
        for (String k : keys) {
            if (o.has(k)) return str(o, k);
        }
        return o.toString();
    }
}
