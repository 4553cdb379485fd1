/*
 * Custom notification message content: a text plus a CustomNotiExtra, registered under its tag as
 * persisted. Static factories build the common kinds, and InformationMessageItemBinder reads the
 * extra to decide how a row looks and what a tap posts. encode rewrites emoji tokens in the text
 * and serializes the object with Gson to UTF-8 JSON, which the byte[] constructor parses back.
 * Parcel order is content then extra on both write and read.
 */
package com.gj.rong.message;

import android.os.Parcel;

import com.gj.rong.model.CustomNotiExtra;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.zenlemex.core.util.GsonManager;

/**
 * 自定义通知消息
 */
@MessageTag(value = "GJ:Sess:TxtCustom", flag = MessageTag.ISPERSISTED)
public class CustomNotifMessage extends MessageContent {

    private String content;
    private CustomNotiExtra extra;

    /**
     * Pairs the given text with the extra from CustomNotiExtra.createNone.
     */
    public static CustomNotifMessage obtainNone(String content) {
        CustomNotifMessage message = new CustomNotifMessage();
        message.setContent(content);
        message.setExtra(CustomNotiExtra.createNone());
        return message;
    }

    /**
     * Pairs the text with an extra built from the given key by CustomNotiExtra.withJumpKey.
     */
    public static CustomNotifMessage obtainMsg(String content, String key) {
        CustomNotifMessage message = new CustomNotifMessage();
        message.setContent(content);
        message.setExtra(CustomNotiExtra.withJumpKey(key));
        return message;
    }

    /**
     * Content is left empty because the item binder's verify branch builds its text from string
     * resources and never reads content. getEmotion turns "" into "", so encode still works.
     */
    public static CustomNotifMessage obtainVerify() {
        CustomNotifMessage message = new CustomNotifMessage();
        message.setContent("");
        message.setExtra(CustomNotiExtra.createVerify());
        return message;
    }

    /**
     * Empty content, as with obtainVerify; the binder's recharge-task branch assembles its text
     * and links from resources.
     */
    public static CustomNotifMessage obtainRechargeTask(String key) {
        CustomNotifMessage message = new CustomNotifMessage();
        message.setContent("");
        message.setExtra(CustomNotiExtra.createRechargeTask(key));
        return message;
    }

    public CustomNotifMessage() {
    }

    public CustomNotifMessage(String content, CustomNotiExtra extra) {
        this.content = content;
        this.extra = extra;
    }

    /**
     * Reads content and then extra, the same order writeToParcel uses.
     */
    protected CustomNotifMessage(Parcel in) {
        this.content = in.readString();
        this.extra = in.readParcelable(CustomNotiExtra.class.getClassLoader());
    }

    /**
     * Copies the fields from a temporary Gson-decoded instance. If decoding throws, both fields
     * stay null, and Gson parse errors propagate.
     */
    public CustomNotifMessage(byte[] data) {
        try {
            String jsonStr = new String(data, "UTF-8");
            CustomNotifMessage message = GsonManager.getInstance().fromJson(jsonStr, CustomNotifMessage.class);
            this.content = message.content;
            this.extra = message.extra;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public CustomNotiExtra getExtra() {
        return extra;
    }

    public void setExtra(CustomNotiExtra extra) {
        this.extra = extra;
    }

    /**
     * Replaces content with its converted form before serializing, so the object keeps that text
     * afterwards. Content must be non-null; the factories always set it, using "" where no text is
     * needed.
     */
    public byte[] encode() {
        content = getEmotion(content);
        String json = GsonManager.getInstance().toJson(this);
        try {
            return json.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeParcelable(this.extra, flags);
    }

    public static final Creator<CustomNotifMessage> CREATOR = new Creator<CustomNotifMessage>() {
        public CustomNotifMessage createFromParcel(Parcel source) {
            return new CustomNotifMessage(source);
        }

        public CustomNotifMessage[] newArray(int size) {
            return new CustomNotifMessage[size];
        }
    };

    /**
     * Example: "x[/u43]" becomes "xC", since hex 43 is 67. quoteReplacement keeps a produced $ or
     * backslash literal in the output. Hex too large for int makes parseInt throw, and a value
     * past the Unicode maximum makes toChars throw.
     */
    private String getEmotion(String content) {
        Pattern pattern = Pattern.compile("\\[/u([0-9A-Fa-f]+)]");
        Matcher matcher = pattern.matcher(content);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(Character.toChars(Integer.parseInt(matcher.group(1), 16)))));
        }

        matcher.appendTail(sb);
        return sb.toString();
    }

    @Override
    public String toString() {
        return "CustomNotifMessage{" +
                "content='" + content + '\'' +
                ", extra=" + extra +
                '}';
    }

}
