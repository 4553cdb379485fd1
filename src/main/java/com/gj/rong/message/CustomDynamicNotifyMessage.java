/*
 * Message content for a dynamic-post notification: a text plus a CustomDynamicNotifyExtra,
 * registered with the IM library under its tag. encode rewrites emoji tokens in the text, then
 * serializes the object with Gson to UTF-8 JSON, and the byte[] constructor reverses that. Parcel
 * writing and reading both use content then extra and must stay in step.
 */
package com.gj.rong.message;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.zenlemex.core.util.GsonManager;

/**
 * 动态通知消息
 */
@MessageTag(value = "GJ:Sess:TxtCustom:Moment", flag = 3)
public class CustomDynamicNotifyMessage extends MessageContent {

    private String content;
    /**
     * Fixes the JSON key as "extra" regardless of the field's Java name, keeping encode and the
     * byte[] constructor in agreement.
     */
    @SerializedName("extra")
    private CustomDynamicNotifyExtra extra;

    public CustomDynamicNotifyMessage() {
    }

    public CustomDynamicNotifyMessage(String content, CustomDynamicNotifyExtra extra) {
        this.content = content;
        this.extra = extra;
    }

    /**
     * Reads content first, then extra, the order writeToParcel writes them.
     */
    protected CustomDynamicNotifyMessage(Parcel in) {
        this.content = in.readString();
        this.extra = in.readParcelable(CustomDynamicNotifyExtra.class.getClassLoader());
    }

    /**
     * Decodes through a temporary Gson-built instance and copies its fields. If decoding throws,
     * both fields stay null, and Gson parse errors are not caught.
     */
    public CustomDynamicNotifyMessage(byte[] data) {
        try {
            String jsonStr = new String(data, "UTF-8");
            CustomDynamicNotifyMessage message = GsonManager.getInstance().fromJson(jsonStr, CustomDynamicNotifyMessage.class);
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

    public CustomDynamicNotifyExtra getExtra() {
        return extra;
    }

    public void setExtra(CustomDynamicNotifyExtra extra) {
        this.extra = extra;
    }

    /**
     * Converts content in place, so the object holds the converted text after encoding. Content
     * must not be null. The UTF-8 fallback returning null is not reached in practice, because
     * UTF-8 is always available.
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

    public static final Creator<CustomDynamicNotifyMessage> CREATOR = new Creator<CustomDynamicNotifyMessage>() {
        public CustomDynamicNotifyMessage createFromParcel(Parcel source) {
            return new CustomDynamicNotifyMessage(source);
        }

        public CustomDynamicNotifyMessage[] newArray(int size) {
            return new CustomDynamicNotifyMessage[size];
        }
    };

    /**
     * Each [/uHEX] token becomes the character for that code point; for example, "a[/u42]" gives
     * "aB". quoteReplacement prevents a produced $ or backslash from being treated as replacement
     * syntax. A hex value beyond int or Unicode range throws.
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
