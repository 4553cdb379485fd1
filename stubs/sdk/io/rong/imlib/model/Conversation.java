// Stand-in for RongCloud IMLib's Conversation (not served): one conversation's summary as the local store gives it (latest message, unread count, draft).
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only a subset of the SDK's conversation fields is kept. The SDK class also carries state such as
 * whether the conversation is pinned and its notification setting, and this stub has no getters
 * for those.
 */
public class Conversation implements Parcelable {
    /**
     * Lists fewer conversation types than the SDK's enum defines.
     */
    public enum ConversationType {
        NONE, PRIVATE, DISCUSSION, GROUP, CHATROOM, SYSTEM
    }

    private ConversationType conversationType;
    private String targetId;
    private String conversationTitle;
    private String senderUserId;
    private String senderUserName;
    private int unreadMessageCount;
    private MessageContent latestMessage;
    private int latestMessageId;
    private long sentTime;
    private long receivedTime;
    private String draft;

    public Conversation() {
    }

    public static Conversation obtain(ConversationType type, String targetId, String title) {
        Conversation conversation = new Conversation();
        conversation.conversationType = type;
        conversation.targetId = targetId;
        conversation.conversationTitle = title;
        return conversation;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getConversationTitle() {
        return conversationTitle;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public String getSenderUserName() {
        return senderUserName;
    }

    public void setSenderUserName(String senderUserName) {
        this.senderUserName = senderUserName;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public MessageContent getLatestMessage() {
        return latestMessage;
    }

    public void setLatestMessage(MessageContent latestMessage) {
        this.latestMessage = latestMessage;
    }

    public int getLatestMessageId() {
        return latestMessageId;
    }

    public void setLatestMessageId(int latestMessageId) {
        this.latestMessageId = latestMessageId;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(conversationType == null ? -1 : conversationType.ordinal());
        dest.writeString(targetId);
        dest.writeString(conversationTitle);
        dest.writeString(senderUserId);
        dest.writeString(senderUserName);
        dest.writeInt(unreadMessageCount);
        dest.writeParcelable(latestMessage, flags);
        dest.writeInt(latestMessageId);
        dest.writeLong(sentTime);
        dest.writeLong(receivedTime);
        dest.writeString(draft);
    }

    protected Conversation(Parcel in) {
        int type = in.readInt();
        conversationType = type < 0 ? null : ConversationType.values()[type];
        targetId = in.readString();
        conversationTitle = in.readString();
        senderUserId = in.readString();
        senderUserName = in.readString();
        unreadMessageCount = in.readInt();
        latestMessage = in.readParcelable(Conversation.class.getClassLoader());
        latestMessageId = in.readInt();
        sentTime = in.readLong();
        receivedTime = in.readLong();
        draft = in.readString();
    }

    public static final Creator<Conversation> CREATOR = new Creator<Conversation>() {
        @Override
        public Conversation createFromParcel(Parcel source) {
            return new Conversation(source);
        }

        @Override
        public Conversation[] newArray(int size) {
            return new Conversation[size];
        }
    };
}
