/*
 * Builds a styled, clickable one-line wall message about a gift one user sent another, from a
 * FriendGiftModel. convert gives each field its own colour. It makes both nicknames clickable,
 * posting an OpenUserEvent with the matching uid on the default EventBus. It loads the gift
 * picture as an image span through ImageSpanUtils, handing on the caller's listener. Then it
 * appends the pieces in a fixed order. MyURLSpan is the shared link style for both nicknames, and
 * generateTest supplies a filled model for trying convert.
 */
package com.zenlemex.chatapp.model;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.gj.basemodule.utils.ImageSpanUtils;
import com.zenlemex.chatapp.ChatApp;
import com.zenlemex.chatapp.event.OpenUserEvent;
import com.mosheng.jiaoyouba.R;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.AppContextProvider;

/**
 * <p>
 * Description:好友送礼消息转换器
 */
public class FriendGiftConvertor {

    /**
     * Every field that convert reads is set here, so the result can be passed straight to convert.
     */
    public static FriendGiftModel generateTest() {
        FriendGiftModel model = new FriendGiftModel();
        model.uid = "1389143";
        model.uNickname = "From1389143";
        model.toUid = "1389149";
        model.tNickname = "To1389149";
        model.giftName = "爱的魔力转圈圈";
        model.num = "2";
        model.img = "http://static.example/mf/gift/msg/2.png";
        return model;
    }

    /**
     * 将好友送礼消息内容转换成上墙SpannableStringBuilder
     */
    public static SpannableStringBuilder convert(final FriendGiftModel model, ImageSpanUtils.OnImageReadyListener listener) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        // model.uNickname must not be null, since both the SpannableString and the length() bound
        // use it; the colour and click spans cover the whole nickname.
        final SpannableString span_uNickname = new SpannableString(model.uNickname);
        span_uNickname.setSpan(new ForegroundColorSpan(AppContextProvider.getColor(R.color.color_F09043)), 0, model.uNickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色
        span_uNickname.setSpan(new MyURLSpan() {
            @Override
            public void onClick(View widget) {
                // Clicking the sender's name posts the sender's uid.
                EventBus.getDefault().post(new OpenUserEvent(model.uid));
            }
        }, 0, model.uNickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString span_t = new SpannableString("送给了");
        // The end index 3 equals the length of the three-character literal, so changing the text
        // means changing this bound.
        span_t.setSpan(new ForegroundColorSpan(0xFF333333), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色

        SpannableString span_tNickname = new SpannableString(model.tNickname);
        span_tNickname.setSpan(new ForegroundColorSpan(AppContextProvider.getColor(R.color.color_F09043)), 0, model.tNickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色
        span_tNickname.setSpan(new MyURLSpan() {
            @Override
            public void onClick(View widget) {
                // Clicking the receiver's name posts toUid, not uid.
                EventBus.getDefault().post(new OpenUserEvent(model.toUid));
            }
        }, 0, model.tNickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // String concatenation turns a null num into the text "null" rather than throwing.
        String num = model.num + "个";
        SpannableString span_num = new SpannableString(num);
        span_num.setSpan(new ForegroundColorSpan(0xFF333333), 0, num.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色

        String giftName = model.giftName;
        SpannableString span_giftName = new SpannableString(giftName);
        span_giftName.setSpan(new ForegroundColorSpan(AppContextProvider.getColor(com.lormedex.calridex.R.color.color_7166F9)), 0, giftName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色

        String img = model.img;
        // The image is requested at 25dp square in pixels.
        SpannableString span_img = ImageSpanUtils.loadImageSpan(ChatApp.appContext, img, AppContextProvider.dpToPx(25), AppContextProvider.dpToPx(25), listener);

        SpannableString span_str = new SpannableString("，关系更加亲密了哟❤❤❤");
        // The bound 12 is the literal's length: one comma, eight characters and three hearts.
        span_str.setSpan(new ForegroundColorSpan(0xFF333333), 0, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色

        // The append order forms the sentence: sender, verb, receiver, count, gift name, image,
        // closing phrase.
        spannableStringBuilder.append(span_uNickname);
        spannableStringBuilder.append(span_t);
        spannableStringBuilder.append(span_tNickname);
        spannableStringBuilder.append(span_num);
        spannableStringBuilder.append(span_giftName);
        spannableStringBuilder.append(span_img);
        spannableStringBuilder.append(span_str);

        return spannableStringBuilder;
    }

    /**
     * Abstract so each use supplies its own onClick while sharing this look.
     */
    abstract public static class MyURLSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.linkColor = AppContextProvider.getColor(R.color.color_F09043);//设置超链接颜色，当然也可以不设置
            // linkColor is set first because ClickableSpan's default paints the text in linkColor
            // and turns underlining on. Underlining is turned off afterwards, since doing it
            // before super would be undone.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);//设置超链接下无下划线

        }
    }


}
