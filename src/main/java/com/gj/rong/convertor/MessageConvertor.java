/*
 * Turns a custom chat message into the styled preview text shown in a TextView. convertToSpannable
 * picks the text from the message's extra. The interactive, gift, voice call and video call
 * categories each get their own wording, which depends on whether the current user is the
 * receiver; any other message shows its body or an image placeholder. The gift-hello case goes
 * through appendGiftHello, which puts an icon span in the builder and recolors the view, so the
 * view's color is reset first on every call. The chosen text is then appended through
 * TextFormatter.
 */
package com.gj.rong.convertor;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.TextView;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.DateUtils;
import com.gj.rong.AppResources;
import com.gj.rong.utils.DraftTextLimiter;
import com.gj.basemodule.utils.ImageSpanUtils;
import com.gj.rong.utils.TextFormatter;
import com.gj.rong.message.CustomMessageTypes;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.model.CustomExtra;

import io.rong.imlib.model.MessageContent;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.AppContextProvider;

/**
 * Message消息转换类
 */
public class MessageConvertor {

    /**
     * 转换文字内容为spannable。
     * - 过滤高亮gift、voice、call
     * - 手动设置TV的颜色
     */
	public static SpannableStringBuilder convertToSpannable(TextView textView, MessageContent content) {
        // The cast sits outside the try, so content that is not a CustomerMessage throws
        // ClassCastException to the caller instead of reaching the fallback.
        CustomerMessage res = (CustomerMessage) content;
        CustomExtra extra = res.getExtra();
        String text;
        Context context = AppContextProvider.getContext();
        // By the time the final text is appended, the builder may already hold a gift icon span
        // and a space added by appendGiftHello.
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // 恢复文字的颜色
        textView.setTextColor(AppContextProvider.getColor(AppResources.color.rong_text_color_aaaaaa));

        // The color reset above matters because appendGiftHello switches this TextView to the gift
        // color, and an earlier call on the same view would otherwise leave it there. Any
        // exception in this block, such as a null extra, msgInfo, toUid or gift, lands in the
        // catch, which falls back to the raw content or msgInfo.content.
        try {
            if (CustomMessageTypes.isInteractiveType(extra)) {//互动消息
                // Only messages addressed to the current user show the gift prompt; messages the
                // user sent show msgInfo.content as is.
                if (extra.msgInfo.toUid.equals(UserInfoConfig.getInstance().id)) {
                    // Only mfCoinStatus 1 shows the received-gift line with the gift name; 0 and
                    // every other value fall back to the gift hello prompt.
                    if (extra.msgInfo.mfCoinStatus == 0) {
                        text = appendGiftHello(textView, builder, context);
                    } else if (extra.msgInfo.mfCoinStatus == 1) {
                        text = AppContextProvider.formatString(AppResources.string.im_recv_gift, res.getExtra().gift.name);
                    } else {
                        text = appendGiftHello(textView, builder, context);
                    }
                } else {
                    text = extra.msgInfo.content;
                }
            } else if (CustomMessageTypes.isTypeEleven(extra)) {
                // For gift messages the wording depends on direction: the received form when toUid
                // is the current user, and the sent form otherwise.
                if (extra.msgInfo.toUid.equals(UserInfoConfig.getInstance().id)) {//如果接收到礼物消息
                    text = AppContextProvider.formatString(AppResources.string.im_recv_gift, res.getExtra().gift.name);
                } else {
                    text = AppContextProvider.formatString(AppResources.string.im_send_gift, res.getExtra().gift.name);
                }
            } else if (CustomMessageTypes.isUnknownType(extra)) {
                // A substring match on any of the four cancel or refuse strings collapses those
                // outcomes into one common label; any other content is inserted into the
                // call_msg_list_time format.
                if (extra.msgInfo.content.contains(AppContextProvider.getString(AppResources.string.call_msg_cancle))
                        || extra.msgInfo.content.contains(AppContextProvider.getString(AppResources.string.call_msg_cancle_by_other))
                        || extra.msgInfo.content.contains(AppContextProvider.getString(AppResources.string.call_msg_refuse))
                        || extra.msgInfo.content.contains(AppContextProvider.getString(AppResources.string.call_msg_refuse_by_other))) {//满足条件的任意一个
                    text = AppContextProvider.getString(AppResources.string.call_msg_common);
                } else {
                    text = AppContextProvider.formatString(AppResources.string.call_msg_list_time, extra.msgInfo.content);
                }
            } else if (CustomMessageTypes.isCancelType(extra)) {
                // Runs the same check as the branch above, but with the video call strings, and
                // uses the same call_msg_list_time format for any other content.
                if (extra.msgInfo.content.contains(AppContextProvider.getString(AppResources.string.video_call_msg_cancle))
                        || extra.msgInfo.content.contains(AppContextProvider.getString(AppResources.string.video_call_msg_cancle_by_other))
                        || extra.msgInfo.content.contains(AppContextProvider.getString(AppResources.string.video_call_msg_refuse))
                        || extra.msgInfo.content.contains(AppContextProvider.getString(AppResources.string.video_call_msg_refuse_by_other))) {
                    text = AppContextProvider.getString(AppResources.string.video_call_msg_common);
                } else {
                    text = AppContextProvider.formatString(AppResources.string.call_msg_list_time, extra.msgInfo.content);
                }
            } else {
                // A non-empty imageUri or a non-empty imageData marks the message as an image, so
                // its text becomes the image placeholder.
                if (TextUtils.isEmpty(((CustomerMessage) content).getExtra().msgInfo.imageUri)
                        && TextUtils.isEmpty(((CustomerMessage) content).getExtra().msgInfo.imageData)) {
                    text = ((CustomerMessage) content).getContent();
                } else {
                    text = "[图片]";
                }

                // Empty content falls back to msgInfo.content, which may still be null.
                if (TextUtils.isEmpty(text) && extra != null && extra.msgInfo != null) {
                    text = extra.msgInfo.content;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            text = res.getContent();
            if (TextUtils.isEmpty(text) && extra != null && extra.msgInfo != null) {
                text = extra.msgInfo.content;
            }
        }
        // The DraftTextLimiter is built for this TextView with a width of 80 dp converted to
        // pixels, and it is passed to TextFormatter along with the chosen text.
        builder.append(TextFormatter.format(context, text, new DraftTextLimiter(textView, AppContextProvider.dpToPx(80)), null));
        Logger.d("MessageConvertor", "conversation show text is " + builder.toString());
        return builder;
    }

    private static String getAudioWithoutTime() {
        return AppContextProvider.getString(AppResources.string.im_audio_without_time);
    }

    private static String appendAudioTime(SpannableStringBuilder builder, int time) {
        String s = DateUtils.formatDuration(time);
        String timeArgs = AppContextProvider.formatString(AppResources.string.im_audio_time, s);
        builder.append(timeArgs);

        return "";
    }

    /**
     * Appends a 15 dp gift icon image span and a space, switches the view to the gift color, and
     * returns the hello string. The caller appends that string after the icon, so the result reads
     * icon, space, then text.
     */
    private static String appendGiftHello(TextView textView, SpannableStringBuilder builder, Context context) {
        int size = AppContextProvider.dpToPx(15);
        builder.append(ImageSpanUtils.createImageSpan(AppResources.drawable.btn_talk_gift_nor, size)).append(" ");
        textView.setTextColor(AppContextProvider.getColor(AppResources.color.rong_list_gift));
        return context.getString(AppResources.string.im_hello_gift);
    }
}
