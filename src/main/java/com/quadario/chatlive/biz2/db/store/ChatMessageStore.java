package com.quadario.chatlive.biz2.db.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import com.quadario.chatlive.biz2.model.db.Message;
import com.quadario.chatlive.biz2.model.db.User;
import com.quadario.chatlive.biz2.model.im.UserMessage;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.gson.GsonHelper;
import com.quadario.libsocket.api.IMSocketBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Local store of one user's private chat: the messages and the recent contacts, in a database of
 * its own per logged-in user. As the IM socket's message interceptor it keeps each private message
 * sent or received. Reads and writes run off the main thread; reads answer on it.
 */
public class ChatMessageStore implements IMSocketBase.MessageInterceptor {

    private static final int DB_VERSION = 1;
    private static final String TABLE_MESSAGE = "message";
    private static final String TABLE_USER = "user";

    private static final Map<String, ChatMessageStore> stores = new HashMap<>();

    private final SQLiteOpenHelper helper;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ContactsCallback {
        void onContacts(List<User> list);
    }

    /**
     * One store per user id; a null id shares the store of the empty id.
     */
    public static synchronized ChatMessageStore getInstance(Context context, String userId) {
        String key = userId == null ? "" : userId;
        ChatMessageStore store = stores.get(key);
        if (store == null) {
            store = new ChatMessageStore(context.getApplicationContext(), "chat_" + key + ".db");
            stores.put(key, store);
        }
        return store;
    }

    private ChatMessageStore(Context context, String dbName) {
        helper = new SQLiteOpenHelper(context, dbName, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE_MESSAGE + " (msg_id TEXT PRIMARY KEY, tid TEXT, body TEXT, time INTEGER)");
                db.execSQL("CREATE TABLE " + TABLE_USER + " (uid TEXT PRIMARY KEY, name TEXT, icon TEXT, gender TEXT,"
                        + " online TEXT, ml INTEGER, update_time TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Recent contacts, newest first; an empty list when there are none.
     */
    public void queryRecentContacts(ContactsCallback callback) {
        executor.execute(() -> {
            List<User> users = new ArrayList<>();
            try (Cursor cursor = helper.getReadableDatabase().query(TABLE_USER, null, null, null, null, null, "update_time DESC")) {
                while (cursor.moveToNext()) {
                    User user = new User();
                    user.uid = text(cursor, "uid");
                    user.name = text(cursor, "name");
                    user.icon = text(cursor, "icon");
                    user.gender = text(cursor, "gender");
                    user.online = text(cursor, "online");
                    user.ml = cursor.getInt(cursor.getColumnIndexOrThrow("ml"));
                    user.updateTime = cursor.getLong(cursor.getColumnIndexOrThrow("update_time"));
                    users.add(user);
                }
            }
            mainHandler.post(() -> callback.onContacts(users));
        });
    }

    /**
     * Keeps a private message once it is sent (the server's copy, status 6) or received (status
     * 7), and its peer as the most recent contact. Every update is passed on unchanged.
     */
    @Override
    public UserMessage intercept(UserMessage update) {
        if (update != null && update.message != null && update.user != null && (update.status == 6 || update.status == 7)) {
            Message message = update.message;
            UserInfo peer = update.user;
            ContentValues row = new ContentValues();
            row.put("msg_id", message.getMsgid());
            row.put("tid", peer.uid);
            row.put("body", GsonHelper.getInstance().getGson().toJson(message));
            row.put("time", System.currentTimeMillis());
            ContentValues contact = new ContentValues();
            contact.put("uid", peer.uid);
            contact.put("name", peer.nick);
            contact.put("icon", peer.avatar);
            contact.put("gender", peer.gender);
            contact.put("ml", peer.ml);
            contact.put("update_time", System.currentTimeMillis());
            executor.execute(() -> {
                SQLiteDatabase db = helper.getWritableDatabase();
                db.insertWithOnConflict(TABLE_MESSAGE, null, row, SQLiteDatabase.CONFLICT_REPLACE);
                db.insertWithOnConflict(TABLE_USER, null, contact, SQLiteDatabase.CONFLICT_REPLACE);
            });
        }
        return update;
    }

    /**
     * Deletes every stored message and contact.
     */
    public void clearAll() {
        executor.execute(() -> {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.delete(TABLE_MESSAGE, null, null);
            db.delete(TABLE_USER, null, null);
        });
    }

    private static String text(Cursor cursor, String column) {
        String value = cursor.getString(cursor.getColumnIndexOrThrow(column));
        return value == null ? "" : value;
    }
}
