// Part of the RongCloud IMLib stand-in (not served): the local message store of one user, an SQLite database in the app's files.
package io.rong.imlib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

final class MessageStore extends SQLiteOpenHelper {
    /** The registered message types by their tag value. */
    static final Map<String, Class<? extends MessageContent>> TYPES = new ConcurrentHashMap<>();
    private static final String COLUMNS = "id, ctype, target, sender, direction, sent_status, received, sent_time, received_time, object_name, content";

    final String userId;

    MessageStore(Context context, String userId) {
        super(context, "rong_im_" + userId + ".db", null, 1);
        this.userId = userId;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE messages (id INTEGER PRIMARY KEY AUTOINCREMENT, ctype INTEGER, target TEXT, sender TEXT,"
                + " direction INTEGER, sent_status INTEGER, received INTEGER, sent_time INTEGER, received_time INTEGER,"
                + " object_name TEXT, flag INTEGER, content BLOB)");
        db.execSQL("CREATE TABLE drafts (ctype INTEGER, target TEXT, draft TEXT, PRIMARY KEY (ctype, target))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    synchronized Message insert(Conversation.ConversationType type, String target, String sender, Message.MessageDirection direction,
                                Message.SentStatus sent, Message.ReceivedStatus received, MessageContent content, long sentTime) {
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("ctype", type.ordinal());
        values.put("target", target);
        values.put("sender", sender);
        values.put("direction", direction.ordinal());
        values.put("sent_status", sent == null ? -1 : sent.ordinal());
        values.put("received", received == null ? 0 : received.getFlag());
        values.put("sent_time", sentTime);
        values.put("received_time", direction == Message.MessageDirection.RECEIVE ? now : 0);
        values.put("object_name", tag.value());
        values.put("flag", tag.flag());
        values.put("content", content.encode());
        long id = getWritableDatabase().insert("messages", null, values);
        Message message = new Message();
        message.setMessageId((int) id);
        message.setConversationType(type);
        message.setTargetId(target);
        message.setSenderUserId(sender);
        message.setMessageDirection(direction);
        message.setSentStatus(sent);
        message.setReceivedStatus(new Message.ReceivedStatus(received == null ? 0 : received.getFlag()));
        message.setSentTime(sentTime);
        message.setReceivedTime(values.getAsLong("received_time"));
        message.setContent(content);
        return message;
    }

    synchronized boolean update(int id, String column, int value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        return getWritableDatabase().update("messages", values, "id = ?", new String[]{String.valueOf(id)}) > 0;
    }

    /** Up to count messages of the conversation older than the anchor (-1: the newest), newest first. */
    synchronized List<Message> history(Conversation.ConversationType type, String target, int oldestId, int count) {
        return query("ctype = ? AND target = ? AND id < ?", new String[]{String.valueOf(type.ordinal()), target,
                String.valueOf(oldestId < 0 ? Integer.MAX_VALUE : oldestId)}, "id DESC", String.valueOf(count));
    }

    synchronized boolean delete(int[] ids) {
        int deleted = 0;
        for (int id : ids) {
            deleted += getWritableDatabase().delete("messages", "id = ?", new String[]{String.valueOf(id)});
        }
        return deleted > 0;
    }

    synchronized void clearUnread(Conversation.ConversationType type, String target) {
        getWritableDatabase().execSQL("UPDATE messages SET received = received | 1 WHERE ctype = ? AND target = ? AND direction = ?",
                new Object[]{type.ordinal(), target, Message.MessageDirection.RECEIVE.ordinal()});
    }

    synchronized void saveDraft(Conversation.ConversationType type, String target, String draft) {
        ContentValues values = new ContentValues();
        values.put("ctype", type.ordinal());
        values.put("target", target);
        values.put("draft", draft);
        getWritableDatabase().insertWithOnConflict("drafts", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    synchronized Conversation conversation(Conversation.ConversationType type, String target) {
        String[] args = {String.valueOf(type.ordinal()), target};
        Conversation conversation = Conversation.obtain(type, target, null);
        List<Message> latest = query("ctype = ? AND target = ?", args, "id DESC", "1");
        if (!latest.isEmpty()) {
            Message message = latest.get(0);
            conversation.setLatestMessage(message.getContent());
            conversation.setLatestMessageId(message.getMessageId());
            conversation.setSenderUserId(message.getSenderUserId());
            conversation.setSentTime(message.getSentTime());
            conversation.setReceivedTime(message.getReceivedTime());
        }
        conversation.setUnreadMessageCount(unread("ctype = ? AND target = ? AND ", args));
        try (Cursor c = getReadableDatabase().rawQuery("SELECT draft FROM drafts WHERE ctype = ? AND target = ?", args)) {
            if (c.moveToFirst() && c.getString(0) != null && !c.getString(0).isEmpty()) {
                conversation.setDraft(c.getString(0));
            }
        }
        return conversation;
    }

    /** Every conversation with a message or a draft, the latest first. */
    synchronized List<Conversation> conversations() {
        List<Conversation> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT ctype, target FROM messages UNION SELECT ctype, target FROM drafts WHERE draft != ''", null)) {
            while (c.moveToNext()) {
                list.add(conversation(Conversation.ConversationType.values()[c.getInt(0)], c.getString(1)));
            }
        }
        list.sort((a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
        return list;
    }

    synchronized int totalUnread() {
        return unread("", new String[0]);
    }

    private int unread(String where, String[] args) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM messages WHERE " + where
                + "direction = " + Message.MessageDirection.RECEIVE.ordinal() + " AND received & 1 = 0 AND flag & "
                + MessageTag.ISCOUNTED + " != 0", args)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    private List<Message> query(String where, String[] args, String order, String limit) {
        List<Message> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("messages", COLUMNS.split(", "), where, args, null, null, order, limit)) {
            while (c.moveToNext()) {
                Message message = new Message();
                message.setMessageId(c.getInt(0));
                message.setConversationType(Conversation.ConversationType.values()[c.getInt(1)]);
                message.setTargetId(c.getString(2));
                message.setSenderUserId(c.getString(3));
                message.setMessageDirection(Message.MessageDirection.values()[c.getInt(4)]);
                message.setSentStatus(c.getInt(5) < 0 ? null : Message.SentStatus.values()[c.getInt(5)]);
                message.setReceivedStatus(new Message.ReceivedStatus(c.getInt(6)));
                message.setSentTime(c.getLong(7));
                message.setReceivedTime(c.getLong(8));
                message.setObjectName(c.getString(9));
                message.setContent(decode(c.getString(9), c.getBlob(10)));
                if (message.getContent() != null) {
                    list.add(message);
                }
            }
        }
        return list;
    }

    static MessageContent decode(String objectName, byte[] data) {
        Class<? extends MessageContent> type = TYPES.get(objectName);
        if (type == null) {
            return null;
        }
        try {
            Constructor<? extends MessageContent> constructor = type.getConstructor(byte[].class);
            return constructor.newInstance((Object) data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't decode " + objectName, e);
        }
    }
}
