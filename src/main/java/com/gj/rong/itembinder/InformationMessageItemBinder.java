/*
 * Renders a custom notification chat message as one left-aligned hint row in a multitype
 * RecyclerView list. The binder inflates the row, and each holder reads the CustomNotifMessage and
 * its extra to pick one of three texts: a two-part verify prompt, a four-part recharge-task prompt
 * with two tappable links, or the message content parsed as HTML. Taps reach the rest of the app
 * only as EventBus events, either from the row's click listener or from the links. Each bind also
 * shows or hides an optional image named by the extra.
 */
package com.gj.rong.itembinder;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.common.utils.StringUtils;
import com.gj.basemodule.image.ImageLoader;
import com.gj.rong.AppResources;
import com.gj.rong.event.EditProfileEvent;
import com.gj.rong.event.RechargeRewardEvent;
import com.gj.rong.event.RongEvent;
import com.gj.rong.event.ShowAuthEvent;
import com.gj.rong.message.CustomNotifMessage;
import com.gj.rong.model.CustomNotiExtra;

import io.rong.imlib.model.Message;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.AppContextProvider;

/**
 * 融云文本提示消息
 * 居左显示
 */
public class InformationMessageItemBinder extends ItemViewBinder<Message, RecyclerView.ViewHolder> {

    /**
     * The cast holds because onCreateViewHolder returns whatever createHolder builds, and
     * createHolder's return type is InformationMessageHolder.
     */
    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Message item) {
        bindHolder((InformationMessageHolder) holder, (Message) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    /**
     * Protected so a subclass can supply another holder; its declared return type keeps the cast
     * in onBindViewHolder valid.
     */
    @NonNull
    protected InformationMessageHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new InformationMessageHolder(inflater.inflate(AppResources.layout.item_rong_information_message, parent, false));
    }

    protected void bindHolder(@NonNull InformationMessageHolder holder, @NonNull Message item) {
        holder.bind(item);
    }

    /**
     * Keeps the bound message so that the click listener, attached once per holder, reads the
     * extra of whichever row the holder currently shows.
     */
    static class InformationMessageHolder extends RecyclerView.ViewHolder {

        Message message;
        TextView contentView;
        ImageView giftView;

        /**
         * The inflated layout must contain tv_content and iv_gift. The listener is set once here
         * and survives recycling, because it reads the message field at tap time.
         */
        public InformationMessageHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(AppResources.id.tv_content);
            giftView = itemView.findViewById(AppResources.id.iv_gift);
            contentView.setOnClickListener(this::onContentClick);
        }

        /**
         * Precondition: bind has run, and the message content is a CustomNotifMessage, or the cast
         * fails. Verify is tested first, so an extra flagged both verify and true-person-auth
         * posts only EditProfileEvent. An extra that is neither posts nothing on a row tap.
         */
        private void onContentClick(View view) {
            CustomNotifMessage msg = (CustomNotifMessage) message.getContent();
            CustomNotiExtra extra = msg.getExtra();
            if (extra.isVerify()) {
                EventBus.getDefault().post(new EditProfileEvent());
            } else if (extra.isTruePersonAuth()) {
                EventBus.getDefault().post(new ShowAuthEvent());
            }
        }

        /**
         * Tests verify before recharge task. Both of those texts come only from string resources,
         * so the message content is not read for them. Any other extra, including
         * true-person-auth, shows the content as HTML.
         */
        public void bind(Message message2) {
            message = message2;
            CustomNotifMessage msg = (CustomNotifMessage) message.getContent();
            CustomNotiExtra extra = msg.getExtra();
            if (extra.isVerify()) {
                String msg4 = AppContextProvider.getString(AppResources.string.im_verify_1);
                String s = AppContextProvider.getString(AppResources.string.im_verify_2);
                String verifyText = msg4 + s;
                // Example: with a first part of 3 chars and a second of 2, the 5-char text is
                // opaque white on 0..3 and colored and underlined on 3..5. No link span is set, so
                // the tap goes to the row's click listener.
                SpannableString content = new SpannableString(verifyText);
                content.setSpan(new ForegroundColorSpan(0xffffffff), 0, msg4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                content.setSpan(new ForegroundColorSpan(AppContextProvider.getColor(AppResources.color.rong_verify)), msg4.length(), verifyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                content.setSpan(new UnderlineSpan(), msg4.length(), verifyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentView.setText(content);
            } else if (extra.isRechargeTask()) {
                String msg4 = AppContextProvider.getString(AppResources.string.msg_recharge_task_1);
                String s = AppContextProvider.getString(AppResources.string.msg_recharge_task_2);
                String msg5 = AppContextProvider.getString(AppResources.string.msg_recharge_task_3);
                String msg6 = AppContextProvider.getString(AppResources.string.msg_recharge_task_4);

                // Each piece gets its spans from index 0. SpannableStringBuilder.append keeps
                // those spans and shifts them to the piece's new offset in the joined text.
                SpannableStringBuilder builder = new SpannableStringBuilder();
                SpannableString content1 = new SpannableString(msg4);
                content1.setSpan(new ForegroundColorSpan(0xffffffff), 0, msg4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString content2 = new SpannableString(s);
                content2.setSpan(new ForegroundColorSpan(AppContextProvider.getColor(AppResources.color.rong_verify)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The second piece is a link that posts RongEvent, and the fourth piece posts
                // RechargeRewardEvent. The first and third pieces are plain white text.
                content2.setSpan(new VerifyLinkSpan() {
                    @Override
                    public void onClick(View widget) {
                        EventBus.getDefault().post(new RongEvent());
                    }
                }, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                content2.setSpan(new UnderlineSpan(), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString content3 = new SpannableString(msg5);
                content3.setSpan(new ForegroundColorSpan(0xffffffff), 0, msg5.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString content4 = new SpannableString(msg6);
                content4.setSpan(new ForegroundColorSpan(AppContextProvider.getColor(AppResources.color.rong_verify)), 0, msg6.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                content4.setSpan(new VerifyLinkSpan() {
                    @Override
                    public void onClick(View widget) {
                        EventBus.getDefault().post(new RechargeRewardEvent());
                    }
                }, 0, msg6.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                content4.setSpan(new UnderlineSpan(), 0, msg6.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(content1);
                builder.append(content2);
                builder.append(content3);
                builder.append(content4);
                contentView.setText(builder);
                // Without LinkMovementMethod the TextView does not pass touches to ClickableSpans,
                // so neither link would respond.
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                String content = msg.getContent();
                // Html.fromHtml turns markup in the content into styled spans.
                contentView.setText(Html.fromHtml(content));
            }

            // Both branches set visibility because holders are recycled. Without the GONE branch,
            // a row with no image could keep the image from an earlier row.
            if (!StringUtils.isEmpty(extra.imageUri)) {
                ImageLoader.getInstance().loadImage(AppContextProvider.getContext(), giftView, extra.imageUri);
                giftView.setVisibility(View.VISIBLE);
            } else {
                giftView.setVisibility(View.GONE);
            }

            // 设置背景
            contentView.setBackgroundResource(AppResources.drawable.bg_rong_hint_message);
            // The background and start gravity are reapplied on every bind, so a reused row looks
            // the same whatever it showed before.
            contentView.setGravity(Gravity.START);
        }
    }

    /**
     * Abstract ClickableSpan whose subclasses supply onClick. linkColor is set before
     * super.updateDrawState because the base method paints the text with ds.linkColor and
     * underlines it, so setting it afterwards would have no effect on that pass.
     */
    public static abstract class VerifyLinkSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.linkColor = AppContextProvider.getColor(AppResources.color.rong_verify);
            super.updateDrawState(ds);
        }
    }

}
