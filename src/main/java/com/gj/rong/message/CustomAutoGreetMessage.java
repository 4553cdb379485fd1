/*
 * Message content for an auto-greeting: a text plus a CustomExtra, registered with the
 * io.rong.imlib message tag as persisted. encode converts emoji tokens in the text, then
 * serializes the object with Gson to UTF-8 JSON, and the byte[] constructor parses that JSON back.
 * Parcel writing and reading use the same field order, extra then content, and the two must stay
 * in step.
 */
package com.gj.rong.message;

import android.os.Parcel;

import com.gj.rong.model.CustomExtra;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.zenlemex.core.util.GsonManager;

/**
 * 自动打招呼的消息
 */
@MessageTag(value = "GJ:Sess:AutoGreet:TxtCustom", flag = MessageTag.ISPERSISTED)
public class CustomAutoGreetMessage extends MessageContent {

    private CustomExtra extra;
    private String content;

    public CustomExtra getExtra() {
        return extra;
    }

    public void setExtra(CustomExtra extra) {
        this.extra = extra;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Overwrites content in place before serializing, so the object keeps the converted text
     * afterwards. Content must be non-null, since the matcher rejects null. UTF-8 is always
     * supported, so the null return is not reached in practice.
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
        dest.writeParcelable(this.extra, flags);
        dest.writeString(this.content);
    }

    public CustomAutoGreetMessage() {
    }

    /**
     * Parses into a temporary instance and copies its two fields. A decoding exception leaves both
     * fields null, while a Gson parse error is not caught and propagates.
     */
    public CustomAutoGreetMessage(byte[] data) {
        try {
            String jsonStr = new String(data, "UTF-8");
            CustomAutoGreetMessage message = GsonManager.getInstance().fromJson(jsonStr, CustomAutoGreetMessage.class);
            this.content = message.content;
            this.extra = message.extra;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes: extra, then content.
     */
    protected CustomAutoGreetMessage(Parcel in) {
        this.extra = in.readParcelable(CustomExtra.class.getClassLoader());
        this.content = in.readString();
    }

    public static final Creator<CustomAutoGreetMessage> CREATOR = new Creator<CustomAutoGreetMessage>() {
        public CustomAutoGreetMessage createFromParcel(Parcel source) {
            return new CustomAutoGreetMessage(source);
        }

        public CustomAutoGreetMessage[] newArray(int size) {
            return new CustomAutoGreetMessage[size];
        }
    };

    /**
     * Replaces each [/uHEX] token with the character at that hex code point. For example,
     * "hi[/u41]" becomes "hiA", and [/u1F600] becomes a two-char surrogate pair. quoteReplacement
     * stops a produced $ or backslash from being read as a group reference. A hex run too large
     * for int makes parseInt throw, and a value past the Unicode range makes toChars throw.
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
        return "CustomAutoGreetMessage{" +
                "extra=" + extra +
                ", content='" + content + '\'' +
                '}';
    }
}
