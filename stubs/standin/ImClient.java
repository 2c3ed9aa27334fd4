// Stand-in for the app's IM socket server (test side of standin.ApiServer): a second IM client that
// connects to the server's /ws as another user, sends up frames and keeps the frames it receives.
package standin;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public final class ImClient implements AutoCloseable {

    private final Gson gson = new Gson();
    private final List<String> frames = new ArrayList<>();
    private final WebSocket socket;

    ImClient(String url) throws IOException {
        final CountDownLatch opened = new CountDownLatch(1);
        final IOException[] failure = new IOException[1];
        socket = new OkHttpClient().newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                opened.countDown();
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                synchronized (frames) {
                    frames.add(text);
                    frames.notifyAll();
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                failure[0] = new IOException("IM socket failed: " + t);
                opened.countDown();
            }
        });
        try {
            if (!opened.await(10, TimeUnit.SECONDS)) throw new IOException("IM socket not opened");
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        if (failure[0] != null) throw failure[0];
    }

    /** Sends an up frame {type:"up", action, channel, body}; body is a string, a map or a list. */
    public boolean send(String action, String channel, Object body) {
        return socket.send(gson.toJson(Store.rec("type", "up", "action", action, "channel", channel, "body", body)));
    }

    public boolean joinRoom(String roomId) {
        return send("joingroup", roomId, Store.rec());
    }

    public boolean leaveRoom(String roomId) {
        return send("quitgroup", roomId, Store.rec());
    }

    /** A chat line in a room joined before, or a text message to a user when channel is a uid. */
    public boolean say(String channel, String text) {
        return send("message", channel, text);
    }

    /** Every frame received so far (JSON text), oldest first. */
    public List<String> frames() {
        synchronized (frames) {
            return new ArrayList<>(frames);
        }
    }

    /** Waits for a received frame whose action is the given one and returns it (JSON text), or null on timeout. */
    public String await(String action, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        String marker = "\"action\":\"" + action + "\"";
        synchronized (frames) {
            while (true) {
                for (String f : frames) {
                    if (f.contains(marker)) return f;
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) return null;
                frames.wait(left);
            }
        }
    }

    @Override
    public void close() {
        socket.close(1000, "bye");
    }
}
