/*
 * A process-wide singleton that holds at most one OkHttp WebSocket at a time, and login replaces
 * any open one. Listener callbacks arrive on OkHttp threads and are routed through the main-thread
 * handler, which carries connection-state posts, IMCallback results and retries. The synchronized
 * methods guard the socket field. disconnected ignores events from a socket that has since been
 * replaced, so a late close of an old socket cannot clear a newer one. Frames go out only after
 * onOpen has set connected. Each send reports, on the main thread, whether OkHttp accepted the
 * frame.
 */
package com.quadario.libsocket;

import android.os.Handler;
import android.os.Looper;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.im.IMTokenModel;
import com.quadario.chatlive.log.AppLogger;
import com.quadario.libsocket.api.ChannelCallback;
import com.quadario.libsocket.api.IMCallback;
import com.quadario.libsocket.api.IMSocket;
import com.quadario.libsocket.api.IMSocketBase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * IM over an OkHttp WebSocket to "/ws" on the API server (ws:// or wss:// after the API base URL),
 * with the token and uid in the query. Frames are JSON objects {type, action, channel, body}: what
 * arrives goes to IMSocketBase.onMessageReceived; what is sent has type "up". Connection changes
 * are posted to IMSocketBase.connectionState, and an unexpected close asks IMSocketBase to log in
 * again.
 */
public class WebSocketImpl implements IMSocket {

    private static final String TAG = "WebSocketImpl";
    /**
     * This is the WebSocket normal-closure code. onClosed treats any other close code as
     * unexpected and retries the login.
     */
    private static final int NORMAL_CLOSURE = 1000;

    private static WebSocketImpl instance;

    /**
     * With a ping interval set, OkHttp pings every 30 seconds and fails the socket, through
     * onFailure, when a pong does not come back in time.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .pingInterval(30, TimeUnit.SECONDS)
            .build();
    /**
     * Callbacks, state posts and retries are all posted through this handler, so they run on the
     * main thread in the order they were posted.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private WebSocket socket;
    /**
     * It is written on OkHttp's thread and read from other threads by isConnected.
     */
    private volatile boolean connected;
    private String userId = "";

    public static synchronized WebSocketImpl getInstance() {
        if (instance == null) {
            instance = new WebSocketImpl();
        }
        return instance;
    }

    @Override
    public void init(String userId, boolean keepAlive, String taluoId, String receiver) {
        // Null becomes the empty string because the uid is put into the login query and into the
        // uid bodies of frames.
        this.userId = userId == null ? "" : userId;
        IMSocketBase.getInstance().keepAlive = keepAlive;
    }

    @Override
    public synchronized void login(String token, IMTokenModel tokenModel, final IMCallback callback) {
        // The old socket's later onClosed or onFailure calls disconnected, which is synchronized
        // and waits for this method to finish. By then socket points to the new connection, so the
        // old socket's events are ignored and trigger no retry.
        if (socket != null) {
            socket.close(NORMAL_CLOSURE, "relogin");
        }
        connected = false;
        // Only the leading scheme changes: a base starting with "https" becomes "wss", and one
        // starting with "http" becomes "ws".
        String base = UrlConstants.resolve(UrlConstants.BASE_URL_M_API).replaceFirst("^http", "ws");
        Request request = new Request.Builder()
                .url(base + "/ws?token=" + token + "&uid=" + userId)
                .build();
        // CONNECTING is posted before the socket exists, so observers see it ahead of any
        // CONNECTED or failure state.
        post(new IMSocketBase.ConnectionState(IMSocketBase.STATE_CONNECTING, false, IMSocketBase.ERROR_CODE_NONE, ""));
        socket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // connected is set before CONNECTED is posted, so a send made in reaction to that
                // state passes the check in sendRaw.
                connected = true;
                AppLogger.info(TAG, "connected");
                post(new IMSocketBase.ConnectionState(IMSocketBase.STATE_CONNECTED, true, IMSocketBase.ERROR_CODE_NONE, ""));
                if (callback != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess();
                        }
                    });
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                IMSocketBase.getInstance().onMessageReceived(text, false);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answering the peer's close with 1000 completes the close handshake, after which
                // onClosed follows.
                webSocket.close(NORMAL_CLOSURE, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                // A server close with 1000 just reports the disconnect. Any other code also asks
                // IMSocketBase to log in again.
                disconnected(webSocket, code != NORMAL_CLOSURE);
            }

            @Override
            public void onFailure(WebSocket webSocket, final Throwable t, Response response) {
                // A failure before onOpen is a failed login: the state and the callback get
                // ERROR_CODE_LOGIN_FAILED, and no retry is made. A failure after onOpen is a
                // dropped connection that retries through disconnected.
                boolean wasConnected = connected;
                disconnected(webSocket, wasConnected);
                if (!wasConnected) {
                    post(new IMSocketBase.ConnectionState(IMSocketBase.STATE_CONNECTING, false,
                            IMSocketBase.ERROR_CODE_LOGIN_FAILED, String.valueOf(t.getMessage())));
                    if (callback != null) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                // String.valueOf turns a null exception message into the text
                                // "null" instead of passing null.
                                callback.onFailure(IMSocketBase.ERROR_CODE_LOGIN_FAILED, String.valueOf(t.getMessage()));
                            }
                        });
                    }
                }
            }
        });
    }

    private synchronized void disconnected(WebSocket webSocket, boolean retry) {
        // Events from a socket that login or signOut has already replaced are ignored, so they
        // post no state and trigger no retry.
        if (webSocket != socket) {
            return;
        }
        connected = false;
        socket = null;
        AppLogger.info(TAG, "disconnected");
        post(new IMSocketBase.ConnectionState(IMSocketBase.STATE_CONNECTED, false, IMSocketBase.ERROR_CODE_DISCONNECTED, ""));
        if (retry) {
            // The retry is posted to the main thread, not run on the OkHttp thread that reported
            // the close.
            main.post(new Runnable() {
                @Override
                public void run() {
                    IMSocketBase.getInstance().retryLogin();
                }
            });
        }
    }

    @Override
    public synchronized void signOut() {
        if (socket != null) {
            socket.close(NORMAL_CLOSURE, "sign out");
            // socket is cleared here, so the onClosed that follows this close fails the check in
            // disconnected: sign-out posts no disconnect state and starts no retry.
            socket = null;
        }
        connected = false;
    }

    @Override
    public void sendMessage(String channel, String text, IMCallback callback) {
        // For example, channel "room1" and text "hi" give a frame like
        // {"type":"up","action":"message","channel":"room1","body":"hi"}.
        send(frame("message", channel, text), callback);
    }

    @Override
    public void sendCommand(String userId, String roomId, IMCallback callback) {
        send(frame("joingroup", roomId, uidBody(userId)), callback);
    }

    @Override
    public void sendQuery(String roomId, IMCallback callback) {
        // The uid comes from init, not from a parameter as it does in sendCommand.
        send(frame("quitgroup", roomId, uidBody(userId)), callback);
    }

    @Override
    public void subscribe(String channel, final String frame, final ChannelCallback callback) {
        // On success the callback gets back the very frame it sent. When the frame did not go out,
        // it gets onError with 1.
        final boolean sent = sendRaw(frame);
        if (callback != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (sent) {
                        callback.onMessage(frame);
                    } else {
                        callback.onError(1, "not connected");
                    }
                }
            });
        }
    }

    @Override
    public void leaveChannel(String channel) {
        // With no callback, whether the frame went out is not reported.
        sendRaw(frame("leavechannel", channel, uidBody(userId)));
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    public boolean isConnected() {
        return connected;
    }

    private void send(String frame, final IMCallback callback) {
        // The result is taken now, before posting, so the callback reflects the socket's state at
        // the time of the call.
        final boolean sent = sendRaw(frame);
        if (callback != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (sent) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure(IMSocketBase.ERROR_CODE_DISCONNECTED, "not connected");
                    }
                }
            });
        }
    }

    private synchronized boolean sendRaw(String frame) {
        // This is false with no socket or before onOpen. OkHttp's send also returns false when the
        // socket is closing or its outgoing queue is full.
        return socket != null && connected && socket.send(frame);
    }

    /**
     * The body is a JSONObject, so the frame nests it as an object, {"uid":...}, not as a string.
     */
    private static Object uidBody(String uid) {
        JSONObject body = new JSONObject();
        try {
            body.put("uid", uid);
        } catch (JSONException ignored) {
            // "uid" is a valid key
        }
        return body;
    }

    private static String frame(String action, String channel, Object body) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "up");
            json.put("action", action);
            json.put("channel", channel == null ? "" : channel);
            // Null channel and body become "", because JSONObject.put with a null value removes
            // the key. This way every frame carries all four keys.
            json.put("body", body == null ? "" : body);
        } catch (JSONException ignored) {
            // all keys are valid
        }
        return json.toString();
    }

    /**
     * LiveData.setValue must run on the main thread, hence the post. Going through the same
     * handler keeps state changes in order with the callbacks.
     */
    private void post(final IMSocketBase.ConnectionState state) {
        main.post(new Runnable() {
            @Override
            public void run() {
                IMSocketBase.getInstance().connectionState.setValue(state);
            }
        });
    }
}
