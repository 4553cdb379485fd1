/*
 * Defines a custom chat message for the io.rong.imlib SDK, registered under the tag GJ:TxtCustom,
 * that carries a content string, a CustomExtra with the message details, and an int type. Static
 * obtain methods build the text, image, gift, audio and video variants. encode first rewrites
 * [/uHEX] markers in content into characters and then turns the whole object into UTF-8 JSON,
 * which the byte[] constructor reads back. writeToParcel and the Parcel constructor move the same
 * three fields in one fixed order.
 */
package com.gj.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.GiftInfo;
import com.gj.rong.model.GiftMsgInfo;
import com.gj.rong.model.ReplyMsgInfo;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.zenlemex.core.util.GsonManager;

/**
 * 说明:自定义消息体
 */
@MessageTag(value = "GJ:TxtCustom", flag = 3)
public class CustomerMessage extends MessageContent {

    /**
     * 礼物类型.
     */
    public static final int CUSTOM_TYPE_GIFT = 1;

    /**
     * 文本类型.
     */
    public static final int CUSTOM_TYPE_TXT = 2;

    /**
     * 图片类型.
     */
    public static final int CUSTOM_TYPE_IMAGE = 3;

    /**
     * 扩展
     */
    private CustomExtra extra;
    /**
     * 内容
     */
    private String content;

    /**
     * 类型，（礼物，文字，图片），用于区分
     */
    public int type;

    /**
     * Leaves content and extra null and type 0, a value none of the CUSTOM_TYPE constants use.
     */
    public CustomerMessage() {

    }

    public static CustomerMessage obtain(String content) {
        CustomerMessage msg = new CustomerMessage();
        msg.setContent(content);
        return msg;
    }

    /**
     * 音频消息
     *
     * @param jsonMsg 文字消息
     */
    public static CustomerMessage obtainAudio(String jsonMsg) {
        CustomerMessage bean = new CustomerMessage();
        bean.setContent(jsonMsg);

        // The same JSON string also goes into msgInfo.content, and type is left at 0.
        GiftMsgInfo msgInfo = GiftMsgInfo.createAudio(jsonMsg);
        // No gift and no replies, so both are passed as null.
        CustomExtra customExtra = CustomExtra.createWithReplies(null, msgInfo, null);
        bean.setExtra(customExtra);
        return bean;
    }

    /**
     * 视频消息
     *  @param jsonMsg     文字消息
     */
    public static CustomerMessage obtainVideo(String jsonMsg) {
        CustomerMessage bean = new CustomerMessage();
        bean.setContent(jsonMsg);

        GiftMsgInfo msgInfo = GiftMsgInfo.createVideo(jsonMsg);
        CustomExtra customExtra = CustomExtra.createWithReplies(null, msgInfo, null);
        bean.setExtra(customExtra);
        return bean;
    }

    /**
     * 礼物消息
     *
     * @param giftInfo   礼物数据
     * @param jsonMsgInfo 消息体
     */
    public static CustomerMessage obtainGift(GiftInfo giftInfo, GiftMsgInfo jsonMsgInfo) {
        CustomerMessage bean = new CustomerMessage();
        // An empty string rather than null, because encode hands content to a regex matcher, which
        // throws NullPointerException on null.
        bean.setContent("");

        CustomExtra customExtra = CustomExtra.create(giftInfo, jsonMsgInfo);
        bean.setExtra(customExtra);
        bean.type = CUSTOM_TYPE_GIFT;
        return bean;
    }

    /**
     * 图片消息
     *
     * @param giftInfo     礼物数据
     * @param jsonMsgInfo   消息体
     * @param replyMsgInfo 回复数据
     */
    public static CustomerMessage obtainImage(GiftInfo giftInfo, GiftMsgInfo jsonMsgInfo, List<ReplyMsgInfo> replyMsgInfo) {
        CustomerMessage bean = new CustomerMessage();
        bean.setContent("");

        CustomExtra customExtra = CustomExtra.createWithReplies(giftInfo, jsonMsgInfo, replyMsgInfo);
        bean.setExtra(customExtra);
        bean.type = CUSTOM_TYPE_IMAGE;
        return bean;
    }

    /**
     * 文字消息
     *
     * @param giftInfo     礼物数据
     * @param jsonMsgInfo   消息体
     * @param replyMsgInfo 回复数据
     */
    public static CustomerMessage obtainText(GiftInfo giftInfo, GiftMsgInfo jsonMsgInfo, List<ReplyMsgInfo> replyMsgInfo) {
        CustomerMessage bean = new CustomerMessage();
        bean.setContent("");

        CustomExtra customExtra = CustomExtra.createWithReplies(giftInfo, jsonMsgInfo, replyMsgInfo);
        bean.setExtra(customExtra);
        // Same extra as obtainImage; only this type value tells the two apart.
        bean.type = CUSTOM_TYPE_TXT;
        return bean;
    }

    /**
     * 构建 CustomerMessage.
     *
     * @param content json串
     */
    public CustomerMessage(String content) {
        super();
        this.content = content;
    }

    /**
     * Reads in the order writeToParcel writes: extra, then content, then type.
     */
    protected CustomerMessage(Parcel in) {
        // The CustomExtra class loader lets the nested Parcelable be found when it is unparcelled.
        extra = in.readParcelable(CustomExtra.class.getClassLoader());
        content = in.readString();
        type = in.readInt();
    }

    /**
     * 构建 CustomerMessage.
     *
     * @param data json串
     */
    public CustomerMessage(byte[] data) {
        super();
        try {
            // The catch only covers the charset lookup; UTF-8 is a charset every Java platform
            // must support, so in practice it does not fire.
            String jsonStr = new String(data, "UTF-8");
            // Parsing yields a separate instance, since a constructor cannot replace this, so its
            // three fields are copied over below.
            CustomerMessage bean = GsonManager.getInstance().fromJson(jsonStr, CustomerMessage.class);

            // Content, extra and type are taken from the parsed object.
            this.content = bean.content;
            this.extra = bean.extra;
            this.type = bean.type;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void setExtra(CustomExtra extra) {
        this.extra = extra;
    }

    public CustomExtra getExtra() {
        return extra;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 序列化
     *
     * @return 序列化串
     */
    @Override
    public byte[] encode() {
        //解析表情
        content = getEmotion(content);

        // content was rewritten in place just above, so the object keeps the converted text after
        // encode returns; this JSON is what the byte[] constructor parses.
        String jsonStr = GsonManager.getInstance().toJson(this);

        try {
            return jsonStr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: extra first, then content, then type.
        dest.writeParcelable(extra, flags);
        dest.writeString(content);
        dest.writeInt(type);
    }

    /**
     * Android rebuilds instances through this CREATOR, which calls the Parcel constructor.
     */
    public static final Creator<CustomerMessage> CREATOR = new Creator<CustomerMessage>() {
        @Override
        public CustomerMessage createFromParcel(Parcel source) {
            return new CustomerMessage(source);
        }

        @Override
        public CustomerMessage[] newArray(int size) {
            return new CustomerMessage[size];
        }
    };

    //java 十六进制串,解析成emotion
    private String getEmotion(String s) {
        // Matches "[/u", one or more hex digits, then "]"; for example "hi[/u1F600]" gives group 1
        // "1F600", which is 128512, a valid code point, so the marker becomes the two-char
        // surrogate pair for it.
        Pattern p = Pattern.compile("\\[/u([0-9A-Fa-f]+)]");
        Matcher m = p.matcher(s);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // A hex run beyond int range or above 10FFFF is not a code point; such a marker is
            // kept as it is.
            int codePoint;
            try {
                codePoint = Integer.parseInt(m.group(1), 16);
            } catch (NumberFormatException e) {
                codePoint = -1;
            }
            // For example group 1 "110000" parses to 1114112, one above the highest code point
            // 1114111, so group() keeps the marker text.
            String replacement = Character.isValidCodePoint(codePoint)
                    ? String.valueOf(Character.toChars(codePoint)) : m.group();
            // quoteReplacement stops any $ or \ in the replacement from being read as a group
            // reference or escape.
            m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        // Copies the text after the last match; with no match the whole input comes back
        // unchanged.
        m.appendTail(sb);
        return sb.toString();
    }

    @Override
    public String toString() {
        return "CustomerMessage{" +
                "extra=" + extra +
                ", content='" + content + '\'' +
                ", type=" + type +
                '}';
    }
}
